/*
 * Combines annotation access, drawing and touch handling into one contract, plus onInit, which
 * binds the viewer, page view, page and annotation before other calls.
 */
package com.bririzo.ui.proxy;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

public interface IAnnotationImpl<Annotation extends CPDFAnnotation> extends IAnnotationAttrChange<Annotation>, IAnnotationRender, IInputEventHandler {

    void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, Annotation annotation);

}
