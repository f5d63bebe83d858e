/*
 * Shows a confirmation dialog with a title, a message and two buttons, and reports which button
 * was pressed. Callers usually go through build, which stores the texts and the listener in
 * fields. show then copies those texts into the views that onCreate looked up, and onClick passes
 * each press to the listener before closing the dialog. A text left null keeps whatever the layout
 * supplies.
 */
package com.gardevik.photoexplorer.topnewgrid;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.photoexplorer.R;

public class CameraOperDialog extends Dialog implements View.OnClickListener {


    private TextView mText;
    private Button mOkBtn;
    private Button mCancelBtn;
    /**
     * The texts wait here until show, because the views do not exist before onCreate has run.
     */
    private String mStrTitle;
    private String mStrMsg;
    private String mLeftBtnString;
    private String mRightBtnString;

    private TextView mTitle;
    private ImageView ivClose;
    public CameraOperDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cameraoper_confirm);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        mTitle = (TextView) findViewById(R.id.confirm_dialog_title);
        mText = (TextView) findViewById(R.id.confirm_text);
        mOkBtn = (Button) findViewById(R.id.confirm_dialog_ok_btn);
        mCancelBtn = (Button) findViewById(R.id.confirm_dialog_cancel_btn);

        ivClose = (ImageView) findViewById(R.id.alert_dialog_close);
        ivClose.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void show() {

        // On the first show, super.show runs onCreate. It must therefore come before the setText
        // calls below, which need the views that onCreate finds.
        super.show();

        if (mStrTitle != null)
        {
            mTitle.setText(mStrTitle);
        }
        if(mStrMsg != null)
        {
            mText.setText(mStrMsg);
        }
        // The left string goes on the cancel button and the right string goes on the OK button.
        if (mLeftBtnString != null)
        {
            mCancelBtn.setText(mLeftBtnString);
        }
        if (mRightBtnString != null)
        {
            mOkBtn.setText(mRightBtnString);
        }
    }

    @Override
    public void onClick(View v) {
        // The close icon dismisses with no callback, while OK and cancel notify the same listener
        // before dismissing. The back key or a touch outside also closes the dialog without either
        // callback.
        switch (v.getId()) {
            case R.id.alert_dialog_close:
                dismiss();
                break;
            case R.id.confirm_dialog_ok_btn:
                if (onOkClickListener != null)
                    onOkClickListener.onOkClick();
                dismiss();
                break;
            case R.id.confirm_dialog_cancel_btn:
                if (onOkClickListener != null)
                    onOkClickListener.onCancelClick();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Only stores the values, so a call after show has no visible effect until the dialog is shown
     * again. The argument order is message first, then title.
     */
    public void setMsg(String strMsg, String strTiltle, String strLeftBtn, String strRightBtn)
    {
        mStrTitle = strTiltle;
        mStrMsg = strMsg;
        mLeftBtnString = strLeftBtn;
        mRightBtnString = strRightBtn;
    }

    private OnOkClickListener onOkClickListener;

    public void setOnOkClickLinster(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;

    }

    public interface OnOkClickListener {
        void onOkClick();
        void onCancelClick();
    }

    public static CameraOperDialog build(Context context, String title, String strMsg, String leftBtn, String rightBtn, OnOkClickListener listener) {

        CameraOperDialog confirmDialog = new CameraOperDialog(context);

        confirmDialog.setMsg(strMsg, title, leftBtn, rightBtn);
        confirmDialog.setOnOkClickLinster(listener);
        return confirmDialog;
    }

}
