/*
 * Wraps a native media annotation under the MOVIE type with no undo support: it gives no attribute
 * snapshot, and applying one does nothing.
 */
package com.bririzo.core.annotation;

public class CPDFMediaAnnotation extends CPDFAnnotation{
    private CPDFMediaAnnotation(long annot) {
        super(annot, Type.MOVIE);
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return null;
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {

    }
}
