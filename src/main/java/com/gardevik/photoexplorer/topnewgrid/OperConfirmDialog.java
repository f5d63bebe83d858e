/*
 * Shows a confirmation dialog with a title, a message and OK and Cancel buttons, built on the same
 * layout as LocalOperConfirmDialog but without using its checkbox. setMsg stores the texts, and
 * show applies them after super.show has run onCreate and looked up the views. OK calls an
 * argument-free callback, and both buttons close the dialog.
 */
package com.gardevik.photoexplorer.topnewgrid;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardevik.photoexplorer.R;

/**
 * 删除，打开确认框。
 *
 */
public class OperConfirmDialog extends Dialog implements
        View.OnClickListener {
    private TextView mTitle;
    private TextView mText;
    private Button mOkBtn;
    private Button mCancelBtn;
    private OnOkClickListener onOkClickListener;
    private String mStrMsg;
    private String mStrTitle;

    public OperConfirmDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout resource as LocalOperConfirmDialog; the checkbox it contains is never looked
        // up here.
        setContentView(R.layout.dialog_delete_confirm);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mTitle = (TextView) findViewById(R.id.confirm_dialog_title);
        mText = (TextView) findViewById(R.id.confirm_text);
        mOkBtn = (Button) findViewById(R.id.confirm_dialog_ok_btn);
        mCancelBtn = (Button) findViewById(R.id.confirm_dialog_cancel_btn);
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    public void show() {
        // Must come first: the views are looked up in onCreate, which the first show triggers.
        super.show();
        if (mStrTitle != null) {
            mTitle.setText(mStrTitle);
        }

        if (mStrMsg != null) {
            mText.setText(mStrMsg);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_dialog_ok_btn: {
                if (onOkClickListener != null) {
                    // The dialog is dismissed after the callback, or immediately if no listener is
                    // set.
                    onOkClickListener.onOkClick();
                }
                dismiss();
            }
            break;
            case R.id.confirm_dialog_cancel_btn: {
                dismiss();
            }
            break;

            default:
                break;
        }

    }

    public void setMsg(String msg, String title) {
        mStrTitle = title;
        mStrMsg = msg;
    }

    public void setOnOkClickLinster(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    /**
     * Returns the dialog unshown; the caller must still call show.
     */
    public static OperConfirmDialog build(Context context, String title,
                                       String msg, OnOkClickListener onOkClickListener) {
        OperConfirmDialog dialog = new OperConfirmDialog(context);
        dialog.setMsg(msg, title);
        dialog.setOnOkClickLinster(onOkClickListener);
        return dialog;
    }

    /**
     * 确定按钮回调
     */
    public interface OnOkClickListener {
        void onOkClick();
    }

}
