/*
 * Shows a privacy notice dialog that can only be closed with its two buttons. onCreate builds the
 * message from a string resource and makes two character ranges into links. The links open
 * CommonWebViewActivity with either the privacy policy or the user protocol address. The OK button
 * calls the listener supplied through build or setOnOkClickLinster and then dismisses. The cancel
 * button dismisses, finishes the hosting activity and ends the process.
 */
package com.gardevik.photoexplorer.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardevik.photoexplorer.CommonWebViewActivity;
import com.gardevik.photoexplorer.R;

public class PrivacyPolicyTipsDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private TextView mPrivacyMsg;
    private Button mOkBtn;
    private Button mCancelBtn;

    private OnOkClickListener onOkClickListener;

    public PrivacyPolicyTipsDialog(@NonNull Context context) {
        super(context, R.style.AlertDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacypolicytips);
        // Both flags are off, so back presses and outside touches cannot close the dialog, leaving
        // the buttons as the only exits.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mPrivacyMsg = (TextView) findViewById(R.id.confirm_dialog_privacy_msg);
        mOkBtn = (Button) findViewById(R.id.confirm_dialog_ok_btn);
        mCancelBtn = (Button) findViewById(R.id.confirm_dialog_cancel_btn);

        mCancelBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        // The text view has no case in onClick, so its clicks do nothing there; its links are
        // handled by the spans instead.
        mPrivacyMsg.setOnClickListener(this);

        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(getContext().getString(R.string.privacy_dialog_ok_tv));

        ClickableSpan clickableSpanUser = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(mContext, CommonWebViewActivity.class);
                intent.putExtra("URL", CalConstants.USERPROTOCOL);
                intent.putExtra("TITLE", "");
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(mContext, CommonWebViewActivity.class);
                intent.putExtra("URL", CalConstants.PRIVACYPOLICY);
                intent.putExtra("TITLE", "");
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };

        // The offsets are fixed: characters 5 to 8 link to the privacy policy and characters 10 to
        // 13 to the user protocol. They must match where those words sit in privacy_dialog_ok_tv.
        // A text shorter than 14 characters makes setSpan throw IndexOutOfBoundsException.
        style.setSpan(clickableSpanPrivacy, 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpanUser, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Two separate span objects are needed because attaching the same object to a second range
        // would move it instead of adding a copy.
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(Color.parseColor("#ff369be9"));
        ForegroundColorSpan userColorSpan = new ForegroundColorSpan(Color.parseColor("#ff369be9"));
        style.setSpan(privacyColorSpan, 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(userColorSpan, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the text view does not pass touches to the ClickableSpans, so
        // the links would not open.
        mPrivacyMsg.setMovementMethod(LinkMovementMethod.getInstance());
        mPrivacyMsg.setText(style);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_dialog_ok_btn: {
                if (onOkClickListener != null) {
                    onOkClickListener.onOkClick();
                }
                dismiss();
            }
            break;
            case R.id.confirm_dialog_cancel_btn: {
                dismiss();
                ((Activity) mContext).finish();
                System.exit(0);
            }
        }
    }

    public void setOnOkClickLinster(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    public static PrivacyPolicyTipsDialog build(Context context, OnOkClickListener onOkClickListener) {
        PrivacyPolicyTipsDialog confirmDialog = new PrivacyPolicyTipsDialog(context);
        confirmDialog.setOnOkClickLinster(onOkClickListener);
        return confirmDialog;
    }

    public interface OnOkClickListener {
        void onOkClick();
    }

}
