/*
 * Overlay FrameLayout that draws stickers above its children and edits them by touch. Stickers are
 * kept in drawing order, and handlingSticker is the selected one. Corner icons are re-placed on
 * its mapped corners whenever they are drawn or hit-tested. A touch-down picks an icon or the
 * topmost sticker and records the start point, center, distance, angle and matrix. Later events
 * either go to the icon's StickerIconEvent, which calls back into the package-private remove,
 * flip, edit and zoom methods, or drag the sticker from the recorded matrix. save burns the
 * stickers into the photo as a JPEG.
 */
package com.gardevik.photoexplorer.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸层：盖在照片(子视图ImageView)上，画出贴纸；触摸选中、拖动贴纸，拖动角上图标缩放、旋转、翻转、删除或编辑
 */
public class StickerView extends FrameLayout {
    /**
     * Bit flags that combine, e.g. TOP | LEFT = 10. CENTER sets no side bit, so both axes are
     * centered. LEFT wins over RIGHT and TOP over BOTTOM when both are set.
     */
    public static final int CENTER = 1;
    public static final int TOP = 2;
    public static final int BOTTOM = 4;
    public static final int LEFT = 8;
    public static final int RIGHT = 16;

    /**
     * Later entries draw on top and win hit tests, since findSticker scans from the end.
     */
    private final List<Sticker> stickers = new ArrayList<Sticker>();
    private List<BitmapStickerIcon> icons = new ArrayList<BitmapStickerIcon>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sticker matrix at touch-down; drag and zoom rebuild from it each event instead of
     * compounding per-event deltas.
     */
    private final Matrix downMatrix = new Matrix();
    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private OnStickerOperationListener listener;
    private boolean locked;
    private boolean constrained;
    private boolean showBorder;
    private boolean showIcons;
    /**
     * True only while save draws the view into a bitmap, so the border and icons stay out of the
     * image.
     */
    private boolean saving;
    private float downX;
    private float downY;
    /**
     * View-space center of the selected sticker at touch-down; zooming scales and rotates about
     * this point.
     */
    private PointF center = new PointF();
    /**
     * Distance and angle in degrees of the down point from center, the baselines for zoom scale
     * and rotation.
     */
    private double downDistance;
    private double downAngle;

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);

        void onStickerEditText(@NonNull Sticker sticker);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
        setWillNotDraw(false);
    }

    /**
     * 锁定后贴纸不响应触摸
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * 拖动时贴纸中心不出视图
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /**
     * Keeps the given list itself, so later changes to it show on the next draw.
     */
    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void addSticker(Sticker sticker) {
        addSticker(sticker, CENTER);
    }

    /**
     * 贴纸缩放到视图短边的一半，按位置(CENTER、TOP、BOTTOM、LEFT、RIGHT的组合)放置，并成为当前贴纸
     */
    public void addSticker(final Sticker sticker, final int position) {
        // Width is 0 before layout, so the add is posted and retried until the view has a size.
        if (getWidth() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    addSticker(sticker, position);
                }
            });
            return;
        }
        // The longer side is scaled to half the shorter view side: in a 1080×720 view a 400×200
        // sticker gets scale 720/2/400 = 0.9, so 360×180, and centered x = (1080 − 360)/2 = 360.
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight());
        float width = sticker.getWidth() * scale;
        float height = sticker.getHeight() * scale;
        float x = (position & LEFT) != 0 ? 0 : (position & RIGHT) != 0 ? getWidth() - width : (getWidth() - width) / 2;
        float y = (position & TOP) != 0 ? 0 : (position & BOTTOM) != 0 ? getHeight() - height : (getHeight() - height) / 2;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(x, y);
        sticker.setMatrix(matrix);
        stickers.add(sticker);
        handlingSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * 用给定贴纸替换当前贴纸，位置不变
     */
    public boolean replace(Sticker sticker) {
        // Returns false when nothing is selected, since the list holds no null entry.
        int index = stickers.indexOf(handlingSticker);
        if (index < 0) {
            return false;
        }
        // The new sticker inherits the old matrix, so a larger content size grows from the same
        // mapped top-left at the same scale and rotation.
        sticker.setMatrix(handlingSticker.getMatrix());
        stickers.set(index, sticker);
        handlingSticker = sticker;
        invalidate();
        return true;
    }

    /**
     * Clears without calling onStickerDeleted for each sticker.
     */
    public void removeAllStickers() {
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    /**
     * Reached from DeleteIconEvent on release; the listener gets the sticker before the selection
     * is cleared.
     */
    void removeCurrentSticker() {
        if (handlingSticker != null) {
            stickers.remove(handlingSticker);
            if (listener != null) {
                listener.onStickerDeleted(handlingSticker);
            }
            handlingSticker = null;
            invalidate();
        }
    }

    void flipCurrentSticker() {
        if (handlingSticker != null) {
            // Mirrors in content coordinates about the sticker's own vertical center line, so it
            // flips in place whatever its rotation.
            handlingSticker.getMatrix().preScale(-1, 1, handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
            if (listener != null) {
                listener.onStickerFlipped(handlingSticker);
            }
            invalidate();
        }
    }

    void editCurrentSticker() {
        if (handlingSticker != null && listener != null) {
            listener.onStickerEditText(handlingSticker);
        }
    }

    /**
     * 按触点到贴纸中心的距离和角度相对按下时的变化缩放、旋转当前贴纸
     */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        // A down point exactly at the center gives distance 0, and dividing by it would make the
        // scale infinite.
        if (handlingSticker == null || downDistance == 0) {
            return;
        }
        // If the down point was 100 from center at 0° and the finger is now 150 away at 90°, the
        // sticker scales by 1.5 and rotates 90° about center. Because it starts from downMatrix,
        // the result depends only on the current position.
        float scale = (float) (distance(event.getX(), event.getY()) / downDistance);
        float degrees = (float) (angle(event.getX(), event.getY()) - downAngle);
        Matrix matrix = new Matrix(downMatrix);
        matrix.postScale(scale, scale, center.x, center.y);
        matrix.postRotate(degrees, center.x, center.y);
        handlingSticker.setMatrix(matrix);
        invalidate();
    }

    void zoomFinished() {
        if (handlingSticker != null && listener != null) {
            listener.onStickerZoomFinished(handlingSticker);
        }
    }

    private double distance(float x, float y) {
        return Math.hypot(x - center.x, y - center.y);
    }

    private double angle(float x, float y) {
        return Math.toDegrees(Math.atan2(y - center.y, x - center.x));
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        // Icons count only when they are shown and a sticker is selected. They are placed first so
        // hits match the current matrix.
        if (!showIcons || handlingSticker == null) {
            return null;
        }
        placeIcons();
        for (BitmapStickerIcon icon : icons) {
            if (icon.isHit(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private void placeIcons() {
        float[] corners = handlingSticker.getMappedBoundPoints();
        // Icon radius is 12dp in pixels. Gravity indexes the LT, RT, LB, RB corner pairs, e.g.
        // RIGHT_BOTTOM = 3 reads corners[6] and corners[7].
        float radius = 12 * getResources().getDisplayMetrics().density;
        for (BitmapStickerIcon icon : icons) {
            int corner = icon.getGravity();
            icon.place(corners[corner * 2], corners[corner * 2 + 1], radius);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes the gesture from the children only when the down lands on an icon or a sticker, so
        // the photo still gets other touches.
        if (!locked && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // The icon hit is checked first; an icon hit keeps the current selection, since
                // icons sit on the selected sticker.
                currentIcon = findIcon(x, y);
                if (currentIcon == null) {
                    handlingSticker = findSticker(x, y);
                }
                // A down on empty space clears the selection and returns false, so this view gets
                // no further events of that gesture.
                if (handlingSticker == null) {
                    invalidate();
                    return false;
                }
                // These baselines feed both the drag and the zoom that follow.
                center = handlingSticker.getMappedCenterPoint();
                downDistance = distance(x, y);
                downAngle = angle(x, y);
                downMatrix.set(handlingSticker.getMatrix());
                if (currentIcon != null && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionDown(this, event);
                } else if (listener != null) {
                    listener.onStickerTouchedDown(handlingSticker);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                } else if (handlingSticker != null) {
                    float dx = x - downX;
                    float dy = y - downY;
                    if (constrained) {
                        // Keeps the moved center inside the view: with center.x 100 and width 500,
                        // dx is held to [−100, 400].
                        dx = Math.max(-center.x, Math.min(getWidth() - center.x, dx));
                        dy = Math.max(-center.y, Math.min(getHeight() - center.y, dy));
                    }
                    Matrix matrix = new Matrix(downMatrix);
                    matrix.postTranslate(dx, dy);
                    handlingSticker.setMatrix(matrix);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    if (currentIcon.getIconEvent() != null) {
                        currentIcon.getIconEvent().onActionUp(this, event);
                    }
                    // Clearing the icon means the next gesture starts fresh.
                    currentIcon = null;
                } else if (handlingSticker != null && listener != null) {
                    // Movement under 10 px on both axes counts as a click, otherwise as the end of
                    // a drag.
                    if (Math.abs(x - downX) < 10 && Math.abs(y - downY) < 10) {
                        listener.onStickerClicked(handlingSticker);
                    } else {
                        listener.onStickerDragFinished(handlingSticker);
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // No border or icons when nothing is selected or while saving.
        if (handlingSticker == null || saving) {
            return;
        }
        float[] p = handlingSticker.getMappedBoundPoints();
        if (showBorder) {
            // Draws the edges LT→RT→RB→LB→LT; the points array holds pairs in LT, RT, LB, RB
            // order, so RB is (p[6], p[7]).
            canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                    p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, borderPaint);
        }
        if (showIcons) {
            placeIcons();
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas);
            }
        }
    }

    /**
     * 把照片连同贴纸写成JPEG：照片已载入时按照片原尺寸，否则按视图大小
     */
    public boolean save(File file) {
        // The photo is the first child when it is an ImageView.
        ImageView photo = getChildCount() > 0 && getChildAt(0) instanceof ImageView ? (ImageView) getChildAt(0) : null;
        Bitmap bitmap;
        if (photo != null && photo.getDrawable() instanceof BitmapDrawable) {
            Bitmap source = ((BitmapDrawable) photo.getDrawable()).getBitmap();
            // A mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable
            // bitmap.
            bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
            // toView maps bitmap pixels to this view. First it scales by intrinsic size over pixel
            // size (a 2000 px bitmap with intrinsic width 1000 gives 0.5), then applies the image
            // matrix, then offsets by the child's position plus padding.
            Matrix toView = new Matrix(photo.getImageMatrix());
            toView.preScale(photo.getDrawable().getIntrinsicWidth() / (float) source.getWidth(),
                    photo.getDrawable().getIntrinsicHeight() / (float) source.getHeight());
            toView.postTranslate(photo.getLeft() + photo.getPaddingLeft(), photo.getTop() + photo.getPaddingTop());
            Matrix toPhoto = new Matrix();
            // The inverse maps view coordinates onto photo pixels, so stickers land where they
            // appear, at the photo's resolution.
            toView.invert(toPhoto);
            Canvas canvas = new Canvas(bitmap);
            canvas.concat(toPhoto);
            for (Sticker sticker : stickers) {
                sticker.draw(canvas);
            }
        } else {
            // Without a bitmap photo, the whole view, children and stickers, is rendered at view
            // size, with saving hiding the editing marks.
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            saving = true;
            draw(new Canvas(bitmap));
            saving = false;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Writes at quality 100 and returns false on IOException. The bitmap is recycled in
            // finally, so it is unusable after save returns.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
