/*
 * Shrinks a decoded image so it fits within 600 pixels wide and 800 tall while keeping its aspect
 * ratio. The path overload decodes the file and hands the bitmap to the bitmap overload. That
 * overload decides from orientation which side to size first and clamps the other side if it
 * overflows. Once a distinct scaled copy exists, the input bitmap is recycled, so callers must not
 * use it afterwards.
 */
package com.gardevik.photoexplorer.albums;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 *
 *  processing bitmap to show thumbnail
 */

public class BitmapUtilities {

    public static Bitmap getBitmapThumbnail(String bitmapPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
        return getBitmapThumbnail(bitmap);
    }

    public static Bitmap getBitmapThumbnail(Bitmap bitmap) {
        // keep the width of thumbnail equal to 600 and height equal to 800 at most
        final int newWidth = 600;
        final int newHeight = 800;
        Bitmap result = null;
        // A null bitmap, as BitmapFactory returns when decoding fails, leaves result null, so null
        // is returned.
        if (bitmap == null) {
        } else if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            result = bitmap;
        } else if (bitmap.getWidth() > bitmap.getHeight()) { // scale by width
            // Example: 1200x900 gives rate 1.333 and width 1066, which is over 600, so it is
            // clamped to 600 wide and 450 tall.
            if (bitmap.getHeight() < newHeight
                    && bitmap.getWidth() <= newWidth) {
                result = bitmap;
            } else {
                double rate = (double) bitmap.getWidth()
                        / (double) bitmap.getHeight();
                int width = (int) (newHeight * rate);
                int height = newHeight;
                if (width > newWidth) {
                    width = newWidth;
                    height = (int) (width / rate);
                }
                // With an extreme ratio, such as 6000x1, the clamped height truncates to 0, so the
                // original is kept instead of scaling to an empty bitmap.
                if (width == 0 || height == 0) {
                    result = bitmap;
                } else {
                    result = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    // createScaledBitmap can hand back the same object when the size is unchanged,
                    // as with 600x700 (rate 1.167 gives 600x700 again); recycling it then would
                    // break the returned result.
                    if (result != bitmap) {
                        bitmap.recycle();
                    }
                }
            }
        } else { // scale by height

            // Square images also take this branch and are sized from the 600 width, so 700x700
            // becomes 600x600.
            if (bitmap.getWidth() < newWidth && bitmap.getHeight() <= newHeight) {
                result = bitmap;
            } else {
                double rate = (double) bitmap.getHeight() / (double) bitmap.getWidth();
                int height = (int) (newWidth * rate);
                int width = newWidth;
                if (height > newHeight) {
                    height = newHeight;
                    width = (int) (height / rate);
                }
                if (width == 0 || height == 0) {
                    result = bitmap;
                } else {
                    result = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    if (result != bitmap) {
                        bitmap.recycle();
                    }
                }
            }
        }
        return result;
    }
}
