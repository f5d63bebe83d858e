/*
 * Builds a full-width popup of fixed height with two text actions, cancel and select-all, both
 * wired to the one click listener given to the constructor. The constructor assigns its fields
 * before InitData reads them. A popCallback can be stored through setOnPopCallbackListener, which
 * keeps it in the public field mPopCallback.
 */
package com.gardevik.photoexplorer.camera.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.multi_image_selector.bean.Folder;

public class MainSelectPopwindow extends PopupWindow {

	private TextView tvCancel;
	private TextView tvSelect;
	private View mRootView;
	private LayoutInflater mInflater;
	private int mWidth;
	private int mHeight;
	private android.view.View.OnClickListener mOclickListener;

	// 构造方法
	public MainSelectPopwindow(Activity context, int height, View.OnClickListener onClickListener ) {
		super(context);
		this.mHeight = height;
		this.mOclickListener = onClickListener;
		// InitData reads mHeight and mOclickListener, so they must already be set.
		InitData(context);
	}

	private void InitData(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = mInflater.inflate(R.layout.pop_main_operselect, null);

		tvCancel = (TextView) mRootView.findViewById(R.id.cancel);
		tvSelect = (TextView) mRootView.findViewById(R.id.selectedAll);

		setContentView(mRootView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(mHeight);
		// Touches outside do not dismiss the popup.
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(R.style.AppBaseTheme);
		
		// Both views share the listener, so it must switch on R.id.cancel or R.id.selectedAll.
		tvCancel.setOnClickListener(mOclickListener);
		tvSelect.setOnClickListener(mOclickListener);
		
	}

	//some callback listener
    public popCallback mPopCallback ;

	 public interface  popCallback{
		 void OnItemListener(int position, Folder folder) ;
	 }
	
	//set callback listener
	public void setOnPopCallbackListener(popCallback callback){
		// Overwrites any earlier callback; null clears it.
		this.mPopCallback =callback ;
	}
	 
	
}
