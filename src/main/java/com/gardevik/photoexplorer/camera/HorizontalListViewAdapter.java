/*
 * Backs the camera's horizontal thumbnail strip with a list of ImgsInfo. Each row shows a 130×130
 * center-cropped RGB_565 thumbnail that Picasso loads from a local file, plus a delete icon. A
 * delete click goes to the context, which must implement View.OnClickListener, with the row
 * position as the icon's tag. Separately, the adapter keeps a toggled list of selected images and
 * exposes it as objects or as paths.
 */
package com.gardevik.photoexplorer.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.db.ImgsInfo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 until setFilterInfos supplies a list.
     */
    private List<ImgsInfo> imgs = new LinkedList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    private View.OnClickListener deleteListener;
    /**
     * Toggle list filled by select(); it does not depend on which images are in the strip.
     */
    private List<ImgsInfo> mSelectedImages =  new ArrayList<>();
    public HorizontalListViewAdapter( Context con) {
        mInflater = LayoutInflater.from(con);
        this.mContext = con;
        // The constructor throws ClassCastException if the context does not implement
        // View.OnClickListener.
        this.deleteListener = (View.OnClickListener)con;
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public ImgsInfo getItem(int position) {
        return imgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout_ attributes on the item's root are not
            // applied.
            convertView = mInflater.inflate(
                    R.layout.filter_item_layout, null);
            holder.imgDelete = (ImageView) convertView
                    .findViewById(R.id.img_delete);
            holder.imgPhoto = (ImageView) convertView
                    .findViewById(R.id.img_photo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Picasso holds a Target only weakly, so the row holds it; the load started for the item
        // the row showed before is cancelled, so it cannot land on this item. On failure the
        // recycled view keeps its old image.
        Picasso.with(mContext).cancelRequest(holder.target);
        holder.target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            holder.imgPhoto.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    };
        // getImg_url is treated as a local file path.
        Picasso.with(mContext)
                    .load(new File(imgs.get(position).getImg_url()))
                    .resize(130,130)
                    .config(Bitmap.Config.RGB_565)
                    .centerCrop()
                    .into(holder.target);
        holder.imgDelete.setOnClickListener(deleteListener);
        // The tag is reset on every bind because rows are recycled; the delete listener reads it
        // as the Integer position of the item to act on.
        holder.imgDelete.setTag(Integer.valueOf(position));

        return convertView;
    }

    public void setFilterInfos(List<ImgsInfo> imgsInfos) {
        // Keeps the caller's list itself, so later changes the caller makes appear on the next
        // refresh.
        this.imgs = imgsInfos;
        notifyDataSetChanged();
    }

    public void select(ImgsInfo image) {
        // Membership uses ImgsInfo.equals, so a second call with an equal image removes it again.
        if (mSelectedImages.contains(image)) {
            mSelectedImages.remove(image);
        } else {
            mSelectedImages.add(image);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list, not a snapshot.
     */
    public List<ImgsInfo> getSelect() {
        return mSelectedImages;
    }

    public ArrayList<String> getSeleted() {
        // Paths come out in the order the images were selected.
        ArrayList<String> image = new ArrayList<String>();
        for(ImgsInfo img:mSelectedImages) {
            image.add(img.getImg_url());
        }
        return image;
    }

    //imginfo转String以便跳转到相册
    public ArrayList<String> imgObjectToString() {
        // Paths come out in strip order; FilterLayoutUtils sends them to the picker.
        ArrayList<String> image = new ArrayList<String>();
        for(ImgsInfo img:imgs) {
            image.add(img.getImg_url());
        }
        return image;
    }
    /**
     * Caches a row's views and its current Picasso target so a recycled row can cancel that row's
     * pending load.
     */
    private static class ViewHolder {
        public ImageView imgDelete;
        private ImageView imgPhoto;
        private Target target;
    }
}
