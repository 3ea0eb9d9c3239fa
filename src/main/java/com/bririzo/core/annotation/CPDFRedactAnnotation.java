/*
 * Caches the state of a native redaction annotation in Java fields and keeps them in step with the
 * native object. The constructor reads every property once from the native pointer, and the
 * getters afterwards read only the cache. Each setter fires onAnnotationChanged before writing,
 * but only when the value differs and needListener is set. It then writes natively and updates its
 * cache only on success. CPDFRedactAnnotationAttr snapshots the cached values for undo and replays
 * them through the setters with needListener off. applyRedaction ends this object's use of its
 * native pointer.
 */
package com.bririzo.core.annotation;

import android.graphics.PointF;
import android.graphics.RectF;

import com.bririzo.core.utils.ColorUtils;

public class CPDFRedactAnnotation extends CPDFAnnotation {
    private int outlineColor;
    private int fillColorBeforeApply;
    private CPDFTextAttribute textAttribute;
    private CPDFFreetextAnnotation.Alignment alignment;
    private RectF area;
    private RectF[] quadRects;
    private String text;
    /**
     * Field initialisers run after the super constructor returns, so the base object already holds
     * the native pointer when the fill colour is read here.
     */
    private int fillColor = ColorUtils.parseColor(getFilledRGBColor());

    public CPDFRedactAnnotation(long annotPtr) {
        super(annotPtr, Type.REDACT);
        // Colours arrive from native code as float arrays and are packed into int colours by
        // ColorUtils.parseColor.
        outlineColor = ColorUtils.parseColor(nativeGetOutlineColor(annotPtr));
        textAttribute = nativeGetTextDa(annotPtr);
        // When nativeGetROTextColor returns an array, it replaces the colour that came with the
        // attribute from nativeGetTextDa.
        float[] roTextColor = nativeGetROTextColor(annotPtr);
        if (roTextColor != null) {
            textAttribute.setColor(ColorUtils.parseColor(roTextColor));
        }
        alignment = CPDFFreetextAnnotation.Alignment.valueOf(nativeGetAlignment(annotPtr));
        text = super.getOverLayText();
        PointF[] quadPointFS = nativeGetQuadPoints(annotPtr);
        area = getRect();
        fillColorBeforeApply = ColorUtils.parseColor(nativeGetAFCColor(annotPtr));

        // Every four points form one rectangle, so 8 points give 2 rectangles, and trailing points
        // beyond a multiple of four are dropped (10 points also give 2). With no points, quadRects
        // stays null.
        if (quadPointFS != null && quadPointFS.length > 0) {
            int size = quadPointFS.length / 4;
            quadRects = new RectF[size];

            for (int index = 0; index < size; index++) {
                // The point order matches setQuadRects: left comes from point 0, top from point 2,
                // and right and bottom from point 1. Point 3 is never read.
                RectF rectF = new RectF(
                        quadPointFS[index * 4].x,
                        quadPointFS[index * 4 + 2].y,
                        quadPointFS[index * 4 + 1].x,
                        quadPointFS[index * 4 + 1].y
                );
                quadRects[index] = rectF;
            }
        }
    }

    @Override
    public String getOverLayText() {
        return text;
    }

    /**
     * Null is refused without notifying. The listener fires only for a changed value, and the
     * cache keeps the old text if the base write fails.
     */
    @Override
    public boolean setOverLayText(String value) {
        if (value == null) {
            return false;
        }
        if (onAnnotationChanged != null && !value.equals(text)
                && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, this.pdfPage.getPageNum());
        }
        boolean result = super.setOverLayText(value);
        if (result) {
            text = value;
        }
        return result;
    }

    /**
     * Needs a valid annotation and a non-null attribute, otherwise it returns false. The listener
     * fires only when a cached attribute exists and differs from the new one.
     */
    public boolean setTextDa(CPDFTextAttribute textAttribute) {
        boolean result = false;
        if (isValid() && textAttribute != null) {
            if (this.textAttribute != null && !textAttribute.equals(this.textAttribute)) {
                if (onAnnotationChanged != null && needListener) {
                    onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
                }
            }
            result = nativeSetTextDa(annotPtr, textAttribute);
            // On success the values are copied into the cached object rather than keeping the
            // caller's instance, so later edits to the argument do not reach the cache.
            if (result) {
                if (this.textAttribute != null) {
                    this.textAttribute.setFontName(textAttribute.getFontName());
                    this.textAttribute.setFontSize(textAttribute.getFontSize());
                    this.textAttribute.setColor(textAttribute.getColor());
                } else {
                    this.textAttribute = new CPDFTextAttribute(textAttribute.getFontName(), textAttribute.getFontSize(), textAttribute.getColor());
                }

            }
        }
        return result;
    }

    public CPDFTextAttribute getTextDa() {
        return this.textAttribute;
    }

    /**
     * ALIGNMENT_UNKNOW is refused and returns false. Any other value is written natively even when
     * it equals the cached one, but the listener fires only on a change.
     */
    public boolean setTextAlignment(CPDFFreetextAnnotation.Alignment alignment) {
        boolean result = false;
        if (isValid() && alignment != CPDFFreetextAnnotation.Alignment.ALIGNMENT_UNKNOW) {
            if (alignment != this.alignment) {
                if (onAnnotationChanged != null && needListener) {
                    onAnnotationChanged.onAnnotationChanged(this, this.pdfPage.getPageNum());
                }
            }
            result = nativeSetAlignment(annotPtr, alignment.id);
            if (result) {
                this.alignment = alignment;
            }
        }
        return result;
    }

    public CPDFFreetextAnnotation.Alignment getTextAlignment() {
        return alignment;
    }

    /**
     * Writes through the base filled-colour call, passing only indices 0 to 2 of
     * ColorUtils.toFloatArray as red, green and blue.
     */
    public boolean setFillColor(int value) {
        if (value != fillColor) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, this.pdfPage.getPageNum());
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

    public boolean setOutlineColor(int value) {
        if (value != outlineColor) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, this.pdfPage.getPageNum());
            }
        }
        float[] floatValues = ColorUtils.toFloatArray(value);
        // Written straight through the native call with the same three colour parts; the cache
        // changes only if the call succeeds.
        boolean result = nativeSetOutlineColor(annotPtr, floatValues[0], floatValues[1], floatValues[2]);
        if (result) {
            outlineColor = value;
        }
        return result;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    /**
     * The cached colour becomes 0 before the native clear runs, whatever that call returns, and
     * getOutlineColor then reports 0.
     */
    public boolean clearOutlineColor() {
        if (outlineColor != 0) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, this.pdfPage.getPageNum());
            }
        }
        outlineColor = 0;
        return nativeClearOutlineColor(annotPtr);
    }

    /**
     * Each rectangle becomes four points in the order left-bottom, right-bottom, left-top,
     * right-top, which is the order the constructor reads back. Null input, empty input or an
     * invalid annotation returns false with nothing written.
     */
    public boolean setQuadRects(RectF[] quadRects) {
        if (!isValid() || quadRects == null || quadRects.length <= 0) {
            return false;
        }
        PointF[] quadPointFS = new PointF[quadRects.length * 4];
        for (int index = 0; index < quadRects.length; index++) {
            RectF rectF = quadRects[index];
            PointF leftBottomPoint = new PointF(rectF.left, rectF.bottom);
            quadPointFS[index * 4] = leftBottomPoint;
            PointF rightBottomPoint = new PointF(rectF.right, rectF.bottom);
            quadPointFS[index * 4 + 1] = rightBottomPoint;
            PointF leftTopPoint = new PointF(rectF.left, rectF.top);
            quadPointFS[index * 4 + 2] = leftTopPoint;
            PointF rightTopPoint = new PointF(rectF.right, rectF.top);
            quadPointFS[index * 4 + 3] = rightTopPoint;
        }
        boolean result = nativeSetQuadPoints(annotPtr, quadPointFS);
        // The cache takes fresh copies of each rectangle, so the caller's array can change
        // afterwards without affecting it.
        if (result) {
            this.quadRects = new RectF[quadRects.length];
            for (int index = 0; index < this.quadRects.length; index++) {
                this.quadRects[index] = new RectF(quadRects[index]);
            }
        }
        return result;
    }

    /**
     * Returns the cached array itself, not a copy. It is null when the native side had no quad
     * points at construction and none have been set since.
     */
    public RectF[] getQuadRects() {
        return quadRects;
    }

    public int getFillColorBeforeApply() {
        return fillColorBeforeApply;
    }

    /**
     * Same flow as setOutlineColor, but for the colour kept through the AFC native calls, which is
     * separate from getFillColor.
     */
    public boolean setFillColorBeforeApply(int value) {
        if (value != fillColorBeforeApply) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        float[] floatValues = ColorUtils.toFloatArray(value);
        boolean result = nativeSetAFCColor(annotPtr, floatValues[0],
                floatValues[1], floatValues[2]);
        if (result) {
            this.fillColorBeforeApply = value;
        }
        return result;
    }

    /**
     * As in clearOutlineColor, the cache is zeroed whatever the native clear returns.
     */
    public boolean clearFillColorBeforeApply() {
        if (fillColorBeforeApply != 0) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        fillColorBeforeApply = 0;
        return nativeClearAFCColor(annotPtr);
    }

    /**
     * On success annotPtr is set to 0, so this object no longer refers to a native annotation; on
     * failure the pointer is kept.
     */
    public boolean applyRedaction() {
        boolean result = nativeApplyRedaction(annotPtr);
        if (result) {
            annotPtr = 0;
        }
        return result;
    }

    /**
     * Each call builds a fresh snapshot from the cached values.
     */
    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFRedactAnnotationAttr(this);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {
        attr.applyAnnotationAttr(this);
    }



    private native PointF[] nativeGetQuadPoints(long annotPtr);
    private native boolean nativeSetQuadPoints(long annotPtr, PointF[] quadPoints);

    private native int nativeGetAlignment(long annotPtr);
    private native boolean nativeSetAlignment(long annotPtr, int alignment);

    private native boolean nativeSetTextDa(long annotPtr, CPDFTextAttribute attribute);
    private native CPDFTextAttribute nativeGetTextDa(long annotPtr);
    private native float[] nativeGetROTextColor(long annotPtr);

    private native float[] nativeGetOutlineColor(long annotPtr);
    private native boolean nativeSetOutlineColor(long annotPtr, float red, float green, float blue);
    private native boolean nativeClearOutlineColor(long annotPtr);

    private native float[] nativeGetAFCColor(long annotPtr);
    private native boolean nativeSetAFCColor(long annotPtr, float red, float green, float blue);
    private native boolean nativeClearAFCColor(long annotPtr);
    private native boolean nativeApplyRedaction(long annotPtr);

    /**
     * Undo snapshot of a redaction annotation, built through the getters, so it holds the cached
     * values rather than a fresh native read.
     */
    public static class CPDFRedactAnnotationAttr extends CPDFAnnotationUndoAttr {
        private RectF area = new RectF();
        private RectF[] quadRects;
        private String text;
        private CPDFTextAttribute textAttribute;
        private CPDFFreetextAnnotation.Alignment alignment;
        private int fillColor;
        private int outlineColor;
        private int fillColorBeforeApply;

        public CPDFRedactAnnotationAttr(CPDFRedactAnnotation annot) {
            super(annot);
            // Rectangles are copied one by one, so later edits to the annotation's cache cannot
            // alter the snapshot. A null or empty array leaves quadRects null.
            RectF[] tempQuadRects = annot.getQuadRects();
            if (tempQuadRects != null && tempQuadRects.length > 0) {
                quadRects = new RectF[tempQuadRects.length];
                for (int index = 0; index < quadRects.length; index++) {
                    RectF rectF = new RectF();
                    rectF.set(tempQuadRects[index]);
                    quadRects[index] = rectF;
                }
            }
            text = annot.getOverLayText();
            // The text attribute is cloned for the same reason, so the snapshot never shares the
            // annotation's cached object.
            textAttribute = annot.getTextDa().clone();
            alignment = annot.getTextAlignment();
            area.set(annot.getRect());
            fillColor = annot.getFillColor();
            outlineColor = annot.getOutlineColor();
            fillColorBeforeApply = annot.getFillColorBeforeApply();
        }

        /**
         * needListener is cleared first so the setters below restore state without firing
         * onAnnotationChanged, then set back to true at the end. The rectangle goes first, and
         * quad rects are restored only when the snapshot holds some.
         */
        @Override
        public void applyAnnotationAttr(CPDFAnnotation cpdfAnnotation) {
            cpdfAnnotation.needListener = false;
            super.applyAnnotationAttr(cpdfAnnotation);
            if (cpdfAnnotation instanceof CPDFRedactAnnotation) {
                CPDFRedactAnnotation cpdfRedactAnnotation = (CPDFRedactAnnotation) cpdfAnnotation;
                cpdfRedactAnnotation.setRect(area);
                if (quadRects != null) {
                    cpdfRedactAnnotation.setQuadRects(quadRects);
                }
                cpdfRedactAnnotation.setOverLayText(text);
                cpdfRedactAnnotation.setTextDa(textAttribute);
                cpdfRedactAnnotation.setTextAlignment(alignment);
                cpdfRedactAnnotation.setFillColor(fillColor);
                if (outlineColor != 0) {
                    cpdfRedactAnnotation.setOutlineColor(outlineColor);
                } else {
                    cpdfRedactAnnotation.clearOutlineColor();
                }
                if (fillColorBeforeApply != 0) {
                    cpdfRedactAnnotation.setFillColorBeforeApply(fillColorBeforeApply);
                } else {
                    cpdfRedactAnnotation.clearFillColorBeforeApply();
                }
            }
            cpdfAnnotation.needListener = true;
        }
    }
}
