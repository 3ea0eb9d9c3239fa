/*
 * Wraps the platform pinch detector so that listeners receive this wrapper and read scale and
 * focus through its getters. Touch events go in through onTouchEvent. The platform callbacks are
 * forwarded one to one, and their return values pass back unchanged.
 */
package com.bririzo.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch-zoom detector of the reader, with the contract of {@link ScaleGestureDetector}: it hands
 * the platform detector's events to a listener that receives this object.
 */
public class CustomScaleGesture {

    public interface OnScaleGestureListener {

        boolean onScale(CustomScaleGesture detector);

        boolean onScaleBegin(CustomScaleGesture detector);

        void onScaleEnd(CustomScaleGesture detector);
    }

    private final ScaleGestureDetector detector;

    public CustomScaleGesture(Context context, OnScaleGestureListener listener) {
        // Each callback hands over this wrapper rather than the platform detector, so the listener
        // never needs the platform type.
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                return listener.onScale(CustomScaleGesture.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                return listener.onScaleBegin(CustomScaleGesture.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                listener.onScaleEnd(CustomScaleGesture.this);
            }
        });
    }

    /**
     * Every touch event of the gesture must pass through here for the detector to track the
     * pointers.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    /**
     * This is the scale change since the previous scale event, so 1.1 means a tenth larger.
     */
    public float getScaleFactor() {
        return detector.getScaleFactor();
    }

    public float getFocusX() {
        return detector.getFocusX();
    }

    public float getFocusY() {
        return detector.getFocusY();
    }
}
