/*
 * Reports whether ink undo and redo are currently available, as two flags.
 */
package com.bririzo.ui.reader;

public interface InkUndoRedoCallback {

    void onUndoRedoCallback(boolean canUndo, boolean canRedo);
}
