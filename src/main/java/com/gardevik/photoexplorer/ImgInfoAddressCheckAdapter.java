/*
 * Binds one list row per ImgsAddress, showing its address text, a checkbox and a delete icon. The
 * rows read the caller's list directly. The checked state is kept apart in mCBFlag, keyed by row
 * position. Whoever inserts at the front of the list must call addText, and whoever removes a row
 * must call removeText, so the keys stay 0 to size-1. Delete clicks go to the Context, which reads
 * the row position from the icon's tag.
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

import com.gardevik.photoexplorer.db.ImgsAddress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImgInfoAddressCheckAdapter extends BaseAdapter {
    private List<ImgsAddress> mListArrays = new ArrayList<ImgsAddress>();

    private Context mContext;
    private List<ImgsAddress> mTrueAddresses = new ArrayList<ImgsAddress>();

    /**
     * Must hold a Boolean for every position from 0 to getCount()-1, because getView unboxes
     * mCBFlag.get(position) and a missing key throws NullPointerException. Its insertion order
     * stays ascending by key, and removeText depends on that order.
     */
    public Map<Integer, Boolean> mCBFlag = null; //两个作用，显示选中或非选中,数据源，根据这个map决定哪个选中，哪个非选中
    private LayoutInflater mInflater;
    private View.OnClickListener mDeleteListener;

    @SuppressLint("UseSparseArrays")
    public ImgInfoAddressCheckAdapter(Context context, List<ImgsAddress> arrays, List<ImgsAddress> trueAddresses) {
        this.mContext = context;
        this.mListArrays = arrays;
        this.mTrueAddresses = trueAddresses;
        this.mInflater = LayoutInflater.from(mContext);
        mCBFlag = new LinkedHashMap<Integer, Boolean>();
        // The context must implement View.OnClickListener or this cast throws ClassCastException.
        // One listener instance is shared by the delete icon of every row.
        mDeleteListener = (View.OnClickListener) context;
        init();
    }

    //初始化适配器数据
    void init() {
        for (int i = 0; i < mListArrays.size(); i++) {
            mCBFlag.put(i, false);//默认初始化全部非选中状态
        }
    }

    @Override
    public int getCount() {
        return mListArrays.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the list element, so callers look the element up in
        // their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null)
        {
            holder = new ViewHolder();
            //view填充布局，找到文件中对应的布局文件
            convertView = mInflater.inflate(R.layout.item_layout_ui, null);
            holder.mCheckBox = convertView.findViewById(R.id.cb_item);
            holder.mTextView = convertView.findViewById(R.id.tv_item);
            holder.mDelete = convertView.findViewById(R.id.delete);
            //最后将视图信息放到ViewHolder里
            convertView.setTag(holder);
        }else{
            //赋值给ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }

        // 单个checkbox被点击改变状态，全部改变map响应起来
        holder.mCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            // Bound to this call's position. It is installed before setChecked below, so the reset
            // there fires this listener and writes the same value back. Otherwise a recycled
            // view's old listener would fire and overwrite another row's flag.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //根据position更改checkbox中的状态
                //根据position存入HashMap集合
                if (isChecked) {
                    mCBFlag.put(position, true);
                } else {
                    mCBFlag.put(position, false);
                }
            }
        });

        holder.mTextView.setText(mListArrays.get(position).getImg_address());
        //根据map中设置的checkBox的选中状态为LISTView解决重用闪烁bug
        holder.mCheckBox.setChecked(mCBFlag.get(position));
        holder.mDelete.setOnClickListener(mDeleteListener);
        // The tag carries the row position to the shared delete listener. It is rewritten on every
        // bind because a recycled view may now show a different row.
        holder.mDelete.setTag(position);
        return convertView;
    }

    /**
     * 添加一条记录后，在列表最前面插入一个选中状态，其余状态依次后移
     */
    public void addText() {
        // Rebuilds the map with every key shifted up by one and a new checked entry at 0. For
        // example, {0:false,1:true} becomes {0:true,1:false,2:true}. The caller must already have
        // inserted the element at index 0 of the list, because notifyDataSetChanged rebinds rows
        // that read both.
        Map<Integer, Boolean> t = new LinkedHashMap<Integer, Boolean>();
        t.put(0, true);

        for (int i = 0; i < mCBFlag.size(); i++) {
            t.put(i + 1, mCBFlag.get(i));
        }
        mCBFlag.clear();
        mCBFlag.putAll(t);
        notifyDataSetChanged();

    }

    /**
     * 删除后,列表删除一条记录,比较麻烦
     * @param position 单击的条目位置
     */
    public void removeText(int position) {
        Map<Integer, Boolean> t = new LinkedHashMap<Integer, Boolean>();
        mCBFlag.remove(position); //删除该位置的状态,其余状态再重新编号
        List<Boolean> values = new ArrayList<Boolean>();
        // Values come out in insertion order, which is ascending by key, so renumbering keeps each
        // surviving row's state. For example, removing 1 from {0:a,1:b,2:c} gives [a,c] and then
        // {0:a,1:c}.
        for (Boolean tmp : mCBFlag.values()) {
            values.add(tmp);
        }
        for (int i = 0; i < values.size(); i++) {
            t.put(i, values.get(i));
        }
        mCBFlag.clear();
        mCBFlag.putAll(t);
        notifyDataSetChanged();
    }


    /**
     * Child views cached as the row view's tag, so recycled rows skip findViewById. The activity's
     * item-click handler also reads it back from the tag.
     */
    public static class ViewHolder{
        public CheckBox mCheckBox;
        public TextView mTextView;
        public ImageView mDelete;
    }
}
