/*
 * Shows a full-width share menu of four text options tied to one file path. The menu is as tall as
 * its content, and it closes itself when a finger lifts above the menu panel. All four options
 * report to the single listener from the constructor. That listener can call getPath to learn
 * which file to send.
 */
package com.gardevik.photoexplorer.camera.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardevik.photoexplorer.R;

/**
 * 实现点击其它地方使pop退出
 */
public class FileSendPopupWindow extends PopupWindow {
    private View mMenuView;
    private TextView tvShareQQ;
    private TextView tvshareQQZone;
    private TextView tvShareWeiXin;
    private TextView tvShareWeiXinZone;
    /**
     * The caller's file path, kept only so click handlers can read it back through getPath.
     */
    private String path;

    public FileSendPopupWindow(Activity context, View.OnClickListener itemsOnClick, String mPath) {
        super(context);
        this.path = mPath;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.file_share_dialog, null);

        tvShareQQ = (TextView) mMenuView.findViewById(R.id.tv_sharebyqq);
        tvshareQQZone = (TextView) mMenuView.findViewById(R.id.tv_sharebyqqzone);
        tvShareWeiXin = (TextView) mMenuView.findViewById(R.id.tv_sharebyweixin);
        tvShareWeiXinZone = (TextView) mMenuView.findViewById(R.id.tv_sharebyweixinzone);

        // 监听
        
        tvShareQQ.setOnClickListener(itemsOnClick);
        tvshareQQZone.setOnClickListener(itemsOnClick);
        tvShareWeiXin.setOnClickListener(itemsOnClick);
        tvShareWeiXinZone.setOnClickListener(itemsOnClick);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x60000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // The top of the pop_layout panel, in mMenuView's own coordinates, which are the
                // same ones event.getY uses. For example, if the panel top is at 900, lifting at y
                // 400 dismisses the popup and lifting at y 1000 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true claims the gesture from ACTION_DOWN onward. Without that, the
                // ACTION_UP that triggers dismissal would never be delivered to this listener.
                return true;
            }
        });

    }

	public String getPath() {
		return path;
	}

    
    
}
