/*
 * Creates the view-side implementation object for a PDF annotation. It looks up the class that the
 * registry holds for the annotation's runtime class and instantiates it through a no-argument
 * constructor.
 */
package com.bririzo.ui.proxy;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

public class CPDFAnnotationImplBuilder {
    private CPDFAnnotImplRegistry annotImplRegistry;
    /**
     * A null registry is rejected at construction, so build uses it without further checks.
     */
    public CPDFAnnotationImplBuilder(CPDFAnnotImplRegistry annotImplRegistry) {
        if (annotImplRegistry == null) {
            throw new IllegalArgumentException("The renderRegistry cannot be null");
        }
        this.annotImplRegistry = annotImplRegistry;
    }

    /**
     * Returns null when no class is registered or reflection fails; the exception is only printed.
     * A new instance gets onInit first. The reader view then becomes the annotation's change
     * listener, but only when its undo manager exists and is enabled, and onAnnotAttrChange is
     * called last on the initialised object.
     */
    public CPDFBaseAnnotImpl build(ReaderView readerView, PageView pageView, CPDFPage pdfPage, CPDFAnnotation pdfAnnot) {
        Class c = annotImplRegistry.getAnnotImpl(pdfAnnot.getClass());
        CPDFBaseAnnotImpl impl = null;
        if (c != null) {
            try {
                impl = (CPDFBaseAnnotImpl) c.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            if(impl != null) {
                impl.onInit(readerView, pageView, pdfPage, pdfAnnot);
                if(readerView instanceof CPDFReaderView) {
                    CPDFReaderView cpdfReaderView = (CPDFReaderView) readerView;
                    if (cpdfReaderView.getUndoManager() != null && cpdfReaderView.getUndoManager().isEnable()) {
                        pdfAnnot.setOnAnnotationChangedListener((CPDFReaderView) readerView);
                    }

                }
                impl.onAnnotAttrChange();
            }
        }
        return impl;
    }

}
