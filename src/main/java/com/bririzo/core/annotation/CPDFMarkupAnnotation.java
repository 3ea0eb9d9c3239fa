/*
 * Base wrapper for native markup annotations, caching color, alpha, marked text and quad regions
 * read in the constructor. Quads travel to and from native code as flat point arrays, four points
 * per rectangle, converted in the constructor and in setQuadRects. Color and alpha setters call
 * the change listener first when the value differs and needListener is set, and update the cache
 * only on success. The nested attribute class copies these values for undo and writes them back
 * with the listener off.
 */
package com.bririzo.core.annotation;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.utils.ColorUtils;

/**
 * The wrapper class of the markup annotation.
 */
public abstract class CPDFMarkupAnnotation extends CPDFAnnotation {
    /**
     * One rectangle per native quad; stays null when native code reports no points.
     */
    private RectF[] quadRects;
    private String text;
    private int color;
    private int alpha;

    public CPDFMarkupAnnotation(long handle, Type type) {
        super(handle, type);
        color = ColorUtils.parseColor(super.getRGBColor());
        alpha = (int) (super.getTransparency() * 255f + 0.5f);
        text = nativeGetMarkedText(annotPtr);
        // Point 4i is the lower-left corner, 4i+1 the lower-right and 4i+2 the upper-left,
        // matching setQuadRects; e.g. (10,20),(50,20),(10,40),(50,40) give left 10, top 40, right
        // 50, bottom 20. Integer division drops leftover points, so 6 points yield one rect.
        PointF[] quadPoints = nativeGetQuadPoints(annotPtr);
        if (quadPoints != null && quadPoints.length > 0) {
            quadRects = new RectF[quadPoints.length / 4];
            for (int i = 0; i < quadRects.length; i++) {
                quadRects[i] = new RectF(quadPoints[4 * i].x, quadPoints[4 * i + 2].y, quadPoints[4 * i + 1].x, quadPoints[4 * i + 1].y);
            }
        }
    }

    /**
     * Set quadrilateral of the annotation.
     *
     * @param rects the quadrilateral region array of the annotation
     * @return true if set successfully
     */
    public boolean setQuadRects(RectF[] rects) {
        if (!isValid()) {
            return false;
        }
        if (rects == null || rects.length <= 0) {
            return false;
        }
        // Each rect expands to four corners in the order the constructor reads them back.
        PointF[] quadPoints = new PointF[rects.length * 4];
        for (int i = 0; i < rects.length; i++) {
            quadPoints[4 * i] = new PointF(rects[i].left, rects[i].bottom);
            quadPoints[4 * i + 1] = new PointF(rects[i].right, rects[i].bottom);
            quadPoints[4 * i + 2] = new PointF(rects[i].left, rects[i].top);
            quadPoints[4 * i + 3] = new PointF(rects[i].right, rects[i].top);
        }
        boolean result = nativeSetQuadPoints(annotPtr, quadPoints);
        if (result) {
            // Stores copies, so later changes to the caller's rects do not touch the cache.
            quadRects = new RectF[rects.length];
            for (int i = 0; i < rects.length; i++) {
                quadRects[i] = new RectF(rects[i]);
            }
        }
        return result;
    }

    /**
     * Get quadrilateral of the annotation.
     *
     * @return the quadrilateral region array of the annotation
     */
    public RectF[] getQuadRects() {
        return quadRects;
    }

    /**
     * Set marked text for the markup annotation.
     *
     * @param markedText marked text
     * @return true if set successfully
     */
    public boolean setMarkedText(String markedText) {
        if (!isValid()) {
            return false;
        }
        // Null or empty text is refused before any listener call.
        if (TextUtils.isEmpty(markedText)) {
            return false;
        }
        if (!markedText.equals(text) && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        // The cache takes the new text before the native write and keeps it whatever that write
        // returns.
        this.text = markedText;
        return nativeSetMarkedText(annotPtr, markedText);
    }

    /**
     * Get marked text for the markup annotation
     *
     * @return marked text
     */
    public String getMarkedText() {
        if (!isValid()) {
            return null;
        }
        // Each call re-reads the native text and overwrites the cache; an invalid annotation
        // returns null without touching it.
        text = nativeGetMarkedText(annotPtr);
        return text;
    }

    public boolean setColor(int color) {
        float[] rgb = ColorUtils.toFloatArray(color);
        // The listener fires before the native write, so it also fires when that write then fails.
        if (color != this.color && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        boolean result = setRGBColor(rgb[0], rgb[1], rgb[2]);
        if (result) {
            this.color = color;
        }
        return result;
    }

    public int getColor() {
        return color;
    }

    public boolean setAlpha(int alpha) {
        if (alpha != this.alpha && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        // Alpha 0..255 maps to transparency 0..1, e.g. 255 gives 1.0.
        boolean result = setTransparency(alpha / 255f);
        if (result) {
            this.alpha = alpha;
        }
        return result;
    }

    public int getAlpha() {
        return alpha;
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {
        attr.applyAnnotationAttr(this);
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFMarkupAnnotationAttr(this);
    }

    private native PointF[] nativeGetQuadPoints(long annotPtr);

    private native boolean nativeSetQuadPoints(long annotPtr, PointF[] quadPoints);

    private native String nativeGetMarkedText(long annotPtr);

    private native boolean nativeSetMarkedText(long annotPtr, String markedText);

    /**
     * The wrapper class of the markup annotation attributes.
     */
    public static class CPDFMarkupAnnotationAttr extends CPDFAnnotationUndoAttr {
        private RectF[] quadRects;
        private String text;
        private int color;
        private int alpha;

        public CPDFMarkupAnnotationAttr(CPDFMarkupAnnotation annotation) {
            super(annotation);
            this.alpha = annotation.getAlpha();
            this.color = annotation.getColor();
            // Text comes from getMarkedText, so it is the native value at snapshot time.
            this.text = annotation.getMarkedText();
            RectF[] rects = annotation.getQuadRects();
            // Rects are copied one by one; an empty or missing array leaves quadRects null.
            if (rects != null && rects.length > 0) {
                quadRects = new RectF[rects.length];
                for (int i = 0; i < quadRects.length; i++) {
                    RectF newRect = new RectF();
                    newRect.set(rects[i]);
                    quadRects[i] = newRect;
                }
            }
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            // The listener is off while restoring so these setters report no change, and it is
            // turned back on at the end.
            annotation.needListener = false;
            super.applyAnnotationAttr(annotation);
            if (annotation instanceof CPDFMarkupAnnotation) {
                CPDFMarkupAnnotation markupAnnotation = (CPDFMarkupAnnotation) annotation;
                markupAnnotation.setAlpha(alpha);
                markupAnnotation.setColor(color);
                // A null quad array or empty text makes these setters return false and leave the
                // current values.
                markupAnnotation.setQuadRects(quadRects);
                markupAnnotation.setMarkedText(text);
            }
            annotation.needListener = true;
        }
    }
}
