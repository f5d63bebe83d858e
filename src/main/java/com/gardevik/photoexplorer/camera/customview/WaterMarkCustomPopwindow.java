/*
 * Bottom-anchored dialog for typing custom watermark text. build stores the initial text, hint,
 * max length and OK listener. The views exist only after onCreate, which super.show() triggers;
 * show then applies the stored values and opens the keyboard after a delay. The sure icon hands
 * the text to the listener and closes, and the clear icon empties the field. The close icon and
 * the edit text's back callback just close the dialog.
 */
package com.gardevik.photoexplorer.camera.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.photoexplorer.R;

public class WaterMarkCustomPopwindow extends Dialog implements CleanableEditText.BackListener, View.OnClickListener {

	private ImageView imgTextClear;
	private ImageView imgTextSure;
	private ImageView imgPopClose;
	private CleanableEditText mEdittext;
	private String editeValue;
	private String editeHint;
	private int editeMaxLength;

	public WaterMarkCustomPopwindow(Context context) {
		super(context, R.style.AlertDialogStyle);
		// Gravity is set on the window here, before any show, so the dialog sits at the bottom of
		// the screen.
		getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mEdittext is assigned here, so it stays null until the first show creates the dialog.
		setContentView(R.layout.pop_editerview);

		mEdittext = (CleanableEditText) findViewById(R.id.ed_watermater_custom_text);
		imgTextClear = (ImageView) findViewById(R.id.img_text_clear);
		imgTextSure = (ImageView) findViewById(R.id.img_sure);
		imgPopClose = (ImageView) findViewById(R.id.img_pop_close);

		imgTextSure.setOnClickListener(this);
		mEdittext.setBackListener(this);
		imgTextClear.setOnClickListener(this);
		imgPopClose.setOnClickListener(this);

		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void show() {
		super.show();
		// super.show() has already run onCreate, so mEdittext is set. A null editeValue leaves the
		// field's text as it is.
		if (editeValue != null) {
			mEdittext.setText(editeValue);
			mEdittext.setSelection(editeValue.length());// 将光标移至文字末尾
		}

		mEdittext.setHint(editeHint);
		// Replaces any existing filters with one length limit. If setEditValue was never called,
		// editeMaxLength is 0 and the filter rejects all typed text.
		mEdittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(editeMaxLength)});

		// 设置属性
		Window win = getWindow();
		// Clearing decor padding and setting MATCH_PARENT width lets the dialog span the full
		// screen width.
		win.getDecorView().setPadding(0, 0, 0, 0);
		android.view.WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		// 弹出键盘
		// Keyboard opens 200 ms later on the UI thread, giving the window time to gain focus.
		mEdittext.postDelayed(new Runnable() {
			@Override
			public void run() {
				showKeyboard();
			}
		}, 200);
	}

	public static WaterMarkCustomPopwindow build(Context context, String value,
			OnOkClickListener onOkClickListener, String editHint, int mEditeMaxLength) {

		// This is the path that sets value, hint and length limit before the first show.
		WaterMarkCustomPopwindow confirmDialog = new WaterMarkCustomPopwindow(context);

		// 内容
		confirmDialog.setEditValue(value, editHint, mEditeMaxLength);
		// ok
		confirmDialog.setOnOkClickLinster(onOkClickListener);

		return confirmDialog;
	}

	public void showKeyboard() {
		try {
			// Guards against a call made before onCreate has assigned the field.
			if (mEdittext != null) {
				mEdittext.setFocusable(true);
				mEdittext.setFocusableInTouchMode(true);
				mEdittext.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) mEdittext.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Any exception in this block is swallowed, so a failure leaves the dialog open
				// without a keyboard.
				inputManager.showSoftInput(mEdittext, 0);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void back(TextView textView) {
		// Invoked through CleanableEditText's BackListener, closing the dialog along with the edit
		// text's back action.
		close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_pop_close:
			close();
			break;
		case R.id.img_sure:
			if (onOkClickListener != null) {
				// The dialog closes after OK whether or not a listener was set.
				onOkClickListener.onOkClick("" + mEdittext.getText().toString());
			}
			close();
			break;
		case R.id.img_text_clear:
			// Empties the field but keeps the dialog open.
			mEdittext.getText().clear();
			break;

		default:
			break;
		}
	}

	private void close() {
		// Dismisses only while showing, so repeated calls do nothing.
		if (this != null && isShowing()) {
			this.dismiss();
		}
	}

	private OnOkClickListener onOkClickListener;

	public interface OnOkClickListener {
		public void onOkClick(String text);
	}

	public void setOnOkClickLinster(OnOkClickListener onOkClickListener) {
		this.onOkClickListener = onOkClickListener;
	}

	private void setEditValue(String vl, String mHint, int mMaxLength) {
		// Values are only stored here and take effect on the next show().
		editeValue = vl;
		editeHint = mHint;
		editeMaxLength = mMaxLength;
	}


}
