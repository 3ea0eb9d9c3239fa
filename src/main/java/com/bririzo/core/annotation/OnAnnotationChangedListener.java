/*
 * Receives annotation change events, either as a handle with an undo snapshot or as the annotation
 * itself.
 */
package com.bririzo.core.annotation;

public interface OnAnnotationChangedListener {

    void onAnnotationChanged(long handle, CPDFAnnotationUndoAttr annotationAttr, int pageIndex);

    void onAnnotationChanged(CPDFAnnotation cpdfAnnot, int pageIndex);
}
