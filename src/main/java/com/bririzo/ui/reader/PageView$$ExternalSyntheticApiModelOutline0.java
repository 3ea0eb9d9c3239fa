package com.bririzo.ui.reader;

import android.text.TextPaint;

public final /* synthetic */ class PageView$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ void setUnderlineThickness(TextPaint textPaint, float f) {
        textPaint.underlineThickness = f;
    }

    public static /* synthetic */ void setUnderlineColor(TextPaint textPaint, int i) {
        textPaint.underlineColor = i;
    }
}
