package com.bririzo.core.annotation;

/**
 * create underline annotation, the annotation can be underline some content of this page
 */
public class CPDFUnderlineAnnotation extends CPDFMarkupAnnotation {

    private CPDFUnderlineAnnotation(long annotPtr) {
        super(annotPtr, Type.UNDERLINE);
    }

}
