/*
 * Contract for consuming MotionEvents, reporting scale or drag state, and notifying a registered
 * OnGestureListener.
 */
package com.melmenia.aextreme.afinal.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);

    boolean onTouchEvent(MotionEvent ev);

}
