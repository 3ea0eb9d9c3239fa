/*
 * Wraps a native ink annotation whose strokes are arrays of points, caching path, color, alpha,
 * border width and bounds in fields read once in the constructor. Each setter updates its cached
 * field only after the native write succeeds. Color, alpha, border width and rect setters first
 * call the change listener when the value differs and needListener is set. setRect rescales every
 * stroke point into the new rect, writes the path, then the rect. The nested attribute class
 * snapshots these values for undo and writes them back with the listener turned off.
 */
package com.bririzo.core.annotation;

import android.graphics.PointF;
import android.graphics.RectF;

import com.bririzo.core.utils.ColorUtils;
import com.bririzo.core.utils.RectUtils;

/**
 * The wrapper class of the ink annotation.
 */
public class CPDFInkAnnotation extends CPDFAnnotation {

    private PointF[][] inkPath;
    private int color;
    private int alpha;
    private float borderWidth;
    private RectF area;

    /**
     * Reads the native state once; transparency in 0..1 becomes alpha in 0..255 with rounding,
     * e.g. 0.5 gives 0.5 * 255 + 0.5 = 128.
     */
    private CPDFInkAnnotation(long handle) {
        super(handle, Type.INK);
        inkPath = nativeGetInkPath(annotPtr);
        color = ColorUtils.parseColor(super.getRGBColor());
        alpha = (int)(super.getTransparency() * 255f + 0.5f);
        borderWidth = super.getBorderWidth();
        if (borderWidth < 0.01f) {
            borderWidth = 1.f;
        }
        area = super.getRect();
    }

    /**
     * Set path of the ink annotation
     * @param inkPath path array of the ink annotation.
     * @return true if set successfully
     */
    public boolean setInkPath(PointF[][] inkPath) {
        if (!isValid()) {
            return false;
        }
        if (inkPath == null || inkPath.length == 0) {
            return false;
        }
        // The cached path is replaced only when the native write succeeds, and the caller's array
        // is stored as given.
        boolean result = nativeSetInkPath(annotPtr, inkPath);
        if (result) {
            this.inkPath = inkPath;
        }
        return result;
    }


    /**
     * Get all paths of the ink annotation
     * @return the path array of the ink annotation
     */
    public PointF[][] getInkPath() {
        // Returns the cached array itself, so setRect's in-place rescaling is visible to anyone
        // holding it.
        return inkPath;
    }

    public boolean setColor(int color) {
        float[] rgb = ColorUtils.toFloatArray(color);
        // The listener fires before the native write, so it also fires when that write then fails.
        if (color != this.color && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        boolean result = setRGBColor(rgb[0], rgb[1], rgb[2]);
        if (result){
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
        boolean result = setTransparency(alpha / 255f);
        if (result){
            this.alpha = alpha;
        }
        return result;
    }

    public int getAlpha() {
        return alpha;
    }

    @Override
    public float getBorderWidth(){
        return this.borderWidth;
    }
    @Override
    public boolean setBorderWidth(float width) {
        if (width != this.borderWidth && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        boolean result = super.setBorderWidth(width);
        if (result){
            this.borderWidth = width;
        }
        return result;
    }

    @Override
    public RectF getRect() {
        return this.area;
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFInkAnnotationAttr(this);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {
        attr.applyAnnotationAttr(this);
    }

    @Override
    public boolean setRect(RectF rect) {
        boolean result = true;
        if (rect != null && !RectUtils.compareInteger(rect, this.area) && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        // Points are rescaled only when a path exists and the current area is at least 1 unit wide
        // or high, which keeps the ratios below from dividing by a near-zero size.
        if (this.inkPath != null && this.inkPath.length > 0) {
            if (!(Math.abs(this.area.width()) < 1f && Math.abs(this.area.height()) < 1f)) {
                // Example: an area width of 100 and a new width of 50 give a factor of 0.5, so a
                // point 40 units right of the old left edge lands 20 units right of the new one; y
                // is measured from the bottom edge the same way.
                float deltaWidth = rect.width() / this.area.width();
                float deltaHeight = rect.height() / this.area.height();
                for (PointF[] points : this.inkPath) {
                    for (PointF point : points) {
                        point.x = rect.left + (point.x - this.area.left) * deltaWidth;
                        point.y = rect.bottom + (point.y - this.area.bottom) * deltaHeight;
                    }
                }
                result = setInkPath(this.inkPath);
            }
        }
        // The rect is written only if the rescaled path was accepted, and the cached area is then
        // updated in place.
        if (result) {
            result = super.setRect(rect);
            if (result) {
                this.area.set(rect);
            }
        }
        return result;
    }

    private native PointF[][] nativeGetInkPath(long handle);
    private native boolean nativeSetInkPath(long handle, PointF[][] inkPath);

    /**
     * The wrapper class of the ink annotation attributes.
     */
    public static class CPDFInkAnnotationAttr extends CPDFAnnotationUndoAttr {

        private PointF[][] inkPath;
        private int color;
        private int alpha;
        private float borderWidth;
        private RectF area = new RectF();

        /**
         * Deep-copies the path so later in-place rescaling of the live annotation cannot alter the
         * snapshot.
         */
        public CPDFInkAnnotationAttr(CPDFInkAnnotation annotation) {
            super(annotation);
            this.inkPath = copyInkPath(annotation.getInkPath());
            this.area.set(annotation.getRect());
            this.color = annotation.getColor();
            this.alpha = annotation.getAlpha();
            this.borderWidth = annotation.getBorderWidth();
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            // The listener is off while restoring so these setters report no change, and it is
            // turned back on at the end.
            annotation.needListener = false;
            super.applyAnnotationAttr(annotation);
            if (annotation instanceof CPDFInkAnnotation) {
                CPDFInkAnnotation inkAnnotation = (CPDFInkAnnotation) annotation;
                // Restores a fresh copy so the snapshot can be applied again; the path goes in
                // before the rect, so setRect then maps it from the current area to the saved one,
                // with factors of 1 when the two match.
                inkAnnotation.setInkPath(copyInkPath(inkPath));
                inkAnnotation.setRect(area);
                inkAnnotation.setColor(color);
                inkAnnotation.setAlpha(alpha);
                inkAnnotation.setBorderWidth(borderWidth);
            }
            annotation.needListener = true;
        }

        /**
         * Null rows and null points stay null in the copy, and a null source gives null.
         */
        private static PointF[][] copyInkPath(PointF[][] src) {
            if (src == null) {
                return null;
            }
            PointF[][] copy = new PointF[src.length][];
            for (int i = 0; i < src.length; i++) {
                if (src[i] == null) {
                    continue;
                }
                copy[i] = new PointF[src[i].length];
                for (int j = 0; j < src[i].length; j++) {
                    PointF p = src[i][j];
                    copy[i][j] = p == null ? null : new PointF(p.x, p.y);
                }
            }
            return copy;
        }
    }
}
