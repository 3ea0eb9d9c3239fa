/*
 * Caches content, rect, color and alpha in Java fields at construction, and the getters return
 * these cached values instead of asking native. Each setter notifies the listener when the value
 * differs from the cache, writes through to the superclass, and updates the cache only if that
 * write succeeded. The nested undo attribute snapshots all four values and restores them with
 * notification turned off.
 */
package com.bririzo.core.annotation;

import android.graphics.RectF;

import com.bririzo.core.utils.ColorUtils;
import com.bririzo.core.utils.RectUtils;

/**
 * create text annotation, this annotation can be save a string content.
 */
public class CPDFTextAnnotation extends CPDFAnnotation {

    private String content;

    /**
     * Holds the very object from super.getRect, and getRect hands out that same object, so changes
     * to the returned RectF alter the cache. setRect updates it in place.
     */
    private RectF area;
    private int color;
    private int alpha;

    private CPDFTextAnnotation(long annotPtr) {
        super(annotPtr, Type.TEXT);

        this.content = super.getContent();

        this.area = super.getRect();
        this.color = ColorUtils.parseColor(getRGBColor());
        // Transparency is rounded to the nearest 0 to 255 step, for example 0.5 gives 128.0, which
        // is 128, and 1.0 gives 255.5, which truncates to 255.
        this.alpha = (int) (getTransparency() * 255 + 0.5f);
    }

    @Override
    public boolean setContent(String content) {

        // A null content skips notification but is still passed to super.setContent, and the cache
        // follows only if that call succeeds.
        if (content != null &&
                !content.equals(this.content) &&
                onAnnotationChanged != null &&
                needListener) {

            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }

        boolean ret = super.setContent(content);
        if (ret) {
            this.content = content;
        }
        return ret;
    }

    @Override
    public String getContent() {
        return this.content;
    }


    public boolean setColor(int color) {
        float[] floatArray = ColorUtils.toFloatArray(color);
        // Change is judged on the packed int against the cache, so an equal color sends no event
        // but is still written to native.
        if (color != this.color &&
                onAnnotationChanged != null &&
                needListener) {

            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        boolean ret = setRGBColor(floatArray[0], floatArray[1], floatArray[2]);
        if (ret) {
            this.color = color;
        }
        return ret;
    }

    public int getColor() {
        return color;
    }

    public boolean setAlpha(int alpha) {
        if (alpha != this.alpha &&
                onAnnotationChanged != null &&
                needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        // Alpha is scaled to a fraction, for example 128 gives about 0.502.
        boolean ret = setTransparency(alpha / 255f);
        if (ret) {
            this.alpha = alpha;
        }
        return ret;
    }

    public int getAlpha() {
        return alpha;
    }

    @Override
    public boolean setRect(RectF rect) {
        // Null is rejected here so that the compare and the in-place copy below never receive it.
        if (rect == null) {
            return false;
        }

        if (!RectUtils.compareInteger(area, rect) &&
                onAnnotationChanged != null &&
                needListener) {

            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }

        boolean ret = super.setRect(rect);
        if (ret) {
            area.set(rect);
        }

        return ret;
    }

    @Override
    public RectF getRect() {
        return area;
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr(){
        return new CPDFTextAnnotationAttr(this);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr){
        attr.applyAnnotationAttr(this);
    }

    public static class CPDFTextAnnotationAttr extends CPDFAnnotationUndoAttr{

        /**
         * A separate RectF filled by value, so the snapshot does not track the annotation's live
         * cached rect.
         */
        private RectF area = new RectF();
        private int color;
        private int alpha;
        private String content;

        public CPDFTextAnnotationAttr(CPDFTextAnnotation annotation){
            super(annotation);

            area.set(annotation.getRect());
            content = annotation.getContent();
            color = annotation.getColor();
            alpha = annotation.getAlpha();
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            annotation.needListener = false;

            super.applyAnnotationAttr(annotation);
            // The four setters run while needListener is false, so none of them sends an event.
            // Each one refreshes its own cached field.
            if (annotation instanceof CPDFTextAnnotation){
                ((CPDFTextAnnotation) annotation).setRect(area);
                ((CPDFTextAnnotation) annotation).setContent(content);
                ((CPDFTextAnnotation) annotation).setColor(color);
                ((CPDFTextAnnotation) annotation).setAlpha(alpha);
            }

            annotation.needListener = true;
        }
    }
}
