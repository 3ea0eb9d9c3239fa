/*
 * Receives an annotation type when the focused type changes.
 */
package com.bririzo.ui.reader;

import com.bririzo.core.annotation.CPDFAnnotation;

public interface OnFocusedTypeChangedListener {
    void onTypeChanged(CPDFAnnotation.Type type);
}
