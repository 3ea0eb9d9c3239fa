/*
 * Records one annotation edit for undo and redo: the kind of operation, the page index it touched,
 * and optionally a CPDFAnnotationUndoAttr snapshot and the annotation's index. The operation and
 * page are fixed at construction, while the attribute and index can be filled in later through
 * their setters.
 */
package com.bririzo.core.undo;

import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;

public class CPDFAnnotationChange {

    private final Operation operation;
    private final int affectPageIndex;
    private CPDFAnnotationUndoAttr annotationAttr;
    /**
     * Stays -1 until setAnnotIndex is called, so -1 reads as no index recorded.
     */
    private int annotIndex = -1;

    public CPDFAnnotationChange(Operation operation, int affectPageIndex) {
        this.operation = operation;
        this.affectPageIndex = affectPageIndex;
    }

    public CPDFAnnotationChange(Operation operation, int affectPageIndex, CPDFAnnotationUndoAttr annotationAttr) {
        this.operation = operation;
        this.affectPageIndex = affectPageIndex;
        this.annotationAttr = annotationAttr;
    }

    public void setAnnotationAttr(CPDFAnnotationUndoAttr annotationAttr) {
        this.annotationAttr = annotationAttr;
    }

    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return annotationAttr;
    }

    public int getAffectPageIndex() {
        return affectPageIndex;
    }

    public Operation getOperation() {
        return operation;
    }

    public int getAnnotIndex() {
        return annotIndex;
    }

    public void setAnnotIndex(int annotIndex) {
        this.annotIndex = annotIndex;
    }

    @Override
    public String toString() {
        // Concatenating with an empty string turns a null attribute into the text null instead of
        // throwing.
        return annotationAttr + "";
    }

    public enum Operation {
        INSERT,
        REMOVE,
        ATTRIBUTE,
        REMOVE_ALL,
    }
}
