package com.bririzo.core.annotation;

import android.graphics.RectF;

import com.bririzo.core.document.CPDFDestination;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.document.action.CPDFAction;
import com.bririzo.core.utils.RectUtils;

/**
 * The wrapper class of the link annotation.
 */
public class CPDFLinkAnnotation extends CPDFAnnotation {

    private CPDFAction action;
    private RectF area;

    private CPDFLinkAnnotation(long handle) {
        super(handle, Type.LINK);
        this.area = super.getRect();
    }

    /**
     * Set the link action of the annotation.
     *
     * @param action the linked action
     * @return true if set successfully
     */
    public boolean setLinkAction(CPDFAction action) {
        boolean result = nativeSetLinkAction(annotPtr, action);
        if (result) {
            if (this.action != null && this.action != action) {
                this.action.close();
            }
            this.action = action;
        }
        return result;
    }

    /**
     * Get the link action of the annotation.
     *
     * @return the linked action
     */
    public CPDFAction getLinkAction() {
        if (action == null) {
            action = nativeGetLinkAction(annotPtr);
        }
        return action;
    }

    /**
     * Get the link destination of the annotation
     *
     * @param document CPDFDocument
     * @return the linked destination
     */
    public CPDFDestination getDestination(CPDFDocument document) {
        return nativeGetDestination(annotPtr, document);
    }

    /**
     * Set the link destination of the annotation
     *
     * @param document CPDFDocument
     * @param destination The linked destination.
     * @return true if set successfully
     */
    public boolean setDestination(CPDFDocument document, CPDFDestination destination) {
        return nativeSetDestination(annotPtr, document, destination.getPageIndex(), destination.getPosition_x(), destination.getPosition_y(), destination.getZoom());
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

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFLinkAnnotationAttr(this);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {
        attr.applyAnnotationAttr(this);
    }

    private native boolean nativeSetLinkAction(long handle, CPDFAction action);

    private native CPDFAction nativeGetLinkAction(long handle);

    private native CPDFDestination nativeGetDestination(long handle, CPDFDocument document);

    private native boolean nativeSetDestination(long handle, CPDFDocument document, int pageIndex, float position_x, float position_y, float zoom);

    @Override
    public void close() {
        if (action != null) {
            action.close();
            action = null;
        }
        super.close();
    }

    /**
     * The wrapper class of the link annotation attributes.
     */
    public static class CPDFLinkAnnotationAttr extends CPDFAnnotationUndoAttr {
        private RectF area = new RectF();

        public CPDFLinkAnnotationAttr(CPDFLinkAnnotation annotation) {
            super(annotation);
            this.area.set(annotation.getRect());
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            annotation.needListener = false;
            super.applyAnnotationAttr(annotation);
            if (annotation instanceof CPDFLinkAnnotation) {
                CPDFLinkAnnotation linkAnnotation = (CPDFLinkAnnotation) annotation;
                linkAnnotation.setRect(area);
            }
            annotation.needListener = true;
        }
    }
}
