/*
 * Binds a native annotation pointer as a HIGHLIGHT markup annotation, adding nothing else.
 */
package com.bririzo.core.annotation;

public class CPDFHighlightAnnotation extends CPDFMarkupAnnotation{

    private CPDFHighlightAnnotation(long annotPtr) {
        super(annotPtr, Type.HIGHLIGHT);
    }

}
