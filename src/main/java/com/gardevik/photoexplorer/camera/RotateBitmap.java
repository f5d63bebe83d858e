/*
 * Rotates a bitmap and crops from it a region given in screen coordinates, optionally mirrored
 * left to right. The screen values are scaled by ratio = bitmap height / width. The screen y sets
 * the bitmap's x and the screen x sets its y. Crop origin and size are clamped so the region fits
 * inside the bitmap.
 */
package com.gardevik.photoexplorer.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotateBitmap {
    public static Bitmap getRotateBitmap(Bitmap b, float retatoDegree, Boolean needConvert,
                                         int x, int y, int width, int height) {
        Bitmap bitmap = null;
        if (b == null) {
            bitmap = null;
        } else {
            Matrix matrix = new Matrix();
            matrix.postRotate(retatoDegree);
            // Example: bitmap 4000×3000, width 750, height 1000, x 0, y 50. ratio = 4.0,
            // location_x = 200, location_y = 0, crop_width = 4000, crop_height = 3000. Then 200 +
            // 4000 exceeds 4000, so location_x becomes 0 and the full 4000×3000 is used.
            float ratio = (float) b.getHeight() / (float) width;
            int location_x = (int) (y * ratio);
            int location_y = (int) (x * ratio); //根据屏幕比例截屏统一图片比例
            // Takes the smaller of two candidate crop widths; the comparison uses integer
            // arithmetic.
            int crop_width = height > b.getHeight() * height / width ? b.getHeight() * height
                    / width : (int) (height * ratio); //裁切宽度
            int crop_height = width > b.getHeight() ? b.getHeight() : (int) (width * ratio); //裁切高度

            if (needConvert) {
                matrix.postScale(-1, 1);
                // For a mirrored image the start x is measured from the right edge, then clamped
                // at 0.
                location_x = b.getWidth() - (int) (height * ratio) - location_x; //镜像时裁切起点x左右对调
                location_x = location_x < 0 ? 0 : location_x;
            }

            if (location_x + crop_width > b.getWidth()) {
                if (b.getWidth() > crop_width) {
                    location_x = b.getWidth() - crop_width; //剩余宽度不够，设置裁切起点x坐标
                } else {
                    location_x = 0; //裁切宽度超过原图，取原图全宽
                    crop_width = b.getWidth();
                }
            }
            if (location_y + crop_height > b.getHeight()) {
                if (b.getHeight() > crop_height) {
                    location_y = b.getHeight() - crop_height; //剩余高度不够，设置裁切起点y坐标
                } else {
                    location_y = 0; //裁切高度超过原图，取原图全高
                    crop_height = b.getHeight();
                }
            }
            // The matrix rotates and then, if mirroring, flips the cropped region; filter false
            // means no smoothing.
            bitmap = Bitmap.createBitmap(b, location_x, location_y, crop_width, crop_height, matrix,
                false);
        }
        return bitmap;
    }
}
