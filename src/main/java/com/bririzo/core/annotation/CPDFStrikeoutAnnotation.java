package com.bririzo.core.annotation;

/**
 * create strikeout annotation, the annotation can be strikeout some content of this page
 */
public class CPDFStrikeoutAnnotation extends CPDFMarkupAnnotation {

    private CPDFStrikeoutAnnotation(long annotPtr) {
        super(annotPtr, Type.STRIKEOUT);
    }
}
