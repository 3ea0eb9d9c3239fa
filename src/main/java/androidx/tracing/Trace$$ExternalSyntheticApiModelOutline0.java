/*
 * Static helpers that each perform exactly one Android platform operation: a constructor call, a
 * cast, a field write or a forwarded method call. They keep no state and do not depend on each
 * other, so they can be called in any order. Most share the name m and are told apart only by
 * parameter types.
 */
package androidx.tracing;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.media.session.MediaSessionManager;
import android.util.AttributeSet;
import android.view.PixelCopy$OnPixelCopyFinishedListener;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.viewpager2.widget.ViewPager2;

import dalvik.system.DelegateLastClassLoader;

import java.util.Map;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static Notification.DecoratedMediaCustomViewStyle m() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    public static NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static MediaSessionManager.RemoteUserInfo m(String str, int i, int i2) {
        return new MediaSessionManager.RemoteUserInfo(str, i, i2);
    }

    /**
     * The unchecked cast throws ClassCastException when obj does not implement the listener
     * interface.
     */
    public static PixelCopy$OnPixelCopyFinishedListener m(Object obj) {
        return (PixelCopy$OnPixelCopyFinishedListener) obj;
    }

    /**
     * The map is passed straight to the TouchDelegateInfo constructor.
     */
    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    public static void m_2() {
    }

    /**
     * Writes outConfig, a field that decoding normally fills in as output.
     */
    public static void m(BitmapFactory.Options options, Bitmap.Config config) {
        options.outConfig = config;
    }

    public static void m(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static void m(EditorInfo editorInfo, String[] strArr) {
        editorInfo.contentMimeTypes = strArr;
    }

    /**
     * Passes all six arguments unchanged to the View method on the given ViewPager2.
     */
    public static void m(ViewPager2 viewPager2, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        viewPager2.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, i, i2);
    }

    /**
     * Uses a separate name because its parameter types match the inPreferredColorSpace setter;
     * this one writes the decoded-output color space instead.
     */
    public static void m$1(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.outColorSpace = colorSpace;
    }
}
