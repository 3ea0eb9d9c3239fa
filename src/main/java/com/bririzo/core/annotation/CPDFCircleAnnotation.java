/*
 * Wraps a native circle annotation and keeps Java-side copies of its border and fill colours,
 * alphas and rectangle, so the getters answer without reading native state. Each setter notifies
 * onAnnotationChanged when the value differs and needListener is on. It then calls the inherited
 * native setter and updates its cached field only if that setter reports success.
 * getAnnotationAttr and applyAnnotationAttr pair with the nested snapshot class, which turns
 * needListener off while replaying values so that undo raises no change events.
 */
package com.bririzo.core.annotation;

import android.graphics.RectF;

import com.bririzo.core.utils.ColorUtils;
import com.bririzo.core.utils.RectUtils;

public class CPDFCircleAnnotation extends CPDFAnnotation{

    /**
     * These initialisers run after the super constructor returns, so they read the annotation's
     * values. The alpha fields scale a 0..1 transparency to 0..255 with rounding: 0.5 gives
     * (int)(127.5 + 0.5) = 128.
     */
    private int borderColor = ColorUtils.parseColor(getRGBColor());
    private int borderAlpha = (int)(getTransparency() * 255 + 0.5f);
    private int fillColor = ColorUtils.parseColor(getFilledRGBColor());
    private int fillAlpha = (int)(getFilledTransparency() * 255 + 0.5f);
    private RectF area;

    private CPDFCircleAnnotation(long annotPtr) {
        super(annotPtr, Type.CIRCLE);
        // getRect returns this same object, and setRect changes it in place, so a caller holding
        // it sees later updates.
        area = super.getRect();
    }

    /**
     * The change notice goes out before the native write, whatever that write's outcome.
     * borderColor is updated only when setRGBColor succeeds.
     */
    public boolean setBorderColor(int color){
        if(borderColor != color && onAnnotationChanged != null && needListener) onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        float[] arr = ColorUtils.toFloatArray(color);
        boolean result = setRGBColor(arr[0], arr[1], arr[2]);
        if (result) borderColor = color;
        return result;
    }

    public int getBorderColor(){
        return borderColor;
    }


    public boolean setBorderAlpha(int alpha){
        if(borderAlpha != alpha && onAnnotationChanged != null && needListener) onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        // Divides by 255 to get a 0..1 transparency; 128 gives about 0.502. The getter returns the
        // int as passed, not a value derived from the transparency.
        boolean result = setTransparency(alpha / 255.0f);
        if (result) {
            borderAlpha = alpha;
        }
        return result;
    }

    public int getBorderAlpha(){
        return borderAlpha;
    }

    public boolean setFillColor(int color){
        if(fillColor != color && onAnnotationChanged != null && needListener) onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        float[] arr = ColorUtils.toFloatArray(color);
        boolean result = setFilledRGBColor(arr[0], arr[1], arr[2]);
        if (result) {
            fillColor = color;
        }
        return result;
    }

    public int getFillColor(){
        return fillColor;
    }

    public boolean setFillAlpha(int alpha){
        if(fillAlpha != alpha && onAnnotationChanged != null && needListener) onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        boolean result = setFilledTransparency(alpha / 255.0f);
        if (result) {
            fillAlpha = alpha;
        }
        return result;
    }

    public int getFillAlpha(){
        return fillAlpha;
    }

    public CPDFBorderStyle getBorderStyle() {
        return super.getBorderStyle();
    }

    /**
     * A null style, or a style without a dash array, is rejected before any notice or write. An
     * empty but non-null array passes here, whereas the free-text version also requires length >
     * 0.
     */
    public boolean setBorderStyle(CPDFBorderStyle borderStyle) {
        if (borderStyle == null) {
            return false;
        }
        float[] dashArr = borderStyle.getDashArr();
        if (dashArr == null) {
            return false;
        }
        // equals compares style code, width and dash contents, so only a real difference fires the
        // listener.
        if (!borderStyle.equals(getBorderStyle())) {
            if(onAnnotationChanged != null  && needListener) onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        return super.setBorderStyle(borderStyle);
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFCircleAnnotationAttr(this);
    }

    @Override
    public void applyAnnotationAttr( CPDFAnnotationUndoAttr annotationAttr) {
        annotationAttr.applyAnnotationAttr(this);
    }

    @Override
    public boolean setRect(RectF rect) {
        if (rect == null) {
            return false;
        }
        // The listener fires only when RectUtils.compareInteger reports that the new rect differs
        // from the cached area.
        if (!RectUtils.compareInteger(rect, area)) {
            if(onAnnotationChanged != null  && needListener) onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        boolean result = super.setRect(rect);
        if (result) {
            // Copies the values into the cached area rather than keeping the caller's RectF, so
            // later changes to the argument do not affect it.
            area.set(rect);
        }
        return result;
    }

    @Override
    public RectF getRect() {
        return this.area;
    }


    /**
     * Adds the circle's integer colours, alphas, rect and a cloned border style to the base
     * snapshot.
     */
    public static class CPDFCircleAnnotationAttr extends CPDFAnnotationUndoAttr {
        private final int lineColor;
        private final int lineAlpha;
        private final int fillColor;
        private final int fillAlpha;
        private CPDFBorderStyle borderStyle;
        private RectF area = new RectF();

        public CPDFCircleAnnotationAttr(CPDFCircleAnnotation annotation) {
            super(annotation);
            this.lineColor = annotation.getBorderColor();
            this.lineAlpha = annotation.getBorderAlpha();
            this.fillColor = annotation.getFillColor();
            this.fillAlpha = annotation.getFillAlpha();
            this.area.set(annotation.getRect());
            if (annotation.getBorderStyle() != null) {
                this.borderStyle = annotation.getBorderStyle().clone();
            }
        }


        @Override
        public void applyAnnotationAttr( CPDFAnnotation annotation) {
            // Listener notices are off for the whole replay and then set back to true, not to
            // their earlier value. The base replay writes rect and colours first; the circle
            // setters below write them again, which keeps the cached ints and area in step.
            annotation.needListener = false;
            super.applyAnnotationAttr( annotation);
            if (annotation instanceof CPDFCircleAnnotation annotationCircle) {
                annotationCircle.setBorderColor(lineColor);
                annotationCircle.setBorderAlpha(lineAlpha);
                annotationCircle.setFillColor(fillColor);
                annotationCircle.setFillAlpha(fillAlpha);
                annotationCircle.setRect(this.area);
                // 判断 borderStyle 是否为空
                if (this.borderStyle != null) {
                    annotationCircle.setBorderStyle(this.borderStyle);
                }
            }
            annotation.needListener = true;
        }



    }
}
