/*
 * Camera screen that takes a series of photos, each saved by a background ImgSaveLoadThread, and
 * collects them in shots until the user finishes. The camera opens in onResume and is released in
 * onPause. The preview starts once both the camera and the surface holder exist, whichever comes
 * second. A save message on the handler adds the new photo to shots and refreshes the thumbnail
 * strip through FilterLayoutUtils, and a gallery result replaces shots with its selection.
 * Finishing hands shots to ImgListStorage, then either returns to the caller or opens the record
 * screen; one-time guide overlays are chained the first time the screen is used.
 */
package com.gardevik.photoexplorer.camera;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.photoexplorer.CameraPermissTipActivity;
import com.gardevik.photoexplorer.GPermissionsActivity;
import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.db.ImgsInfo;
import com.gardevik.photoexplorer.guideview.Component;
import com.gardevik.photoexplorer.guideview.GuideBuilder;
import com.gardevik.photoexplorer.guideview.component.NextPhotoComponent;
import com.gardevik.photoexplorer.guideview.component.RectComponent;
import com.gardevik.photoexplorer.guideview.component.TakePhotoComponent;
import com.gardevik.photoexplorer.topnewgrid.CameraOperDialog;
import com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig;
import com.gardevik.photoexplorer.util.ActivityIntent;
import com.gardevik.photoexplorer.util.BitmapUtil;
import com.gardevik.photoexplorer.util.CommonConfig;
import com.gardevik.photoexplorer.util.ImgListStorage;
import com.gardevik.photoexplorer.util.LocationInfoPost;
import com.gardevik.photoexplorer.util.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 相机：预览、连拍(照片加水印)、缩略图、从相册添加，完成后回到记录编辑或新建记录
 */
public class CameraActivity extends GPermissionsActivity implements View.OnClickListener, SurfaceHolder.Callback {
    /**
     * Message code the saving thread reports with; the message obj carries the saved file path.
     */
    private static final int MSG_PHOTO_SAVED = 1;

    private Camera camera;
    /**
     * Sensor orientation of camera 0 in degrees; it rotates the preview and is passed to the
     * saving thread.
     */
    private int rotation;
    private SurfaceHolder surfaceHolder;
    private LinearLayout llWaterMark;
    private FilterLayoutUtils filterLayoutUtils;
    /**
     * Photos taken or chosen in this session, in display order; the delete button's tag is an
     * index into this list.
     */
    private final List<ImgsInfo> shots = new ArrayList<ImgsInfo>();
    /**
     * Extra that names the caller; the value ImageInfoFragment makes finishShots return a result
     * instead of opening a new record.
     */
    private String update;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message with a null path is ignored; the time stamp is taken when the message is
            // handled, after the save, not at the shutter press.
            if (msg.what == MSG_PHOTO_SAVED && msg.obj != null) {
                ImgsInfo info = new ImgsInfo();
                info.setImg_url((String) msg.obj);
                info.setImg_curtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                shots.add(info);
                filterLayoutUtils.setFilterInfos(shots);
                // The next-button guide is offered after a photo is saved; showGuide skips it once
                // its flag is stored.
                showGuide(findViewById(R.id.btn_next), new NextPhotoComponent(), SharedPreferencesUtil.GUIDE_TAKEPHOTO_NEXT, null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        update = getIntent().getStringExtra("update");
        llWaterMark = (LinearLayout) findViewById(R.id.ll_watermark);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        // The holder callback delivers the surface later; surfaceCreated starts the preview if the
        // camera is already open.
        surfaceView.getHolder().addCallback(this);
        findViewById(R.id.btn_takephoto).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        filterLayoutUtils = new FilterLayoutUtils(this);
        filterLayoutUtils.init();
        filterLayoutUtils.setFilterInfos(shots);
        showWaterMark();
        // The location permission is asked here; permissionSuccess then starts LocationInfoPost,
        // and a refusal shows the tips dialog.
        requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCTION_CODE_PERMISSION);
        final View shutter = findViewById(R.id.btn_takephoto);
        // post waits until the shutter has been laid out, so the guide can measure its target; the
        // rectangle guide runs only after the shutter guide is dismissed.
        shutter.post(new Runnable() {
            @Override
            public void run() {
                showGuide(shutter, new TakePhotoComponent(), SharedPreferencesUtil.GUIDE_TAKEPHOTO, new Runnable() {
                    @Override
                    public void run() {
                        showGuide(findViewById(R.id.surface_view), new RectComponent(), SharedPreferencesUtil.GUIDE_RECT, null);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws RuntimeException when the camera is in use or not allowed; in
            // that case the user is sent to the permission tip screen and this screen closes.
            camera = Camera.open();
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            rotation = info.orientation;
            startPreview();
        } catch (RuntimeException e) {
            camera = null;
            startActivity(new Intent(this, CameraPermissTipActivity.class));
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing in onPause frees the camera for others; setting camera to null makes shutter
        // clicks do nothing until onResume opens it again.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        // Called from both onResume and surfaceCreated; the first call finds the other value
        // missing and returns, and the second starts the preview.
        if (camera != null && surfaceHolder != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.setDisplayOrientation(rotation);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later onResume does not attach a destroyed surface; the preview starts
        // again when surfaceCreated supplies a new holder.
        surfaceHolder = null;
    }

    /**
     * 预览上显示已打开的水印内容；拍照时这一层连同照片保存
     */
    private void showWaterMark() {
        // Rebuilt from preferences each time, so the values from BitmapUtil.getWaterMarkdata are
        // current when the shutter is pressed.
        llWaterMark.removeAllViews();
        if (!SharedPreferencesUtil.getWaterMark()) {
            return;
        }
        Map<String, String> data = BitmapUtil.getWaterMarkdata();
        Map<String, Boolean> selected = SharedPreferencesUtil.getWaterMarkNewSelect();
        for (String mark : CommonConfig.WaterMark.WATERMARK) {
            String value = data.get(mark);
            // A line is shown only when its mark is selected and has a non-empty value; lines
            // follow the order of CommonConfig.WaterMark.WATERMARK.
            if (Boolean.TRUE.equals(selected.get(mark)) && value != null && value.length() > 0) {
                TextView line = new TextView(this);
                line.setText(value);
                line.setTextColor(android.graphics.Color.parseColor(SharedPreferencesUtil.getWaterMarkTextColor()));
                line.setTextSize(SharedPreferencesUtil.getWaterMarkTextSize());
                llWaterMark.addView(line);
            }
        }
    }

    private void showGuide(View target, Component component, final String flag, final Runnable next) {
        // Each guide shows until its flag is stored, and a finishing activity gets no overlay; a
        // skipped guide does not run next either, so a chained guide appears only right after its
        // predecessor is dismissed.
        if (SharedPreferencesUtil.getGuideSp(flag) || isFinishing()) {
            return;
        }
        new GuideBuilder().setTargetView(target).setAlpha(150).setHighTargetPadding(2)
                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onDismiss() {
                        // Storing the flag on dismissal keeps this guide from showing again; the
                        // chained guide, if any, follows.
                        SharedPreferencesUtil.setGuideSp(flag);
                        if (next != null) {
                            next.run();
                        }
                    }
                }).addComponent(component).createGuide().show(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_takephoto:
                if (camera != null) {
                    // The overlay is refreshed before the shot because the fl_watermark view is
                    // handed to the saving thread along with the image data.
                    showWaterMark();
                    camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera cam) {
                            // The file name is built from the capture time down to milliseconds,
                            // so shots in quick succession get distinct names.
                            String path = GIMGPathConfig.instance().getRootDir() + File.separator + "IMG_"
                                    + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date()) + ".jpg";
                            // Saving runs on its own thread, which gets the current shot count and
                            // reports back through handler with MSG_PHOTO_SAVED.
                            new ImgSaveLoadThread(data, path, rotation, handler, shots.size(), MSG_PHOTO_SAVED,
                                    findViewById(R.id.fl_watermark)).start();
                            // The platform stops the preview after takePicture, so it is restarted
                            // here to allow the next shot.
                            cam.startPreview();
                        }
                    });
                }
                break;
            case R.id.img_delete:
                // The tag holds the photo's index in shots; its file is deleted as well as the
                // list entry.
                ImgsInfo removed = shots.remove(((Integer) v.getTag()).intValue());
                new File(removed.getImg_url()).delete();
                filterLayoutUtils.setFilterInfos(shots);
                break;
            case R.id.btn_next:
                finishShots();
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 照片交给记录编辑：从记录编辑来的返回去，否则新建记录
     */
    private void finishShots() {
        // Shots go to ImgListStorage in every case, even when empty; a caller from the record
        // screen gets RESULT_OK, and otherwise a new record screen opens only when there is at
        // least one photo.
        ImgListStorage.instance().addrecentImg(shots);
        if ("ImageInfoFragment".equals(update)) {
            setResult(RESULT_OK, new Intent());
        } else if (shots.size() > 0) {
            ActivityIntent.photoinfoActivityIntent(this);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // With no photos, back just closes the screen; otherwise a dialog's OK callback keeps them
        // through finishShots, and its cancel callback deletes every file and closes.
        if (shots.size() == 0) {
            finish();
            return;
        }
        CameraOperDialog.build(this, getString(R.string.prompt), getString(R.string.camera_unsaved),
                getString(R.string.camera_discard), getString(R.string.camera_keep), new CameraOperDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick() {
                        finishShots();
                    }

                    @Override
                    public void onCancelClick() {
                        for (ImgsInfo shot : shots) {
                            new File(shot.getImg_url()).delete();
                        }
                        finish();
                    }
                }).show();
    }

    /**
     * 相册返回的是所选的全部照片：保留仍被选中的照片，加入新选的
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10012 with data is handled; its data extra lists every chosen path,
        // not just the new ones.
        if (requestCode != 10012 || data == null) {
            return;
        }
        List<String> paths = data.getStringArrayListExtra("data");
        List<ImgsInfo> kept = new ArrayList<ImgsInfo>();
        // Example: shots A and B with a result of B and C give B (the kept object) then C (a new
        // entry), in result order; A leaves the list but its file stays.
        for (String path : paths) {
            ImgsInfo info = null;
            for (ImgsInfo shot : shots) {
                // The loop has no break, so if a path appears twice in shots, the last match is
                // kept.
                if (shot.getImg_url().equals(path)) {
                    info = shot;
                }
            }
            if (info == null) {
                info = new ImgsInfo();
                info.setImg_url(path);
                // A new entry's time is the file's last-modified time; for a missing file that is
                // 0, the epoch.
                info.setImg_curtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                        .format(new Date(new File(path).lastModified())));
            }
            kept.add(info);
        }
        shots.clear();
        shots.addAll(kept);
        filterLayoutUtils.setFilterInfos(shots);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        if (requestCode == REQUEST_LOCTION_CODE_PERMISSION) {
            // Created only after the location permission is granted; no reference is kept.
            new LocationInfoPost();
        }
    }

    @Override
    public void permissionFail(int requestCode) {
        super.permissionFail(requestCode);
        // Any denied request shows the base class tips dialog.
        showTipsDialog();
    }
}
