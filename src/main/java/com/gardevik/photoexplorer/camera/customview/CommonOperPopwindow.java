/*
 * Builds a full-width popup of fixed height with two text actions: a cancel label and an operation
 * label, with texts taken from the constructor. Both labels report to the one click listener
 * passed in, so the caller tells them apart by the clicked view's id. The constructor stores every
 * argument before calling InitData, because InitData reads those fields.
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

public class CommonOperPopwindow extends PopupWindow {

	private TextView tvCancel;
	private TextView tvOpear;
	private View mRootView;
	private LayoutInflater mInflater;
	private int mWidth;
	private int mHeight;
	private String mCancel;
	private String mOper;
	private android.view.View.OnClickListener mOclickListener;

	// 构造方法
	public CommonOperPopwindow(
			Activity context, 
			int height , 
			View.OnClickListener onClickListener , 
			String cancel , 
			String oper) {
		super(context);
		this.mHeight = height;
		this.mOclickListener = onClickListener;
		this.mCancel = cancel;
		this.mOper   = oper;
		// InitData reads mHeight, mCancel, mOper and mOclickListener, so all four must be assigned
		// before this call.
		InitData(context);
	}

	private void InitData(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = mInflater.inflate(R.layout.viewpaper_oper, null);

		tvCancel = (TextView) mRootView.findViewById(R.id.cancel);
		tvOpear = (TextView) mRootView.findViewById(R.id.tvOpear);
		
		// A null text becomes an empty string, so a missing label shows blank instead of passing
		// null to setText.
		tvCancel.setText(mCancel!=null?mCancel:"");
		tvOpear.setText(mOper!=null?mOper:"");

		setContentView(mRootView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(mHeight);
		// Touches outside are not set to close the popup, so it stays open until the caller
		// dismisses it.
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(R.style.AppBaseTheme);
		
		// The same listener serves both labels, so its onClick has to switch on R.id.cancel or
		// R.id.tvOpear.
		tvCancel.setOnClickListener(mOclickListener);
		tvOpear.setOnClickListener(mOclickListener);

	}

}
