/*
 * Backs a grid of image cells. setData supplies the ImgsInfo list and setItemSize fixes the cell
 * size. getView inflates or reuses a cell, shows or hides its delete icon from the
 * application-wide deleteImg flag, and hands the picture to Picasso through bindData. Images load
 * only after setItemSize has set a positive width, so the grid must call it once its column size
 * is known.
 */
package com.gardevik.photoexplorer.topnewgrid.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardevik.photoexplorer.GToolApplication;
import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.baseFragment.CropSquareTransformation;
import com.gardevik.photoexplorer.db.ImgsInfo;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * GridList的适配器
 *
 */
public class ImageGridAdapter extends BaseAdapter {

    /**
     * The item size is static, so the last adapter sized sets it for every instance; the context
     * is each adapter's own, so no adapter keeps another's screen alive.
     */
    private Context mContext;
    private LayoutInflater mInflater;

    private static int mItemSizeWidth;
    private static int mItemSizeHeight;
    /**
     * Rebuilt by setItemSize; until then it is MATCH_PARENT in both directions.
     */
    private AbsListView.LayoutParams mItemLayoutParams;

    private List<ImgsInfo> mImages = new ArrayList<ImgsInfo>();
    private List<String> mSelectedImages = new ArrayList<String>();

    public ImageGridAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
    }

    /**
     * Adds every non-null path without checking for duplicates. It redraws only if the selection
     * is non-empty afterwards, and paths kept from earlier calls count toward that.
     */
    public void setDefaultSelected(ArrayList<String> resultList) {
        for (String path : resultList) {
            if (path != null) {
                mSelectedImages.add(path);
            }
        }
        if (mSelectedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    private String getImageByPath(String path) {
        if (mImages != null && mImages.size() > 0) {
            for (ImgsInfo image : mImages) {
                if (image.getImg_url().equalsIgnoreCase(path)) {
                    return image.getImg_url();
                }
            }
        }
        return null;
    }

    /**
     * Stores the caller's list itself rather than a copy and starts a new empty selection. It does
     * not call notifyDataSetChanged, so the caller has to.
     */
    public void setData(List<ImgsInfo> images) {
        mSelectedImages = new ArrayList<String>();
        mImages = images;
    }

    /**
     * Stores the size and builds the params that getView applies. A width above zero set here is
     * what lets bindData start loading images.
     */
    public void setItemSize(int columnWidth, int columnHeight) {

        mItemSizeWidth = columnWidth;
        mItemSizeHeight = columnHeight;

        mItemLayoutParams = new AbsListView.LayoutParams(mItemSizeWidth, mItemSizeHeight);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public ImgsInfo getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When a cell is reused, this new holder is dropped in favour of the one stored on the
        // view; setTag runs in both cases.
        ViewHolde holde = new ViewHolde();
        if (convertView != null) {
            holde = (ViewHolde) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.list_item_lable_image, parent, false);
            holde.image = (ImageView) convertView.findViewById(R.id.image);
            holde.indicator = (ImageView) convertView.findViewById(R.id.checkmark);
            holde.mask = convertView.findViewById(R.id.mask);
            holde.delete = (ImageView) convertView.findViewById(R.id.delete);
        }
        convertView.setTag(holde);
        if (GToolApplication.getInstance().deleteImg == false) {
            holde.delete.setVisibility(View.GONE);
        } else {
            holde.delete.setVisibility(View.VISIBLE);
        }
        bindData(getItem(position), holde.image);

        // Params are replaced only when the height differs from the stored size. For example, a
        // MATCH_PARENT cell (height -1) gets 200 after setItemSize(200, 200).
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
        if (lp.height != mItemSizeHeight) {
            convertView.setLayoutParams(mItemLayoutParams);
        }
        return convertView;
    }

    private void bindData(ImgsInfo data, ImageView image) {
        if (data != null) {
            File file = new File(data.getImg_url());
            // While no width is set, nothing is loaded, and a reused cell keeps whatever image it
            // showed before.
            if (mItemSizeWidth > 0) {
                if (file.exists()) {
                    // Picasso shows the placeholder, then the file cropped square by
                    // CropSquareTransformation in RGB_565. The following invalidate drops the
                    // cached copy of this file, so the next bind reads it from disk again.
                    Picasso.with(mContext)
                            .load(file)
                            .placeholder(R.drawable.img_bg_imageview)
                            .transform(new CropSquareTransformation())
                            .config(Bitmap.Config.RGB_565)
                            .into(image);
                    Picasso.with(mContext).invalidate(file);
                } else {//图片文件不存在
                    image.setImageResource(R.drawable.default_error);
                }
            }
        }
    }

    /**
     * Holds the views of one cell so that findViewById runs only when a cell is inflated.
     */
    public class ViewHolde {
        ImageView image;
        ImageView indicator;
        View mask;
        ImageView delete;

    }

}
