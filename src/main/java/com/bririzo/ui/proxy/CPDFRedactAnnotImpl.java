/*
 * Proxy for a redaction annotation that reuses the default implementation's drawing and editing,
 * with a red frame and 10dp touch bounds. Before each draw it clears the base class's needDrawNode
 * and canModify flags when the annotation has quads, and sets them when it does not. Focus changes
 * swap between the Normal and Rollover appearance and refresh the view.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFRedactAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFScreenUtils;

public class CPDFRedactAnnotImpl extends CPDFAnnotDefaultImpl {

    private CPDFRedactAnnotation redactAnnotation;

    @Override
    public CPDFAnnotation onGetAnnotation() {
        return redactAnnotation;
    }

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, CPDFAnnotation annotation) {
        super.onInit(readerView, pageView, pdfPage, annotation);
        this.redactAnnotation = (CPDFRedactAnnotation) annotation;

        // Nodes stay off until the first onDraw decides from the quads.
        this.needDrawNode = false;
        framePaint.setColor(Color.RED);
        // Overwrites the inherited touch margin with 10dp.
        TOUCHBOUNDS = CPDFScreenUtils.dp2px(readerView.getContext(), 10);
    }

    @Override
    public void onDraw(Context context, Canvas canvas, float zoom) {
        if (this.redactAnnotation != null) {
            // Recomputed on every draw so the flags follow the annotation's current quads, and set
            // before super.onDraw uses them.
            RectF[] quadRects = redactAnnotation.getQuadRects();
            if (quadRects != null) {
                needDrawNode = false;
                canModify = false;
            } else {
                needDrawNode = true;
                canModify = true;
            }
        }
        super.onDraw(context, canvas, zoom);
    }

    @Override
    public void setFocused(boolean focused) {
        // The appearance changes only on a real transition: Normal to Rollover on gaining focus,
        // and back on losing it. A repeated call with the same state skips the refresh and
        // repaint. The base setFocused always runs afterwards.
        if (focused && appearanceType == CPDFAnnotation.AppearanceType.Normal) {
            appearanceType = CPDFAnnotation.AppearanceType.Rollover;
            onAnnotAttrChange();
            pageView.invalidate();
        } else if (!focused && appearanceType == CPDFAnnotation.AppearanceType.Rollover) {
            appearanceType = CPDFAnnotation.AppearanceType.Normal;
            onAnnotAttrChange();
            pageView.invalidate();
        }
        super.setFocused(focused);
    }
}
