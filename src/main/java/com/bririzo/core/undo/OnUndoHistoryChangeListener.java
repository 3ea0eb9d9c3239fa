/*
 * Callback an undo manager notifies when its history changes, passing itself, the kind of change
 * as a CPDFAnnotationChange.Operation, and the affected annotation's type.
 */
package com.bririzo.core.undo;

import com.bririzo.core.annotation.CPDFAnnotation;

public interface OnUndoHistoryChangeListener {

    /**
     * Called when the undo history changes.
     *
     * @param undoManager Undo Manager.
     * @param operation insert/remove/property change, see {@link CPDFAnnotationChange.Operation}
     * @param annotationType annot type, see {@link CPDFAnnotation.Type}
     */
    void onUndoHistoryChanged(CPDFUndoManager undoManager, CPDFAnnotationChange.Operation operation, CPDFAnnotation.Type annotationType);

}
