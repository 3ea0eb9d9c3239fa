package com.bririzo.core.annotation;

import android.graphics.PointF;
import android.graphics.RectF;

import com.bririzo.core.utils.ColorUtils;
import com.bririzo.core.utils.RectUtils;

/**
 * The wrapper class of the line annotation.
 * <p>
 * You can set head/tail points of the annotation view, and set the line type of the head/tail.
 */
public class CPDFLineAnnotation extends CPDFAnnotation {

    /**
     * The enum of line head/tail type of the line annotation.
     */
    public enum LineType {
        LINETYPE_UNKNOWN(-1),
        LINETYPE_NONE(0),
        LINETYPE_ARROW(1),
        LINETYPE_CLOSEDARROW(2),
        LINETYPE_SQUARE(3),
        LINETYPE_CIRCLE(4),
        LINETYPE_DIAMOND(5),
        LINETYPE_BUTT(6),
        LINETYPE_ROPENARROW(7),
        LINETYPE_RCLOSEDARROW(8),
        LINETYPE_SLASH(9);

        public final int id;

        LineType(int id) {
            this.id = id;
        }

        public static LineType valueOf(int id) {
            for (LineType type : LineType.values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return LineType.LINETYPE_UNKNOWN;
        }
    }

    private PointF[] points = {new PointF(), new PointF()};
    private LineType headLineType;
    private LineType tailLineType;
    private int borderColor;
    private int borderAlpha;
    private int fillColor;
    private int fillAlpha;
    private RectF area;

    private CPDFLineAnnotation(long handle) {
        super(handle, Type.LINE);
        if (!isValid()) {
            return;
        }
        headLineType = LineType.valueOf(nativeGetLineHeadType(annotPtr));
        tailLineType = LineType.valueOf(nativeGetLineTailType(annotPtr));
        borderColor = ColorUtils.parseColor(super.getRGBColor());
        borderAlpha = (int) (super.getTransparency() * 255f + 0.5f);
        fillColor = ColorUtils.parseColor(super.getFilledRGBColor());
        fillAlpha = (int) (super.getFilledTransparency() * 255f + 0.5f);
        area = super.getRect();
        PointF[] result = nativeGetLinePoints(annotPtr);
        if (result != null && result.length == 2) {
            points[0].set(result[0]);
            points[1].set(result[1]);
        }
    }

    /**
     * Set head/tail points of the annotation view.
     *
     * @param headPt head point of the annotation view.
     * @param tailPt tail point of the annotation view.
     * @return true if set successfully
     */
    public boolean setLinePoints(PointF headPt, PointF tailPt) {
        if (!isValid()) {
            return false;
        }
        if (headPt == null || tailPt == null) {
            return false;
        }
        boolean result = nativeSetLinePoints(annotPtr, headPt.x, headPt.y, tailPt.x, tailPt.y);
        if (result) {
            points[0].set(headPt);
            points[1].set(tailPt);
        }
        return result;
    }

    /**
     * Get head/tail points of the annotation view.
     *
     * @return the head and tail points.
     */
    public PointF[] getLinePoints() {
        return this.points;
    }

    /**
     * Set line type of head and tail.
     *
     * @param headType the type of the line head.
     * @param tailType the type of the line tail.
     * @return true if set successfully
     */
    public boolean setLineType(LineType headType, LineType tailType) {
        if (!isValid() || headType == LineType.LINETYPE_UNKNOWN || tailType == LineType.LINETYPE_UNKNOWN) {
            return false;
        }
        if ((headType != headLineType || tailType != tailLineType) && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        boolean result = nativeSetLineType(annotPtr, headType.id, tailType.id);
        if (result) {
            headLineType = headType;
            tailLineType = tailType;
        }
        return result;
    }

    /**
     * Get head type of the line annotation.
     *
     * @return the line type of line head
     */
    public LineType getLineHeadType() {
        return headLineType;
    }

    /**
     * Get tail type of the line annotation.
     *
     * @return the line type of line tail
     */
    public LineType getLineTailType() {
        return tailLineType;
    }

    /**
     * Set border color value of the line annotation.
     *
     * @param color border color value
     * @return true if set successfully
     */
    public boolean setBorderColor(int color) {
        if (color != borderColor && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        float[] rgb = ColorUtils.toFloatArray(color);
        boolean result = setRGBColor(rgb[0], rgb[1], rgb[2]);
        if (result) {
            borderColor = color;
        }
        return result;
    }

    /**
     * Get border color value of the line annotation.
     *
     * @return border color value
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Set fill color value of the line annotation.
     *
     * @param color fill color value
     * @return true if set successfully
     */
    public boolean setFillColor(int color) {
        if (color != fillColor && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        float[] rgb = ColorUtils.toFloatArray(color);
        boolean result = setFilledRGBColor(rgb[0], rgb[1], rgb[2]);
        if (result) {
            fillColor = color;
        }
        return result;
    }

    /**
     * Get fill color value of the line annotation.
     *
     * @return fill color value
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * Set border alpha value of the line annotation.
     *
     * @param borderAlpha border alpha value of the line annotation.
     * @return true if set successfully
     */
    public boolean setBorderAlpha(int borderAlpha) {
        if (borderAlpha != this.borderAlpha && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        boolean result = setTransparency(borderAlpha / 255f);
        if (result) {
            this.borderAlpha = borderAlpha;
        }
        return result;
    }

    /**
     * Get fill alpha value of the line annotation.
     *
     * @return fill alpha value
     */
    public int getFillAlpha() {
        return fillAlpha;
    }

    /**
     * Set fill alpha value of the line annotation.
     *
     * @param alpha fill alpha value.
     * @return true if set successfully
     */
    public boolean setFillAlpha(int alpha) {
        if (alpha != this.fillAlpha && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        boolean result = setFilledTransparency(alpha / 255f);
        if (result){
            this.fillAlpha = alpha;
        }
        return result;
    }

    /**
     * Get border alpha value of the line annotation.
     *
     * @return border alpha value
     */
    public int getBorderAlpha() {
        return borderAlpha;
    }

    @Override
    public CPDFBorderStyle getBorderStyle() {
        return super.getBorderStyle();
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFLineAnnotationAttr(this);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {
        attr.applyAnnotationAttr(this);
    }

    @Override
    public boolean setBorderStyle(CPDFBorderStyle borderStyle) {
        if (borderStyle == null) {
            return false;
        }
        if (borderStyle.getDashArr() == null) {
            return false;
        }
        CPDFBorderStyle curBorderStyle = getBorderStyle();
        if (!borderStyle.equals(curBorderStyle) && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        return super.setBorderStyle(borderStyle);
    }

    @Override
    public boolean setRect(RectF rect) {
        if (rect == null) {
            return false;
        }
        if (!RectUtils.compareInteger(rect, this.area) && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        boolean result = super.setRect(rect);
        if (result) {
            this.area.set(rect);
        }
        return result;
    }

    @Override
    public RectF getRect() {
        return this.area;
    }

    private native int nativeGetLineHeadType(long handle);

    private native int nativeGetLineTailType(long handle);

    private native boolean nativeSetLineType(long handle, int headType, int tailType);

    private native PointF[] nativeGetLinePoints(long handle);

    private native boolean nativeSetLinePoints(long handle, float x1, float y1, float x2, float y2);

    /**
     * The wrapper class of the line annotation attributes.
     */
    public static class CPDFLineAnnotationAttr extends CPDFAnnotationUndoAttr {
        private PointF[] points = {new PointF(), new PointF()};
        private RectF area = new RectF();
        private LineType headLineType;
        private LineType tailLineType;
        private int lineColor;
        private int lineAlpha;
        private float lineWidth;
        private int fillColor;
        private int fillAlpha;
        private CPDFBorderStyle borderStyle;

        public CPDFLineAnnotationAttr(CPDFLineAnnotation annotation) {
            super(annotation);
            this.headLineType = annotation.getLineHeadType();
            this.tailLineType = annotation.getLineTailType();
            this.lineColor = annotation.getBorderColor();
            this.lineAlpha = annotation.getBorderAlpha();
            this.fillColor = annotation.getFillColor();
            this.fillAlpha = annotation.getFillAlpha();
            area.set(annotation.getRect());
            if (annotation.getLinePoints() != null) {
                points[0].set(annotation.getLinePoints()[0]);
                points[1].set(annotation.getLinePoints()[1]);
            }
            this.borderStyle = annotation.getBorderStyle().clone();
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            annotation.needListener = false;
            super.applyAnnotationAttr(annotation);
            if (annotation instanceof CPDFLineAnnotation) {
                CPDFLineAnnotation lineAnnotation = (CPDFLineAnnotation) annotation;
                lineAnnotation.setLineType(headLineType, tailLineType);
                lineAnnotation.setBorderColor(lineColor);
                lineAnnotation.setBorderAlpha(lineAlpha);
                lineAnnotation.setFillColor(fillColor);
                lineAnnotation.setFillAlpha(fillAlpha);
                if (points != null && points.length == 2) {
                    lineAnnotation.setLinePoints(points[0], points[1]);
                }
                lineAnnotation.setRect(area);
                lineAnnotation.setBorderStyle(borderStyle);
            }
            annotation.needListener = true;
        }
    }
}
