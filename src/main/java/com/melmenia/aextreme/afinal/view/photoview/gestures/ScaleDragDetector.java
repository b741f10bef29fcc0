/*
 * Turns raw MotionEvents into scale, drag and fling callbacks on one OnGestureListener. Each event
 * goes first to the platform ScaleGestureDetector and then to onDragEvent, which follows the
 * average position of the pointers still down. The drag flag, the last centre and the
 * VelocityTracker persist across the events of one gesture, and its down, up or cancel resets
 * them. setOnGestureListener must run before events arrive, because the callbacks call the
 * listener directly.
 */
package com.melmenia.aextreme.afinal.view.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.melmenia.aextreme.afinal.view.photoview.log.Logger;
import com.melmenia.aextreme.afinal.view.photoview.log.LoggerDefault;

/**
 * GestureDetector for pinch-zoom, drags of the pointers' centre (once past the touch slop) and
 * flings at the end of a drag. Fling velocities are in scroll direction (opposite to the finger).
 */
public class ScaleDragDetector implements GestureDetector {

    private static final Logger LOG = new LoggerDefault();

    private final ScaleGestureDetector scaleDetector;
    private final float touchSlop, minFlingVelocity;
    private OnGestureListener listener;
    /**
     * Non-null only from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; the null checks cover a
     * stream that starts without a down.
     */
    private VelocityTracker velocityTracker;
    private float lastX, lastY;
    /**
     * Latches true once the centre has moved touchSlop away, and stays true until the gesture
     * ends.
     */
    private boolean dragging;

    public ScaleDragDetector(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    // If the event is left unhandled, ScaleGestureDetector keeps accumulating span
                    // change instead of passing on a NaN or infinite factor.
                    return false;
                }
                listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            scaleDetector.onTouchEvent(ev);
            onDragEvent(ev);
        } catch (IllegalArgumentException e) {
            // Pointer indices can go stale between events on some devices.
            LOG.w("ScaleDragDetector", "touch event dropped", e);
        }
        // Returns true even for a dropped event, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    private void onDragEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // On ACTION_POINTER_UP the lifting finger is still in the event, so it is left out of the
        // centre. For fingers at (100,100) and (200,100), with the second lifting, the centre is
        // (100,100), not (150,100).
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != lifted) {
                x += ev.getX(i);
                y += ev.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                dragging = false;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Re-basing on a pointer change keeps the centre's jump from reading as a drag;
                // otherwise the example above would emit dx = -50.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                // Below the slop, lastX and lastY stay at the down point, so small moves add up.
                // With touchSlop 16, a total move of (10, 12) is about 15.6 and gives no drag,
                // while (11, 12) starts one.
                dragging = dragging || Math.hypot(dx, dy) >= touchSlop;
                if (dragging) {
                    // Drags are not reported during a pinch, but the centre still advances, so its
                    // movement during the pinch is not replayed as a drag afterwards.
                    if (!scaleDetector.isInProgress()) {
                        listener.onDrag(dx, dy);
                    }
                    lastX = x;
                    lastY = y;
                }
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // A unit of 1000 gives velocities in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity(), vy = velocityTracker.getYVelocity();
                    // Either axis alone reaching the minimum counts as a fling.
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= minFlingVelocity) {
                        listener.onFling(lastX, lastY, -vx, -vy);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP falls through to here too, so every gesture that ends in up or cancel
                // has its tracker recycled.
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
    }
}
