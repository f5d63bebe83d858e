/*
 * EditText that reports the back key to an optional listener before the input method handles it.
 */
package com.gardevik.photoexplorer.camera.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入框：输入法显示时按返回键通知监听者
 */
public class CleanableEditText extends EditText {
    private BackListener backListener;

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface BackListener {
        void back(TextView textView);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release fires the listener, so one back press calls it once; the event
        // still goes on to the default handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backListener != null) {
            backListener.back(this);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
