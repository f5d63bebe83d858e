/*
 * Converts dp to pixels, rounding positive results to nearest: 3dp at density 1.5 gives 5.
 */
package com.gardevik.photoexplorer.util;

import android.content.Context;

/**
 * dp与px转换
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
