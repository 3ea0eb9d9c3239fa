/*
 * Moves the given view along with the soft keyboard while a keyboard insets animation runs. Each
 * frame it translates the view by the keyboard inset, net of the system bars and clamped at zero.
 * The deferred flag limits this to the span between a keyboard animation's onPrepare and onEnd.
 */
package com.bririzo.core.utils.keyboard.callback;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bririzo.core.utils.keyboard.UiType;

import java.util.List;

public class ViewAutoMoveCallback extends WindowInsetsAnimationCompat.Callback {
    private final View view;
    private boolean deferredInsets = false;
    public ViewAutoMoveCallback(int persistentInsetTypes, View view) {
        super(persistentInsetTypes);
        this.view = view;
    }


    @Override
    public void onPrepare(@NonNull WindowInsetsAnimationCompat animation) {
        // This method is called first, before the animation starts.
        // We use it to track when any insets types of interest are animating.
        if ((animation.getTypeMask() & UiType.KEYBOARD) != 0) {
            deferredInsets = true;
        }
    }

    @NonNull
    @Override
    public WindowInsetsCompat onProgress(
            @NonNull WindowInsetsCompat windowInsets,
            @NonNull List<WindowInsetsAnimationCompat> runningAnimations) {
        // A null view turns this into a pass-through that returns the insets unchanged.
        if (deferredInsets && view != null) {
            Insets keyboardInsets = Insets.subtract(windowInsets.getInsets(UiType.KEYBOARD), windowInsets.getInsets(UiType.ALL_BARS));
            // Ensure keyboardInsets are non-negative.
            keyboardInsets = Insets.max(keyboardInsets, Insets.NONE);
            // Left and right insets shift the view sideways; with the usual bottom-only keyboard
            // this stays 0.
            view.setTranslationX(keyboardInsets.left - keyboardInsets.right);
            // A bottom inset of 770 gives a translationY of -770, lifting the view above the
            // keyboard; when the hide animation reaches an inset of 0, the view returns to its
            // original position.
            view.setTranslationY(keyboardInsets.top - keyboardInsets.bottom);
        }
        return windowInsets;
    }

    @Override
    public void onEnd(WindowInsetsAnimationCompat animation) {
        if (this.deferredInsets && (animation.getTypeMask() & UiType.KEYBOARD) != 0) {
            deferredInsets = false;
        }
    }
}
