/*
 * Callback interface that reports a touch-related integer type to an implementer.
 */
package com.gardevik.photoexplorer.util;

/***
 * 可传递触屏状态
 **/
public interface ResponseOnTouch {
    public void onTouchResponse(final int type);
}
