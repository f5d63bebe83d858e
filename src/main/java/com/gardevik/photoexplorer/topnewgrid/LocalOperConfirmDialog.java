/*
 * Shows a confirmation dialog with a title, a message, OK and Cancel buttons and a checkbox; OK
 * hands the checkbox state to a callback and closes the dialog. setMsg only stores the texts, and
 * show applies them after super.show, because the views are looked up in onCreate, which the first
 * show triggers. build sets up the listener and the texts but leaves showing to the caller.
 */
package com.gardevik.photoexplorer.topnewgrid;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gardevik.photoexplorer.R;

/**
 * 本地图片删除问询框。
 *
 */
public class LocalOperConfirmDialog extends Dialog implements
        View.OnClickListener {
    private TextView mTitle;
    private TextView mText;
    private Button mOkBtn;
    private Button mCancelBtn;
    private OnOkClickListener onOkClickListener;
    private String mStrMsg;
    private String mStrTitle;
    /**
     * Its checked state is the argument passed to onOkClick.
     */
    private CheckBox ck_delete;

    public LocalOperConfirmDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_confirm);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mTitle = (TextView) findViewById(R.id.confirm_dialog_title);
        mText = (TextView) findViewById(R.id.confirm_text);
        mOkBtn = (Button) findViewById(R.id.confirm_dialog_ok_btn);
        mCancelBtn = (Button) findViewById(R.id.confirm_dialog_cancel_btn);
        ck_delete = (CheckBox) findViewById(R.id.ck_delete);
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    public void show() {
        // On the first call super.show runs onCreate, so the views used below exist only after
        // this line.
        super.show();
        // A null title or message keeps the layout's own text.
        if (mStrTitle != null) {
            mTitle.setText(mStrTitle);
        }

        if (mStrMsg != null) {
            mText.setText(mStrMsg);
        }

        // The checkbox is made visible on every show.
        ck_delete.setVisibility(View.VISIBLE);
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
                    // The callback gets the checkbox state; the dialog is dismissed whether or not
                    // a listener is set.
                    onOkClickListener.onOkClick(ck_delete.isChecked());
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

    public void setMsg(String msg, String title, Boolean ckbox) {
        mStrTitle = title;
        mStrMsg = msg;
    }

    public void setOnOkClickLinster(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    /**
     * Returns the dialog unshown; the caller must still call show.
     */
    public static LocalOperConfirmDialog build(Context context, String title,
                                               String msg, OnOkClickListener onOkClickListener) {
        LocalOperConfirmDialog dialog = new LocalOperConfirmDialog(context);
        dialog.setOnOkClickLinster(onOkClickListener);
        dialog.setMsg(msg, title);
        return dialog;
    }

    /**
     * 确定按钮回调，参数为复选框是否勾选
     */
    public interface OnOkClickListener {
        /**
         * checked is true when the box is ticked at the moment OK is pressed.
         */
        void onOkClick(Boolean checked);
    }

}
