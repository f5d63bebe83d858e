/*
 * Feeds a grid whose images are grouped under sticky date headers; images that share a section
 * number share one header, which shows a curtime value. The adapter keeps its own selection list.
 * select, selectAll and notifyDataSetChangeds change that list and then redraw. getView marks a
 * cell as checked when its item is in the list, and loads the image file with Picasso at the cell
 * size.
 */
package com.gardevik.photoexplorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.photoexplorer.topnewgrid.adpter.bean.ImageItem;
import com.squareup.picasso.Picasso;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 按日期分组的图片网格：同一分组(section)的图片在一个日期标题下，可选中
 */
public class StickyGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private final Context mContext;
    private final List<ImageItem> list;
    private final StickyGridHeadersGridView mGridView;
    /**
     * Selected items, matched with ImageItem.equals; the list is separate from list, and only
     * notifyDataSetChangeds or selectAll clears it.
     */
    private final List<ImageItem> selected = new ArrayList<ImageItem>();
    /**
     * Cell edge in pixels; zero or less makes getView use the image_size dimension instead.
     */
    private int itemSize;

    public StickyGridAdapter(Context context, List<ImageItem> list, StickyGridHeadersGridView gridView) {
        this.mContext = context;
        this.list = list;
        this.mGridView = gridView;
    }

    /**
     * 每格的边长(像素)
     */
    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
        notifyDataSetChanged();
    }

    /**
     * 清除选中后刷新
     */
    public void notifyDataSetChangeds() {
        selected.clear();
        notifyDataSetChanged();
    }

    public void select(ImageItem item) {
        // Toggle: remove returns false when the item was not selected, and in that case the item
        // is added.
        if (!selected.remove(item)) {
            selected.add(item);
        }
        notifyDataSetChanged();
    }

    public void selectAll(List<ImageItem> items) {
        selected.clear();
        selected.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_lable_image, parent, false);
        }
        int size = itemSize > 0 ? itemSize : mGridView.getResources().getDimensionPixelOffset(R.dimen.image_size);
        // The square layout params are set on every bind, so recycled views also take a new size.
        convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        boolean checked = selected.contains(list.get(position));
        convertView.findViewById(R.id.checkmark).setVisibility(checked ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.mask).setVisibility(checked ? View.VISIBLE : View.GONE);
        // The context tag groups this screen's Picasso requests so they can be paused or cancelled
        // together; resize uses the cell size, so the decoded bitmap matches the cell.
        Picasso.with(mContext).load(new File(list.get(position).getPath())).placeholder(R.drawable.default_error)
                .resize(size, size).centerCrop().tag(mContext).into((ImageView) convertView.findViewById(R.id.image));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header library starts a new header wherever this id changes between neighbouring
        // items, so the items of one section must be adjacent in list.
        return list.get(position).getSection();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.header)).setText(list.get(position).getCurtime());
        return convertView;
    }
}
