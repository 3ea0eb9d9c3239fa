/*
 * Lets callers fetch the annotation being edited and ask the implementation to re-read its
 * attributes.
 */
package com.bririzo.ui.proxy;

import com.bririzo.core.annotation.CPDFAnnotation;

public interface IAnnotationAttrChange<Annotation extends CPDFAnnotation> {

    Annotation onGetAnnotation();

    void onAnnotAttrChange();
}
