/*
 * Receives tap, long-press and raw touch events; each returns whether the event was consumed.
 */
package com.bririzo.ui.proxy;

import android.view.MotionEvent;

public interface IInputEventHandler {

    boolean onSingleTapUp(float x, float y);

    boolean onLongPress(float x, float y);

    boolean onTouchEvent(MotionEvent event);
}
