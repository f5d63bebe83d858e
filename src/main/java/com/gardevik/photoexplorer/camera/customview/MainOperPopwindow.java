/*
 * Builds a full-width popup of fixed height with three buttons (delete, share and hebing), all
 * wired to the one click listener given to the constructor. A popCallback can also be stored
 * through setOnPopCallbackListener; it is kept in the public field mPopCallback.
 */
package com.gardevik.photoexplorer.camera.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.multi_image_selector.bean.Folder;

public class MainOperPopwindow extends PopupWindow {

	private Button delete;
	private Button hebing;
	private Button share;
	private View mRootView;
	private LayoutInflater mInflater;
	private int mWidth;
	private int mHeight;
	private android.view.View.OnClickListener mOclickListener;

	// 构造方法
	public MainOperPopwindow(Activity context, int height, View.OnClickListener onClickListener ) {
		super(context);
		this.mHeight = height;
		this.mOclickListener = onClickListener;
		// InitData reads mHeight and mOclickListener, so both are assigned before this call.
		InitData(context);
	}

	private void InitData(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = mInflater.inflate(R.layout.pop_main_oper, null);

		delete = (Button) mRootView.findViewById(R.id.delete);
		share = (Button) mRootView.findViewById(R.id.share);
		hebing = (Button) mRootView.findViewById(R.id.hebing);

		setContentView(mRootView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(mHeight);
		// Touches outside do not close the popup, so only the caller's code dismisses it.
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(R.style.AppBaseTheme);
		
		// One listener serves all three buttons, so it must switch on R.id.delete, R.id.share or
		// R.id.hebing.
		delete.setOnClickListener(mOclickListener);
		share.setOnClickListener(mOclickListener);
		hebing.setOnClickListener(mOclickListener);
		
	}

	//some callback listener
    public popCallback mPopCallback ;

	 /**
	  * Callback contract that carries an item position and its Folder.
	  */
	 public interface  popCallback{
		 void OnItemListener(int position, Folder folder) ;
	 }
	
	//set callback listener
	public void setOnPopCallbackListener(popCallback callback){
		// Replaces any earlier callback; passing null clears it.
		this.mPopCallback =callback ;
	}
	 
	
	
}
