/*
 * Bottom-sheet popup of folder actions (send, delete, operate and cancel) for one ImgsFolder at a
 * list position. The constructor parses the folder's address, type and task through ImgGson once.
 * It keeps those results and the position so the caller's listener can read them back through the
 * getters. Cancel dismisses directly, and the other three buttons go to the caller's listener. A
 * lift above the panel also dismisses.
 */
package com.gardevik.photoexplorer.camera.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.gson.ImgGson;

/**
 * 实现点击其它地方使pop退出
 */
public class SelectFolderPopupWindow extends PopupWindow {

	private Button btn_delete;
	private Button btn_rar_send;
	private Button btn_cancel;
	private Button btn_oper ;
	private String mAddress  ;
	private  String mType    ;
	private  String mTask    ;
	private int mPosition ;
	private View mMenuView;

	/**
	 * folder must be non-null, because its getters are called right away.
	 */
	public SelectFolderPopupWindow(Activity context, View.OnClickListener itemsOnClick, int position, ImgsFolder folder) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mPosition = position ;
		// Parsed once here, so later changes to folder are not reflected in the getters.
		this.mAddress = ImgGson.getAddress(folder.getImgs_address());
		this.mType = ImgGson.getType(folder.getImgs_type_gson()) ;
		this.mTask = ImgGson.getTask(folder.getImgs_task_gson()) ;
		mMenuView = inflater.inflate(R.layout.alert_folder_opear_dialog,null);
		
		btn_rar_send = (Button) mMenuView.findViewById(R.id.btn_rar_send);
		btn_delete   = (Button) mMenuView.findViewById(R.id.btn_delete);
		btn_cancel   = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_oper     = (Button) mMenuView.findViewById(R.id.btn_oper);
		
		// Cancel is handled locally and never reaches itemsOnClick.
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectFolderPopupWindow.this.dismiss();
			}
		});

		// These three buttons share itemsOnClick, which must switch on the view id and can call
		// the getters to learn which folder is meant.
		btn_rar_send.setOnClickListener(itemsOnClick);
		btn_delete.setOnClickListener(itemsOnClick);
		btn_oper.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// A lift whose y, in mMenuView's coordinates, is above the panel top closes the
				// popup.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true keeps the gesture here so that ACTION_UP is delivered.
				return true;
			}
		});

	}

	 /**
	  * Returns the position passed to the constructor, unchanged.
	  */
	 public int getCulPosition() {
        return mPosition;
    }

    public String getAddressPath() {
        return mAddress;
    }

	public String getType() {
		return mType;
	}

	public String getTask() {
		return mTask;
	}
	
	
}
