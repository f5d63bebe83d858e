/*
 * Turns captured photo bytes into a saved image on a worker thread. The bytes are decoded, rotated
 * by mRotation and, when the watermark preference is on, stamped with text by BitmapUtil. Next, a
 * snapshot of a given view is rotated, stretched over the photo and drawn on top, and the result
 * is written to the given path. When start() is called, run() hands a message straight to
 * sendHandler, so this thread does the work. The result path, or null after an IOException, is
 * posted to mHandler with what = mTag and arg2 = mCount. On InterruptedException no message is
 * posted.
 */
package com.gardevik.photoexplorer.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.gardevik.photoexplorer.camera.common.ui.ImageUtils;
import com.gardevik.photoexplorer.util.BitmapUtil;
import com.gardevik.photoexplorer.util.SharedPreferencesUtil;

import java.io.IOException;

/**
 * 照片保存到指定路径线程
 */
public class ImgSaveLoadThread extends Thread {
    private byte[] mData;
    private String mPath;
    private int mRotation;
    private Handler mHandler;
    /**
     * Index the caller passed in; it is returned as arg2 so the caller can match the result to its
     * request.
     */
    private int mCount;
    /**
     * Message code for the result, returned as what.
     */
    private int mTag;
    /**
     * View whose drawing becomes the overlay on the photo.
     */
    private View view;
    private Handler sendHandler;

    public ImgSaveLoadThread(byte[] data, String locImgPath, int rotation, Handler handler,
                             int index, int tag, View v) {
        mData = data;
        mPath = locImgPath;
        mRotation = rotation;
        mHandler = handler;
        mCount = index;
        mTag = tag;
        view = v;
        // Created on the constructing thread, but run() hands its message straight to it, so the
        // save work runs on this thread and not on that thread's Looper.
        sendHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        try {
                            String retImgPath = saveToSDCard(mData, mPath);
                            sendMessageMainView(retImgPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                            sendMessageMainView(null);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        };
    }

    @Override
    public void run() {
        // The thread was built without a Runnable, so super.run() does nothing here.
        super.run();
        if (sendHandler != null ){
            Message message = new Message();
            message.what = 1;
            sendHandler.handleMessage(message);
        }
    }

    public void cancelDownload() {
        this.interrupt();
    }

    /**
     * 保存照片到文件夹
     *
     * @param data        照片数据
     * @param path         照片全路径
     * @return 照片全路径
     * @throws IOException
     * @throws InterruptedException
     */
    public String saveToSDCard(byte[] data, String path) throws IOException, InterruptedException {
        Bitmap b = null;
        Bitmap rotaBitmap = null;
        String imagePath = null;
        // Null or undecodable data leaves decoded null, so nothing is saved and null is returned.
        // The decoded image is copied as a mutable ARGB_8888 bitmap.
        Bitmap decoded = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (decoded != null) {
            b = decoded.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (b != null) {
            rotaBitmap = getRotateBitmap(b, mRotation);
            // After rotation the unrotated copy is no longer needed and is freed.
            b.recycle();
        }
        // The text-stamped bitmap replaces the rotated one only when stamping succeeded.
        if (SharedPreferencesUtil.getWaterMark() && rotaBitmap != null) {
            Bitmap textBitmap = BitmapUtil.saveTextBitmap(rotaBitmap);
            if (textBitmap != null) {
                rotaBitmap = textBitmap;
            }
        }
        // The snapshot is null for a view with zero size. addWatermark then returns the photo
        // itself, so waterBitmap is the same object as rotaBitmap.
        Bitmap newBitmap = getBitmapFromView(view);
        Bitmap waterBitmap = addWatermark(rotaBitmap,newBitmap);
        if (rotaBitmap != null) {
            imagePath = ImageUtils.saveToFile(path, waterBitmap);
        }
        // With no photo decoded there is nothing to free and null is returned.
        if (rotaBitmap != null)
            rotaBitmap.recycle();
        if (newBitmap != null)
            newBitmap.recycle();
        if (waterBitmap != null)
            waterBitmap.recycle();
        return imagePath;
    }

    /**
     * 旋转照片方向
     *
     * @param b             原图
     * @param rotateDegree 旋转角度
     * @return 新图
     */
    private Bitmap getRotateBitmap(Bitmap b, float rotateDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegree);
        Bitmap rotaBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix,
                false);
        return rotaBitmap;
    }

    private void sendMessageMainView(String path) {
        Message msg = Message.obtain();
        // Example: tag 3 and index 2 reach the handler as what = 3, arg2 = 2, obj = the saved
        // path.
        msg.what = mTag;
        msg.arg2 = mCount;
        msg.obj = path;
        mHandler.sendMessage(msg);
    }

    //截取水印图view
    private Bitmap getBitmapFromView(View view){
        Bitmap bitmap = null;
        try{
            int w = view.getWidth();
            int h = view.getHeight();
            // A zero width or height yields no snapshot. layout(0, 0, w, h) places the view at the
            // origin at its current size before it is drawn.
            if(w != 0 && h != 0){
                bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.layout(0,0,w,h);
                view.draw(canvas);
            }
        } catch (Exception e){
            bitmap = null;
            e.getStackTrace();
        }
        // The overlay is turned 90° less than the photo: mRotation 90 gives 0°, and 270 gives
        // 180°.
        return bitmap == null ? null : getRotateBitmap(bitmap,mRotation-90);
    }

    /**
     * 添加水印
     * @param watermark 水印图片
     * @param src  底图
     * @return
     */
    private Bitmap addWatermark(Bitmap src, Bitmap watermark) {
        Bitmap bitmap = null;
        if(src == null || watermark == null){
            return src;
        }
        int sWid =src.getWidth();
        int sHei = src.getHeight();
        int wWid = watermark.getWidth();
        int wHei = watermark.getHeight();
        if (sWid == 0 || sHei == 0) {
            return null;
        }

        bitmap = Bitmap.createBitmap(sWid, sHei, Bitmap.Config.ARGB_8888);
        // The scales stretch the overlay to exactly the photo's size, for example photo 3000×4000
        // and overlay 1080×1440 give 2.78 on both axes. Aspect is not kept when the two ratios
        // differ.
        float scaleWidth = (float)sWid/(float)wWid;
        float scaleHeight = (float)sHei/(float)wHei;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap wBitmap = Bitmap.createBitmap(watermark,0,0,wWid,wHei,matrix,true);
        try{
            Canvas cv = new Canvas(bitmap);
            // The photo is drawn first and the overlay over it, both from the top-left corner.
            cv.drawBitmap(src,0,0,null);
            cv.drawBitmap(wBitmap,0,0,null);
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
        } catch (Exception e){
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }
}
