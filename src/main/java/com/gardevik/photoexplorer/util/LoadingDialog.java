/*
 * Shows a loading dialog with a spinning image and an optional message. build creates one with the
 * message preset, and show copies that message into the text view.
 */
package com.gardevik.photoexplorer.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.photoexplorer.R;

public class LoadingDialog extends Dialog{
    private Context mContext;
    private String mStrMsg;

    private ImageView mLoadingImg;
    private TextView mMsg;

    public LoadingDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCancelable(true);

        mLoadingImg = (ImageView) findViewById(R.id.loading_dialog_img);
        mMsg = (TextView) findViewById(R.id.loading_dialog_msg);

        mLoadingImg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotate_repeat));
    }

    @Override
    public void show() {
        // The text view exists only after onCreate, which runs during the first show, so the
        // message is applied afterwards. A setMsg call on a dialog that is already showing takes
        // effect at the next show.
        super.show();
        if (mStrMsg != null) {
            mMsg.setText(mStrMsg);
        }
    }

    public void setMsg(String msg) {
        mStrMsg = msg;
    }

    public static LoadingDialog build(Context context, String msg) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setMsg(msg);
        return loadingDialog;
    }
}
