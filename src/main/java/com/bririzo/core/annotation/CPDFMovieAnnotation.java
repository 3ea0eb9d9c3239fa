/*
 * Wraps a native movie annotation. Undo snapshots are null and applying one does nothing, while
 * rich-media source loading is passed straight to the base class.
 */
package com.bririzo.core.annotation;

public class CPDFMovieAnnotation extends CPDFAnnotation{
    private CPDFMovieAnnotation(long annot) {
        super(annot, Type.MOVIE);
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return null;
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {

    }

    @Override
    public String loadRichMediaSource(String sourcePath, String fileName) {
        return super.loadRichMediaSource(sourcePath, fileName);
    }
}
