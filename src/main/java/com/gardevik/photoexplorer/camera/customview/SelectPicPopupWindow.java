/*
 * Bottom popup whose take-photo and pick-photo buttons report to the caller's click listener,
 * while cancel just closes it.
 */
package com.gardevik.photoexplorer.camera.customview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.gardevik.photoexplorer.R;

/**
 * 添加照片的弹出菜单：拍照、从相册选择、取消
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = context.getLayoutInflater().inflate(R.layout.pop_select_pic, null);
        // The caller tells the two buttons apart by view id in its listener; the popup does not
        // close itself on these clicks.
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key and touch focus.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // A background drawable is set so the window gets a translucent dark backdrop.
        setBackgroundDrawable(new ColorDrawable(0x60000000));
    }
}
