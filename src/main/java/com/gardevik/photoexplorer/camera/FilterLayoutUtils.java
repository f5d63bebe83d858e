/*
 * Sets up the camera screen's thumbnail strip, the tip text and the photos button, and opens the
 * multi-image picker with the strip's current image paths. The constructor takes a context that
 * must be a CameraActivity. init must run after that activity's layout is set, because it looks up
 * the views by id there and creates the adapter. setFilterInfos needs that adapter, so it works
 * only after init.
 */
package com.gardevik.photoexplorer.camera;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.camera.customview.HorizontalListView;
import com.gardevik.photoexplorer.db.ImgsInfo;
import com.gardevik.photoexplorer.multi_image_selector.MultiImageSelectorActivity;
import com.gardevik.photoexplorer.util.BadgeViewUtil;

import java.util.List;

public class FilterLayoutUtils implements View.OnClickListener {
    private Context mContext;
    private CameraActivity cameraActivity;
    private HorizontalListView horizontalListView;
    private HorizontalListViewAdapter hlAdapter;
    private BadgeViewUtil badgeViewUtil;
    private TextView tvPhotos;
    private TextView tvTips;
    private ImageView imgViewClose;
    public FilterLayoutUtils(Context context){
        this.mContext = context;
        // The cast throws ClassCastException when the context is not a CameraActivity.
        this.cameraActivity = (CameraActivity) mContext;
    }

    public void init(){
        horizontalListView = (HorizontalListView) cameraActivity.findViewById(R.id.horizontallistview1);
        imgViewClose = (ImageView) cameraActivity.findViewById(R.id.btn_camera_closefilter);
        tvPhotos = (TextView) cameraActivity.findViewById(R.id.tvPhotos);
        tvTips = (TextView) cameraActivity.findViewById(R.id.tvTips);
        hlAdapter = new HorizontalListViewAdapter(mContext);
        // Html.fromHtml turns the joined strings into a three-line tip, with <br /> as the line
        // breaks and the loc_photo text shown in a colored font span.
        tvTips.setText(Html.fromHtml(mContext.getString(R.string.camera_tip1) + "<br />" +
                mContext.getString(R.string.camera_tip2) + "<font color='#2196F3'>" + mContext.getString(R.string.loc_photo)+"</font>直接添加" + "<br />" +
                mContext.getString(R.string.camera_tip3)));
        tvTips.setVisibility(View.VISIBLE);
        badgeViewShow(tvPhotos);
        horizontalListView.setAdapter(hlAdapter);
        imgViewClose.setOnClickListener(this);
        tvPhotos.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the tvPhotos click is acted on here.
        switch (v.getId()){
            case R.id.tvPhotos:
                Intent intented = new Intent(cameraActivity, MultiImageSelectorActivity.class);
                // The "data" extra carries the file paths of the images now in the strip, in strip
                // order. 10012 is the request code the activity's result handling must match.
                intented.putStringArrayListExtra("data", hlAdapter.imgObjectToString());
                cameraActivity.startActivityForResult(intented, 10012);
                break;
        }
    }
    /**
     * 缩略图列表显示这些照片
     */
    public void setFilterInfos(List<ImgsInfo> imgsInfos){
        // Fails with a NullPointerException if init has not run yet, because the adapter is
        // created there.
        hlAdapter.setFilterInfos(imgsInfos);
    }

    private void badgeViewShow(TextView textView){
        badgeViewUtil = new BadgeViewUtil();
    }
}
