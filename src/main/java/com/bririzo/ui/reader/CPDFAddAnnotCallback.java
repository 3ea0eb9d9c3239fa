package com.bririzo.ui.reader;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;

public interface CPDFAddAnnotCallback {

    /**
     * The callback executes when a CPDFAnnotation has been added to the document.
     *
     * @param pageView   The PageView where the annotation has been added.
     * @param annotation The annotation that has been added.
     */
    void onAddAnnotation(CPDFPageView pageView, CPDFBaseAnnotImpl<CPDFAnnotation> annotation);
}
