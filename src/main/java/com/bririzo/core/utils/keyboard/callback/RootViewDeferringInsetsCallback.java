/*
 * Serves as both the insets listener and the insets animation callback for one view, so it is
 * meant to be registered as both. Every insets dispatch is consumed and stored rather than
 * applied. While a keyboard animation runs, each frame reports the keyboard height above the
 * system bars. When the animation ends, the stored insets are dispatched again to the stored view.
 * The re-dispatch relies on onApplyWindowInsets having run earlier to set the view and the insets.
 */
package com.bririzo.core.utils.keyboard.callback;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bririzo.core.utils.keyboard.UiType;
import com.bririzo.core.utils.keyboard.listener.KeyboardListener;

import java.util.List;

/**
 * A callback which pre-emptively handles when the keyboard switches states.
 *
 * <p>During animations, this class forwards the current keyboard height to the listener
 * as the animation progresses, and dispatches the most recent window insets once it ends.
 *
 */
public class RootViewDeferringInsetsCallback extends WindowInsetsAnimationCompat.Callback
        implements OnApplyWindowInsetsListener {

    private final KeyboardListener keyboardListener;
    /**
     * True from onPrepare of an animation that includes the keyboard until onEnd of such an
     * animation; progress is reported only while it is set.
     */
    private boolean deferredInsets = false;
    private WindowInsetsCompat lastWindowInsets;
    private View view;

    public RootViewDeferringInsetsCallback(int persistentInsetTypes, KeyboardListener listener) {
        super(persistentInsetTypes);
        keyboardListener = listener;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Stash the most recent windowInsets
        this.view = v;
        lastWindowInsets = insets;

        // Defer any actual dispatch to the animation callbacks
        return WindowInsetsCompat.CONSUMED;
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
        if (deferredInsets) {
            // Removes the bar insets so only the keyboard's own part is left; for example, an ime
            // bottom of 900 and a navigation bar of 130 give 770.
            Insets keyboardInsets = Insets.subtract(windowInsets.getInsets(UiType.KEYBOARD), windowInsets.getInsets(UiType.ALL_BARS));
            // Ensure keyboardInsets are non-negative.
            keyboardInsets = Insets.max(keyboardInsets, Insets.NONE);
            if (keyboardListener != null){
                // The second argument is always 0 here, unlike the layout-based path in
                // LifecycleCallbacks, which passes the frame bottom.
                keyboardListener.onKeyBoardHeightChange(keyboardInsets.bottom, 0);
            }
            return windowInsets;
        } else {
            return windowInsets;
        }
    }

    @Override
    public void onEnd(WindowInsetsAnimationCompat animation) {
        if (this.deferredInsets && (animation.getTypeMask() & UiType.KEYBOARD) != 0) {
            deferredInsets = false;

            // And finally, dispatch the most recent WindowInsets
            if (lastWindowInsets != null) {
                // Re-applies the insets that were consumed during the animation, so the view's
                // normal insets handling runs once the keyboard has settled.
                ViewCompat.dispatchApplyWindowInsets(view, lastWindowInsets);
            }
        }
    }
}
