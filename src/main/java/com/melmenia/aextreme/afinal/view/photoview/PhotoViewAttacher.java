/*
 * The image matrix is base, the fit-centre of the drawable in the view, followed by supp, the
 * user's zoom and pan. Each gesture edits supp, then apply re-clamps it and pushes the combined
 * matrix to the view. Every touch goes to both the platform tap detector and the
 * ScaleDragDetector. A fling runs an OverScroller stepped once per animation frame. update must
 * run whenever the drawable or view size changes, which PhotoView and onLayoutChange do.
 */
package com.melmenia.aextreme.afinal.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.melmenia.aextreme.afinal.view.photoview.gestures.GestureDetector;
import com.melmenia.aextreme.afinal.view.photoview.gestures.OnGestureListener;
import com.melmenia.aextreme.afinal.view.photoview.gestures.ScaleDragDetector;

/**
 * Makes an ImageView zoomable: the drawable is fitted to the view, then pinch (up to 3x), drag,
 * fling and double tap (fit / 2x) move it, never leaving a gap that could be filled. A single tap
 * clicks the view and reports where on the photo it landed.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener, OnGestureListener {

    public interface OnPhotoTapListener {
        /** x and y are fractions (0-1) of the shown photo's width and height. */
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    /**
     * Pinching may go down to 0.75x, but lifting the finger below 1x snaps back to the fit.
     */
    private static final float MIN_SCALE = 0.75f, MAX_SCALE = 3f, DOUBLE_TAP_SCALE = 2f;

    private final ImageView view;
    private final GestureDetector scaleDrag;
    private final android.view.GestureDetector taps;
    private final OverScroller scroller;
    /**
     * draw is scratch space for base followed by supp. Only supp carries user state.
     */
    private final Matrix base = new Matrix(), supp = new Matrix(), draw = new Matrix();
    private final RectF rect = new RectF();
    /**
     * rect and values are reused on every event. A rect from getDisplayRect is overwritten by the
     * next call.
     */
    private final float[] values = new float[9];
    private OnPhotoTapListener photoTapListener;
    private int flingX, flingY;

    public PhotoViewAttacher(ImageView imageView) {
        view = imageView;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setOnTouchListener(this);
        view.addOnLayoutChangeListener(this);
        scroller = new OverScroller(view.getContext());
        scaleDrag = new ScaleDragDetector(view.getContext());
        scaleDrag.setOnGestureListener(this);
        taps = new android.view.GestureDetector(view.getContext(), new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // performClick runs the view's own click listener. The touch listener consumes
                // events, so it would otherwise not fire.
                view.performClick();
                if (photoTapListener != null) {
                    RectF r = getDisplayRect();
                    if (r.contains(e.getX(), e.getY())) {
                        // For example, with the photo shown at left 100 and width 400, a tap at x
                        // 300 gives 0.5.
                        photoTapListener.onPhotoTap(view, (e.getX() - r.left) / r.width(), (e.getY() - r.top) / r.height());
                    } else {
                        photoTapListener.onOutsidePhotoTap();
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At 1x the factor is 2 and zooms in around the tap. At 2.5x it is 1/2.5 = 0.4,
                // back to the fit. The 1.01 margin absorbs float drift.
                float factor = (getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE) / getScale();
                supp.postScale(factor, factor, e.getX(), e.getY());
                apply();
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    /** Fits the current drawable to the view and drops any zoom. */
    public void update() {
        Drawable d = view.getDrawable();
        // Before first layout the size is 0. onLayoutChange calls again once a size is known.
        if (d == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        // CENTER keeps the aspect ratio. For example, a 1000x500 drawable in a 400x400 view
        // becomes 400x200 at top 100.
        base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, view.getWidth(), view.getHeight()), Matrix.ScaleToFit.CENTER);
        supp.reset();
        apply();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change in size refits the image. A pure move keeps the zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a drawable the touch is left to the view, since getDisplayRect needs one.
        if (view.getDrawable() == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new finger stops any fling. forceFinished makes the pending flingStep return.
            scroller.forceFinished(true);
        }
        taps.onTouchEvent(ev);
        scaleDrag.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && getScale() < 1f) {
            supp.reset();
            apply();
        }
        // Every touch is consumed so later events of the gesture keep arriving here.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Moves in screen pixels. apply may take back part of the move at the photo's edges.
        supp.postTranslate(dx, dy);
        apply();
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // For example, at 2.8x with factor 1.2, 3.36 clamps to 3, so the applied factor is 3/2.8 ≈
        // 1.07.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * scaleFactor));
        float factor = target / getScale();
        supp.postScale(factor, factor, focusX, focusY);
        apply();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF r = getDisplayRect();
        // The scroll position is minus the photo's left edge. A left edge of -150 on an 800-wide
        // photo in a 400 view gives 150, with range 0 to 400. Keeping the current value in the
        // bounds pins a photo narrower than the view. With left 50, the position is -50 and both
        // bounds are -50.
        flingX = Math.round(-r.left);
        flingY = Math.round(-r.top);
        scroller.fling(flingX, flingY, Math.round(velocityX), Math.round(velocityY),
                Math.min(flingX, 0), Math.max(flingX, Math.round(r.width()) - view.getWidth()),
                Math.min(flingY, 0), Math.max(flingY, Math.round(r.height()) - view.getHeight()));
        view.postOnAnimation(this::flingStep);
    }

    private void flingStep() {
        if (scroller.isFinished() || !scroller.computeScrollOffset()) {
            return;
        }
        int x = scroller.getCurrX(), y = scroller.getCurrY();
        // The position grows as the photo moves left, so the translation is old minus new. A step
        // from 150 to 170 moves the photo by -20.
        supp.postTranslate(flingX - x, flingY - y);
        apply();
        flingX = x;
        flingY = y;
        view.postOnAnimation(this::flingStep);
    }

    private float getScale() {
        supp.getValues(values);
        // supp holds only uniform scale and translation, so this is the zoom relative to the fit.
        return values[Matrix.MSCALE_X];
    }

    /** The drawable's bounds on screen. */
    private RectF getDisplayRect() {
        Drawable d = view.getDrawable();
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        draw.set(base);
        draw.postConcat(supp);
        draw.mapRect(rect);
        return rect;
    }

    /** Keeps the photo centred on an axis where it is smaller than the view, else covering it. */
    private void apply() {
        RectF r = getDisplayRect();
        // The correction goes into supp, so it persists and the next gesture starts from the
        // clamped position.
        supp.postTranslate(offset(r.left, r.right, view.getWidth()), offset(r.top, r.bottom, view.getHeight()));
        draw.set(base);
        draw.postConcat(supp);
        view.setImageMatrix(draw);
    }

    private static float offset(float start, float end, float size) {
        if (end - start <= size) {
            // Smaller than the view: centre it. For example, size 400 with start 50 and end 250
            // gives (400-200)/2 - 50 = 50, moving start to 100.
            return (size - (end - start)) / 2 - start;
        }
        // Larger than the view: close a gap at either edge. For example, start 30 and end 630 in
        // size 400 shifts by -30.
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
