/*
 * Proxy for a movie annotation on the default implementation. A tap inside the inherited area
 * passes the annotation to the subclass's onTouchMovieAnnot and consumes the tap, with no focus or
 * context menu involved.
 */
package com.bririzo.ui.proxy;

import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFMovieAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

public abstract class CPDFMovieAnnotImpl extends CPDFAnnotDefaultImpl {

    private CPDFMovieAnnotation movieAnnotation;

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, CPDFAnnotation annotation) {
        super.onInit(readerView, pageView, pdfPage, annotation);
        // The cast means onInit throws ClassCastException if it is given any other annotation
        // type.
        this.movieAnnotation = (CPDFMovieAnnotation) annotation;
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        // Taps outside the area return false, leaving the event for other handlers.
        if (area != null && area.contains(x, y)) {
            onTouchMovieAnnot(movieAnnotation);
            return true;
        } else {
            return false;
        }
    }

    public abstract void onTouchMovieAnnot(CPDFMovieAnnotation annotation);
}
