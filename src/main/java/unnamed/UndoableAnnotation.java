/*
 * Defines what the undo manager needs from an annotation. undo and redo apply a stored attribute
 * set on a page and report through UndoCallback, where the manager treats a null annotation as the
 * same object and otherwise swaps in the one given. compare matches references in the history, and
 * close is called when redo history holding insertions is discarded.
 */
package unnamed;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.undo.CPDFAnnotationChange;

public interface UndoableAnnotation {

    boolean redo(CPDFAnnotationUndoAttr undoAttr, int affectPageIndex, boolean drawWithHighlight, UndoCallback callback);

    boolean undo(CPDFAnnotationUndoAttr undoAttr, int affectPageIndex, boolean drawWithHighlight, UndoCallback callback);

    boolean compare(UndoableAnnotation obj);

    CPDFAnnotation.Type getAnnotType();

    CPDFAnnotationUndoAttr getAnnotAttr();

    void close();

    interface UndoCallback {
        void onAnnotationChanged(UndoableAnnotation annotation, CPDFAnnotationChange change);
    }

}
