/*
 * Reads and writes plain clipboard text, and builds a StaticLayout for measuring or drawing text.
 */
package com.bririzo.ui.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Clipboard text and text layout for the reader views.
 */
public class CPDFTextUtils {

    public static String getClipData(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when there is no clipboard service, no clip, or a clip with no items;
        // otherwise item 0 is coerced to text.
        if (clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip().getItemCount() == 0) {
            return null;
        }
        CharSequence text = clipboard.getPrimaryClip().getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    public static void setClipData(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    public static Layout getStaticLayout(CharSequence text, TextPaint paint, int width, Layout.Alignment alignment,
                                         float spacingMult, float spacingAdd, boolean includePad) {
        // Null text or a negative width gives null, while a width of 0 still builds a layout.
        if (text == null || width < 0) {
            return null;
        }
        // The layout covers the whole text, from 0 to its length. The builder's setLineSpacing
        // takes the added spacing first and the multiplier second, the reverse of this method's
        // parameter order.
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(alignment)
                .setLineSpacing(spacingAdd, spacingMult)
                .setIncludePad(includePad)
                .build();
    }
}
