/*
 * Detects soft keyboard height changes from the activity lifecycle by measuring the window's
 * visible display frame. When an activity resumes, the class counts the views under its content
 * view that implement KeyboardInputListener. If there is at least one and no decor view is tracked
 * yet, it attaches a global layout listener to that activity's decor view. On each layout pass,
 * the listener compares the visible height with the previous pass and reports to the
 * KeyboardListener. When the tracked activity is destroyed while holding such views, the listener is detached and
 * the stored references are cleared, so one decor view is tracked at a time.
 */
package com.bririzo.core.utils.keyboard.callback;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsControllerCompat;

import com.bririzo.core.edit.KeyboardInputListener;
import com.bririzo.core.utils.keyboard.listener.KeyboardListener;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks{
    private volatile View decorView;
    private Window window;
    private WindowInsetsControllerCompat controller;
    private KeyboardListener keyboardListener;
    public View getDecorView() {
        return decorView;
    }
    public Window getWindow() {
        return window;
    }
    public WindowInsetsControllerCompat getController() {
        return controller;
    }
    public void setKeyboardListener(KeyboardListener keyboardListener){
        this.keyboardListener = keyboardListener;
    }


    /**
     * Recursively counts the descendants that implement KeyboardInputListener; the passed view
     * itself is never counted, and null or a non-group view gives 0. A child that is both a
     * listener and a group is counted once, and its own descendants are added.
     */
    public int traverseViewGroup(View targetView) {
        if (targetView == null) return 0;
        if (targetView instanceof ViewGroup) {
            int count = 0;
            for (int i = 0; i < ((ViewGroup) targetView).getChildCount(); i++) {
                View child = ((ViewGroup) targetView).getChildAt(i);
                if (child instanceof KeyboardInputListener) {
                    count ++;
                }
                if (child instanceof ViewGroup) {
                    count += traverseViewGroup(((ViewGroup) targetView).getChildAt(i));
                }
            }
            return count;
        } else {
            return 0;
        }
    }

    /**
     * A change in visible height counts as the keyboard appearing or disappearing only if it
     * exceeds this many pixels; smaller changes, such as bar resizes, are ignored.
     */
    public final int MIN_KEYBOARD_HEIGHT_PX = 100;
    public final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

        private final Rect windowVisibleDisplayFrame = new Rect();
        private int lastVisibleDecorViewHeight;

        @Override
        public void onGlobalLayout() {
            if (decorView == null) {
                return;
            }
            decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
            final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();

            // On the first pass the stored height is still 0, so the pass only records a baseline
            // and reports nothing.
            if (lastVisibleDecorViewHeight != 0) {
                // Shrink case, for example last 2000 and now 1200: 2000 > 1300, so the keyboard is
                // shown, and with a decor height of 2200 and a frame bottom of 1300 the reported
                // height is 900.
                if (lastVisibleDecorViewHeight > visibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX) {
                    int currentKeyboardHeight = decorView.getHeight() - windowVisibleDisplayFrame.bottom;
                    if (keyboardListener != null) {
                        keyboardListener.onKeyBoardHeightChange(currentKeyboardHeight, windowVisibleDisplayFrame.bottom);
                    }
                } else if (lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX < visibleDecorViewHeight) {
                    // The visible area grew by more than the threshold, which is read as the
                    // keyboard closing, so 0, 0 is reported.
                    if (keyboardListener != null) {
                        keyboardListener.onKeyBoardHeightChange(0, 0);
                    }
                }
            }
            // Stored on every pass, so each comparison is against the previous layout only; a
            // change spread over several steps that are each under 100 px is never reported.
            lastVisibleDecorViewHeight = visibleDecorViewHeight;

        }
    };

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Only the first qualifying activity is tracked; later resumes are ignored until the
        // tracked decor view is cleared in onActivityDestroyed.
        if (decorView != null) {
            return;
        }
        int targetCount = traverseViewGroup(activity.findViewById(android.R.id.content));

        if (targetCount > 0) {
            decorView = activity.getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }
    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // References are cleared only when the destroyed activity itself holds listener views, so
        // destroying an unrelated activity keeps tracking alive.
        int targetCount = traverseViewGroup(activity.findViewById(android.R.id.content));
        if (targetCount > 0 && decorView == activity.getWindow().peekDecorView()) {
            if (decorView != null) {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
            window = null;
            decorView = null;
            controller = null;
        }
    }
}
