/*
 * Shows the entries of one list kind as rows with a checkbox, a label and delete and update icons.
 * Checked state is kept in the public mCBFlag map, keyed by position 0..n-1 and all false at
 * start. addText and removeText re-key the map after an insert at the top or a removal, so flags
 * stay matched to rows. Clicks on the icons go to the hosting context, which must implement
 * View.OnClickListener, with the row position in each icon's tag.
 */
package com.gardevik.photoexplorer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.photoexplorer.common.ImgInfoRetCode;
import com.gardevik.photoexplorer.db.ImgsAddress;
import com.gardevik.photoexplorer.db.ImgsTask;
import com.gardevik.photoexplorer.db.ImgsType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImgBaseInfoCommonAdapter<T> extends BaseAdapter {

	private List<T> mListArrays = new ArrayList<T>();
	/**
	 * Row position to checked flag. The activities read it and rewrite it directly, and each
	 * rebuild keeps the keys contiguous from 0.
	 */
	public Map<Integer, Boolean> mCBFlag = null;
	private LayoutInflater mInflater;
	private int mRet;
	private Context mContext;
	private View.OnClickListener clickListener;

	@SuppressLint("UseSparseArrays")
	public ImgBaseInfoCommonAdapter(Context context, List<T> arrays, int ret) {
		this.mContext = context;
		this.mListArrays = arrays;
		mInflater = LayoutInflater.from(mContext);
		mCBFlag = new LinkedHashMap<Integer, Boolean>();
		// The context must also be a click listener, or this cast throws ClassCastException.
		clickListener = (View.OnClickListener) context;
		this.mRet = ret;
		init();
	}

	void init() {
		for (int i = 0; i < mListArrays.size(); i++) {
			mCBFlag.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return mListArrays.size();
	}

	@Override
	public Object getItem(int position) {
		return mListArrays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_layout_ui, null);
			holder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.cb_item);
			holder.mTextView = (TextView) convertView.findViewById(R.id.tv_item);
			holder.mDelete = (ImageView) convertView.findViewById(R.id.delete);
			holder.mUpdate = (ImageView) convertView
					.findViewById(R.id.update);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced before setChecked, so on a recycled view the callback records
		// the value for this position and not for the row the view showed before.
		holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					mCBFlag.put(position, true);
				} else{
					mCBFlag.put(position, false);
				}
			}
		});
		
		holder.mTextView.setText(info(position));
		// Each position needs an entry in mCBFlag, or unboxing a missing one fails.
		holder.mCheckBox.setChecked(mCBFlag.get(position));

		holder.mDelete.setOnClickListener(clickListener);
		holder.mDelete.setTag(position);
		holder.mUpdate.setOnClickListener(clickListener);
		holder.mUpdate.setTag(position);

		return convertView;
	}

	// 添加了新的文字，置顶并选中
	public void addText() {

		// Shifts every flag one position down and checks the new top row. For example,
		// {0:false,1:true} becomes {0:true,1:false,2:true}.
		Map<Integer, Boolean> map = new LinkedHashMap<Integer, Boolean>();
		map.put(0, true);
		for (int i = 0; i < mCBFlag.size(); i++) {
			map.put(i + 1, mCBFlag.get(i));
		}
		mCBFlag.clear();
		mCBFlag.putAll(map);
		notifyDataSetChanged();

	}

	public void removeText(int postion) {

		// Drops the removed position and re-keys the rest. For example, removing 2 from
		// {0:a,1:b,2:c,3:d} gives {0:a,1:b,2:d}.
		Map<Integer, Boolean> map = new LinkedHashMap<Integer, Boolean>();
		mCBFlag.remove(postion);
		List<Boolean> boolean_iter = new ArrayList<Boolean>();
		for (Boolean b : mCBFlag.values()) {
			boolean_iter.add(b);
		}
		for (int i = 0; i < boolean_iter.size(); i++) {
			map.put(i, boolean_iter.get(i));
		}
		mCBFlag.clear();
		mCBFlag.putAll(map);
		notifyDataSetChanged();

	}

	public static class ViewHolder {
		public CheckBox mCheckBox;
		public TextView mTextView;
		public ImageView mDelete;
		public ImageView mUpdate;

	}

	/**
	 * Picks the label getter by list kind; an unknown mRet shows an empty label.
	 */
	private String info(int position) {
		String iteminfo = "";
		switch (mRet) {
		case ImgInfoRetCode.RC_ADDRESS:
			iteminfo = ((ImgsAddress) mListArrays.get(position))
					.getImg_address();
			break;
		case ImgInfoRetCode.RC_TASK:
			iteminfo = ((ImgsTask) mListArrays.get(position)).getImgs_task();
			break;
		case ImgInfoRetCode.RC_TYPE:
			iteminfo = ((ImgsType) mListArrays.get(position)).getImg_type();
			break;

		}
		return iteminfo;
	}
	
	/**
	 * Toggles one flag; the position must already have an entry.
	 */
	public void setCheck(int position){
		Boolean b = mCBFlag.get(position);
		if(b){
			mCBFlag.put(position, false);
		}else{
			mCBFlag.put(position, true);
		}
	}

}
