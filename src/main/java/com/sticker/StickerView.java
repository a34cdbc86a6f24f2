/*
 * Draws one bitmap through a Matrix. onSizeChanged fits the matrix to the view, and touches then
 * change it: moving one finger translates the bitmap, and moving two scales it about the fingers'
 * midpoint. getBounds maps the bitmap's rectangle through the matrix, so the frame, the delete
 * circle and every hit test follow the current position and size. OperationListener tells the
 * owner about taps on the picture and on the delete corner, and must be set before the picture is
 * first touched.
 */
package com.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A picture over the view, at first fitted and centred in it. One finger drags it, two fingers
 * pinch it to size. While in edit it shows a frame and a delete corner at its top right.
 */
public class StickerView extends View {
    /**
     * Radius of the delete circle in pixels; it is also the inset used when fitting, so a freshly
     * fitted sticker's circle lies inside the view.
     */
    private static final float DELETE_RADIUS = 24;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Filtering smooths the bitmap when the matrix scales it; this paint's alpha is the sticker's
     * opacity.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint();
    private final Paint deletePaint = new Paint();
    private boolean inEdit;
    private OperationListener operationListener;
    /**
     * Pointer positions from the previous event and the distance between the first two fingers;
     * each move is applied as the change from these values.
     */
    private float lastX, lastY, lastSpacing;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
    }

    public void SetStickBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * Opacity of the picture, from 0 to 1.
     */
    public void setOpacity(float opacity) {
        // The cast drops the fraction, so 0.5 gives alpha 127 and 1 gives 255.
        paint.setAlpha((int) (opacity * 255));
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Where the picture stands in this view.
     */
    private RectF getBounds() {
        // Starts from the bitmap's own rectangle; because the matrix only scales and translates,
        // the mapped result is still an axis-aligned rectangle.
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Inset by the delete corner's radius, so that the corner stays inside the view.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(DELETE_RADIUS, DELETE_RADIUS, w - DELETE_RADIUS, h - DELETE_RADIUS), Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is drawn first so that the frame and the circle appear on top of it.
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            RectF bounds = getBounds();
            canvas.drawRect(bounds, framePaint);
            // The circle is centred on the picture's top-right corner, so three quarters of it lie
            // outside the picture.
            canvas.drawCircle(bounds.right, bounds.top, DELETE_RADIUS, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF bounds = getBounds();
                // The delete corner is tested before the picture bounds because most of the circle
                // lies outside them. A hit within DELETE_RADIUS of the top-right corner removes
                // this view from its parent and only then tells the listener.
                if (inEdit && Math.hypot(event.getX() - bounds.right, event.getY() - bounds.top) <= DELETE_RADIUS) {
                    ((ViewGroup) getParent()).removeView(this);
                    operationListener.onDeleteClick();
                    return true;
                }
                // A touch beside the picture goes on to the views below.
                if (!bounds.contains(event.getX(), event.getY())) {
                    return false;
                }
                // onTop is always called; onEdit is called only when the sticker is not already in
                // edit, so touching a sticker that is being edited does not report it again.
                operationListener.onTop(this);
                if (!inEdit) {
                    operationListener.onEdit(this);
                }
                // The drag starts from the down position.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Later pinch ratios are measured from this spacing; without the reset, the first
                // two-finger move would compare against a spacing from an earlier gesture.
                lastSpacing = spacing(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                // With more than one finger down, only pointers 0 and 1 are used.
                if (event.getPointerCount() > 1) {
                    float spacing = spacing(event);
                    // The size changes by the ratio of the new spacing to the last one, about the
                    // fingers' midpoint; for example, fingers moving from 120 apart to 60 apart
                    // halve the size, and the midpoint stays where it was.
                    matrix.postScale(spacing / lastSpacing, spacing / lastSpacing,
                            (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastSpacing = spacing;
                } else {
                    // getX() without an index gives pointer 0; the step is its movement since the
                    // previous event.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
        }
        // Every event after an accepted down is consumed, so the later moves and ups reach this
        // view.
        return true;
    }

    private static float spacing(MotionEvent event) {
        // Needs at least two pointers, since it reads indexes 0 and 1.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
