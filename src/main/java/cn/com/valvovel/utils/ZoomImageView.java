/*
 * Shows a drawable through an image matrix that starts at fit-center and then follows pinch and
 * drag. fitCenter rebuilds the matrix whenever the drawable or the view size changes and records
 * mFitScale. The scale listener keeps the zoom between mFitScale and four times it, and touch
 * handling pans by the movement of the fingers' centroid. After each scale or pan, applyMatrix
 * re-centres a small image or pulls the edges of a large one back to the view borders.
 */
package cn.com.valvovel.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片：图片先居中适配显示，可放大到适配大小的4倍，放大后可拖动
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    /**
     * Single matrix shared by fitCenter, the scale listener and the drag code; each edits it in
     * place and then pushes it with setImageMatrix.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues, reused on every scale event.
     */
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Scale at which the image just fits the view. It is the lower zoom bound and the base for
     * MAX_ZOOM, and it stays 1 until fitCenter runs with a real size.
     */
    private float mFitScale = 1f;
    private float mLastX;
    private float mLastY;
    /**
     * Finger count of the previous event. It is set to 0 when a gesture ends, so the next touch
     * resets the drag origin.
     */
    private int mLastPointerCount;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is required for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Example: with mFitScale 0.5 and current scale 1.8, a factor of 1.5 would give
                // 2.7, above 2.0, so the factor becomes 2.0 / 1.8 ≈ 1.11 and the zoom lands
                // exactly at the limit.
                if (scale * factor > mFitScale * MAX_ZOOM) {
                    factor = mFitScale * MAX_ZOOM / scale;
                } else if (scale * factor < mFitScale) {
                    factor = mFitScale / scale;
                }
                // Scaling about the gesture focus keeps the point between the fingers still on
                // screen.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any new drawable discards the current zoom and pan.
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit scale depends on the view size, so a size change resets to the fitted view.
        fitCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first. A pinch scales there and the centroid move below
        // also pans, so two fingers can zoom and drag at once.
        mScaleDetector.onTouchEvent(event);
        // 以所有手指的中点拖动，手指数变化时重新取起点
        int count = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // Adding or lifting a finger makes the centroid jump. Resetting the origin keeps that jump
        // from panning the image: one finger at x=100 plus a second at 300 moves the centroid to
        // 200, which would otherwise pan the image 100 px.
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                applyMatrix();
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastPointerCount = 0;
                break;
        }
        // Consumes every event so the view keeps getting the rest of the gesture.
        return true;
    }

    /** 图片按比例缩放到控件内并居中；构造时宽高为0，不做处理 */
    private void fitCenter() {
        Drawable d = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // Skips the call before layout, when the size is 0, and skips drawables with no intrinsic
        // size, such as a ColorDrawable, which reports -1.
        if (d == null || width == 0 || height == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Example: a 1080x1920 view and a 2000x1000 image give min(0.54, 1.92) = 0.54, a 1080x540
        // image, and a translation of (0, 690) to centre it.
        mFitScale = Math.min((float) width / dw, (float) height / dh);
        mMatrix.reset();
        mMatrix.postScale(mFitScale, mFitScale);
        mMatrix.postTranslate((width - dw * mFitScale) / 2f, (height - dh * mFitScale) / 2f);
        setImageMatrix(mMatrix);
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        // MSCALE_X equals the zoom because only equal-axis scales and translations are ever
        // applied.
        return mValues[Matrix.MSCALE_X];
    }

    /** 图片小于控件时居中，大于控件时不留空白 */
    private void applyMatrix() {
        // Reached only from touch handling after its null check, so d is non-null here.
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // mapRect gives the image's current bounds in view coordinates.
        mMatrix.mapRect(rect);
        int width = getWidth();
        int height = getHeight();
        float dx = 0;
        float dy = 0;
        // Example: view width 1000 and image rect -50..850 (width 900) give dx = 50 - (-50) = 100,
        // so the image sits at 50..950.
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }
}
