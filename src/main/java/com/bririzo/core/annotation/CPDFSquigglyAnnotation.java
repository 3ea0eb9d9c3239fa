/*
 * Wraps a native squiggly text markup annotation, adding nothing to CPDFMarkupAnnotation.
 */
package com.bririzo.core.annotation;

public class CPDFSquigglyAnnotation extends CPDFMarkupAnnotation {
    private CPDFSquigglyAnnotation(long annot) {
        super(annot, Type.SQUIGGLY);
    }
}
