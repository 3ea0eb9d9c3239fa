/*
 * Wraps a native reply annotation whose undo snapshot holds only the base annotation state. The
 * second snapshot constructor lets such a snapshot be built from any annotation.
 */
package com.bririzo.core.annotation;

public class CPDFReplyAnnotation extends CPDFAnnotation {
    public CPDFReplyAnnotation(long annotPtr) {
        super(annotPtr, Type.REPLY);
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFReplyAnnotationAttr(this);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {
        attr.applyAnnotationAttr(this);
    }

    public static class CPDFReplyAnnotationAttr extends CPDFAnnotationUndoAttr {
        public CPDFReplyAnnotationAttr(CPDFReplyAnnotation annot) {
            super(annot);
        }

        public CPDFReplyAnnotationAttr(CPDFAnnotation annot) {
            super(annot);
        }
    }
}
