/*
 * Dialog whose title, message, button texts and click listeners are stored by the setters and
 * applied to the dialog_message layout in onCreate. The setters therefore take effect only when
 * called before the dialog is first shown; later calls just change fields. The listeners are
 * attached as given, so the buttons close the dialog only if a listener does so.
 */
package com.gardevik.photoexplorer.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardevik.photoexplorer.R;

/**
 * 提示框：标题、内容、确定和取消按钮
 */
public class MessageDialog extends Dialog {
    private int titleId;
    private String message;
    private int okTextId = R.string.ok;
    private int cancelTextId = R.string.cancel;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public MessageDialog(Activity activity) {
        super(activity, R.style.AlertDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        // A title id of 0 keeps the layout's own title text.
        if (titleId != 0) {
            ((TextView) findViewById(R.id.confirm_dialog_title)).setText(titleId);
        }
        ((TextView) findViewById(R.id.confirm_text)).setText(message);
        Button ok = (Button) findViewById(R.id.confirm_dialog_ok_btn);
        ok.setText(okTextId);
        ok.setOnClickListener(okListener);
        Button cancel = (Button) findViewById(R.id.confirm_dialog_cancel_btn);
        cancel.setText(cancelTextId);
        cancel.setOnClickListener(cancelListener);
    }

    @Override
    public void setTitle(int titleId) {
        this.titleId = titleId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOkText(int okTextId) {
        this.okTextId = okTextId;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    public void setCancelText(int cancelTextId) {
        this.cancelTextId = cancelTextId;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
