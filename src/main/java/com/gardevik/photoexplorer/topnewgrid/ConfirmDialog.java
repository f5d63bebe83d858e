/*
 * Shows a dialog with a title and a text field, and hands the typed text to a listener when OK is
 * pressed. build stores the title and the listener. show applies the title after super.show has
 * run onCreate, then focuses the field and raises the soft keyboard. Cancel, the back key and a
 * touch outside close it without a callback.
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

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private EditText mEdittext;
    private Button mOkBtn;
    private Button mCancelBtn;
    private String mStrTitle;
    private String mStrMsg;

    private TextView mTitle;

    public ConfirmDialog(Context context) {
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

        // This must come before setText, because on the first show super.show runs onCreate, which
        // is where mTitle is found.
        super.show();
        if (mStrTitle != null)
        {
            mTitle.setText(mStrTitle);
        }
        // The keyboard request is delayed 200 ms so the dialog window can take focus first. It
        // runs on the UI thread, as the views it touches need.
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
                // Prefixing "" does not change the text, so the listener gets exactly what was
                // typed, or an empty string if the field is blank. The listener is called before
                // dismiss.
                if (onOkClickListener != null)
                    onOkClickListener.onOkClick(""+mEdittext.getText().toString());
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Only stores the values, and the title reaches its view at the next show.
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

    /**
     * Returns the dialog unshown, so the caller still has to call show.
     */
    public static ConfirmDialog build(Context context, String title, String strMsg, OnOkClickListener listener) {

        ConfirmDialog confirmDialog = new ConfirmDialog(context);

        confirmDialog.setMsg(strMsg, title);
        confirmDialog.setOnOkClickLinster(listener);
        return confirmDialog;
    }

    /**
     * It is public, so it can also be called while the dialog is up. The null check covers a call
     * made before onCreate has assigned the field. Flags of 0 ask for the keyboard with neither
     * the implicit nor the forced mode.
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
