/*
 * Minimal handler for a CPDFUnkownWidget: it keeps the cast annotation, never consumes taps and
 * can request a redraw.
 */
package com.bririzo.ui.proxy.form;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFUnkownWidget;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

public class CPDFUnkownWidgetImpl extends CPDFWidgetDefaultImpl {

    private CPDFUnkownWidget unkownWidget;

    @Override
    public void onInit(ReaderView parent, PageView pageView, CPDFPage pdfPage, CPDFAnnotation pdfAnnotation) {
        super.onInit(parent, pageView, pdfPage, pdfAnnotation);
        this.unkownWidget = (CPDFUnkownWidget) pdfAnnotation;
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        return false;
    }

    /**
     * Sets isDirty and invalidates the page view; when no page view is attached, only the flag is
     * set.
     */
    public void refresh() {
        this.isDirty = true;
        if (this.pageView != null) {
            this.pageView.invalidate();
        }
    }

    @Override
    public CPDFUnkownWidget onGetAnnotation() {
        return unkownWidget;
    }
}
