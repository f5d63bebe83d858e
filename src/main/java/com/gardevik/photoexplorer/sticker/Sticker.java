/*
 * Base for content placed on the view by one Matrix. Subclasses report a content size and draw in
 * content coordinates. The helpers map corners and center to view space, or map a view point back
 * for hit tests.
 */
package com.gardevik.photoexplorer.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * 贴纸：内容大小为 getWidth() x getHeight()，由矩阵放到 StickerView 上
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    /**
     * Scratch buffer shared by getMappedCenterPoint and contains.
     */
    private final float[] point = new float[2];

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Copies the values, so the caller may reuse or change its matrix afterwards.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    /**
     * 四个角在视图上的坐标：左上、右上、左下、右下
     */
    public float[] getMappedBoundPoints() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public PointF getMappedCenterPoint() {
        point[0] = getWidth() / 2f;
        point[1] = getHeight() / 2f;
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * 视图上的点是否落在贴纸内
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, for example at scale 0, invert returns false and the
        // inverse stays identity. For scale 2 then translate 10, the point (30,30) maps back to
        // (10,10).
        matrix.invert(inverse);
        point[0] = x;
        point[1] = y;
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
