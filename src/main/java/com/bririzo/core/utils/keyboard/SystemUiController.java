package com.bririzo.core.utils.keyboard;

import android.app.Application;

import com.bririzo.core.utils.keyboard.callback.LifecycleCallbacks;
import com.bririzo.core.utils.keyboard.listener.KeyboardListener;

/**
 * Registers the keyboard {@link LifecycleCallbacks} with the application once, and hands the keyboard height
 * it measures to the listener set here.
 */
public class SystemUiController {

    private static volatile SystemUiController instance;

    private final LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks();

    private SystemUiController() {
        Application application = currentApplication();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public static SystemUiController getInstance() {
        if (instance == null) {
            synchronized (SystemUiController.class) {
                if (instance == null) {
                    instance = new SystemUiController();
                }
            }
        }
        return instance;
    }

    public void setKeyBoardListener(KeyboardListener keyboardListener) {
        lifecycleCallbacks.setKeyboardListener(keyboardListener);
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
