/*
 * Caches a native square annotation's border and fill colours, their alphas as 0-255 integers, and
 * its rectangle. It converts these to and from the float values the base class stores. Setters
 * fire onAnnotationChanged when the value differs and needListener is set, then write through the
 * base class and update the cache only on success. CPDFSquareAnnotationAttr snapshots these values
 * for undo and restores them through the same setters with notification switched off.
 */
package com.bririzo.core.annotation;

import android.graphics.RectF;

import com.bririzo.core.utils.ColorUtils;
import com.bririzo.core.utils.RectUtils;

public class CPDFSquareAnnotation extends CPDFAnnotation {
    private int borderColor;
    private int borderAlpha;
    private int fillColor;
    private int fillAlpha;
    private RectF area;

    private CPDFSquareAnnotation(long annot) {
        super(annot, Type.SQUARE);
        borderColor = ColorUtils.parseColor(getRGBColor());
        // Transparency in 0 to 1 is scaled to 0-255 and rounded to nearest by adding 0.5 before
        // truncation: 0.5 gives 128, and 1.0 gives 255.
        borderAlpha = (int) (getTransparency() * 255 + 0.5f);
        fillColor = ColorUtils.parseColor(getFilledRGBColor());
        fillAlpha = (int) (getFilledTransparency() * 255 + 0.5f);
        // area starts as the rectangle from the base getRect; from here on, getRect returns this
        // object.
        area = super.getRect();
    }

    public boolean setBorderColor(int value) {
        if (value != borderColor) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        float[] floatValues = ColorUtils.toFloatArray(value);
        boolean result = setRGBColor(floatValues[0], floatValues[1], floatValues[2]);
        if (result) {
            borderColor = value;
        }
        return result;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public boolean setBorderAlpha(int value) {
        if (value != borderAlpha) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        // The 0-255 value is divided by 255, so 128 is stored as about 0.502. It reads back as 128
        // at the next construction, since 0.502 × 255 + 0.5 ≈ 128.5 truncates to 128.
        boolean result = setTransparency(value / 255f);
        if (result) {
            borderAlpha = value;
        }
        return result;
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public boolean setFillColor(int value) {
        if (value != fillColor) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        float[] floatValues = ColorUtils.toFloatArray(value);
        boolean result = setFilledRGBColor(floatValues[0], floatValues[1], floatValues[2]);
        if (result) {
            fillColor = value;
        }
        return result;
    }

    public int getFillColor() {
        return fillColor;
    }

    public boolean setFillAlpha(int value) {
        if (value != fillAlpha) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean result = setFilledTransparency(value / 255f);
        if (result) {
            fillAlpha = value;
        }
        return result;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFSquareAnnotationAttr(this);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {
        attr.applyAnnotationAttr(this);
    }

    /**
     * Null is refused. The listener fires only when RectUtils.compareInteger reports that the new
     * rect differs from the cache. On success area is updated in place, so a reference obtained
     * earlier from getRect sees the change.
     */
    @Override
    public boolean setRect(RectF rect) {
        if (rect == null) {
            return false;
        }
        if (!RectUtils.compareInteger(rect, this.area)) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean result = super.setRect(rect);
        if (result) {
            area.set(rect);
        }
        return result;
    }

    /**
     * Returns the cached rectangle itself, not a copy.
     */
    @Override
    public RectF getRect() {
        return area;
    }

    /**
     * A style without a dash array is refused before any notification, and only a style unequal to
     * the current one triggers the listener.
     */
    @Override
    public boolean setBorderStyle(CPDFBorderStyle borderStyle) {
        if (borderStyle == null) {
            return false;
        }
        if (borderStyle.getDashArr() == null) {
            return false;
        }
        if (!borderStyle.equals(this.getBorderStyle())) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        return super.setBorderStyle(borderStyle);
    }

    @Override
    public CPDFBorderStyle getBorderStyle() {
        return super.getBorderStyle();
    }

    public static class CPDFSquareAnnotationAttr extends CPDFAnnotationUndoAttr {
        private RectF area = new RectF();
        private int lineColor;
        private int lineAlpha;
        private int fillColor;
        private int fillAlpha;
        private CPDFBorderStyle borderStyle;
        private float lineWidth;

        /**
         * borderStyle stays null when the annotation has none. Otherwise the style is cloned, so
         * later changes to the annotation do not reach the snapshot.
         */
        public CPDFSquareAnnotationAttr(CPDFSquareAnnotation annot) {
            super(annot);
            lineColor = annot.getBorderColor();
            lineAlpha = annot.getBorderAlpha();
            fillColor = annot.getFillColor();
            fillAlpha = annot.getFillAlpha();
            area.set(annot.getRect());
            if (annot.getBorderStyle() != null) {
                borderStyle = annot.getBorderStyle().clone();
            }
        }

        /**
         * Notifications are switched off while colours, alphas, rect and border style are
         * replayed, then switched back on. A null stored style is passed on and refused by
         * setBorderStyle, which leaves the current style in place.
         */
        @Override
        public void applyAnnotationAttr(CPDFAnnotation cpdfAnnotation) {
            cpdfAnnotation.needListener = false;
            super.applyAnnotationAttr(cpdfAnnotation);
            if (cpdfAnnotation instanceof CPDFSquareAnnotation) {
                CPDFSquareAnnotation square = (CPDFSquareAnnotation) cpdfAnnotation;
                square.setBorderColor(lineColor);
                square.setBorderAlpha(lineAlpha);
                square.setFillColor(fillColor);
                square.setFillAlpha(fillAlpha);
                square.setRect(area);
                square.setBorderStyle(borderStyle);
            }
            cpdfAnnotation.needListener = true;
        }

        @Override
        public String toString() {
            return "fillColor=" + fillColor;
        }
    }
}
