/*
 * Shows a dialog in which the user edits a given text, and returns the result through a listener
 * when OK is pressed. build stores the title, the starting text and the listener. show fills the
 * title and the field after super.show has run onCreate, then focuses the field and raises the
 * soft keyboard. It uses the same layout as ConfirmDialog. Cancel, the back key and a touch
 * outside close it without a callback.
 */
package com.gardevik.photoexplorer.topnewgrid;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevik.photoexplorer.R;

public class ConfirmEditDialog extends Dialog implements View.OnClickListener {

    private EditText mEdittext;
    private Button mOkBtn;
    private Button mCancelBtn;
    private String mStrTitle;
    private String mStrMsg;

    private TextView mTitle;

    public ConfirmEditDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        mTitle = (TextView) findViewById(R.id.confirm_dialog_title);
        mEdittext = (EditText) findViewById(R.id.confirm_edittext);
        mOkBtn = (Button) findViewById(R.id.confirm_dialog_ok_btn);
        mCancelBtn = (Button) findViewById(R.id.confirm_dialog_cancel_btn);


        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void show() {

        // This comes first because onCreate runs inside it on the first show, and the view lookups
        // there must happen before the views are filled.
        super.show();
        if (mStrTitle != null)
        {
            mTitle.setText(mStrTitle);
        }
        // The message becomes the starting content of the edit field, not a label. When it is
        // null, the field stays as the layout defines it.
        if (mStrMsg != null)
        {
            mEdittext.setText(mStrMsg);
        }
        // Waits 200 ms before asking for the keyboard so the window has focus. The call comes on
        // the UI thread, as the views it touches need.
        mEdittext.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_dialog_cancel_btn:
                dismiss();
                break;
            case R.id.confirm_dialog_ok_btn:
                if (onOkClickListener != null)
                    onOkClickListener.onOkClick(""+mEdittext.getText().toString());
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The argument order is message then title, and build passes them in that order.
     */
    public void setMsg(String strMsg, String strTiltle)
    {
        mStrTitle = strTiltle;
        mStrMsg = strMsg;
    }


    private OnOkClickListener onOkClickListener;

    public void setOnOkClickLinster(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;

    }

    public interface OnOkClickListener {
        void onOkClick(String str);
    }

    public static ConfirmEditDialog build(Context context, String title, String strMsg, OnOkClickListener listener) {

        ConfirmEditDialog confirmDialog = new ConfirmEditDialog(context);

        confirmDialog.setMsg(strMsg, title);
        confirmDialog.setOnOkClickLinster(listener);
        return confirmDialog;
    }

    /**
     * The null check skips the work if this is called before onCreate. Focus is granted and
     * requested first because the input method attaches to the focused view.
     */
    public void showKeyboard()
    {
        if(mEdittext != null)
        {
            mEdittext.setFocusable(true);
            mEdittext.setFocusableInTouchMode(true);
            mEdittext.requestFocus();
            InputMethodManager inputManager =
                    (InputMethodManager)mEdittext.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mEdittext, 0);
        }
    }
}
