package com.bririzo.core.undo;

/**
 * For logging undo.
 *
 */
public interface CPDFUndoLogListener {
    /**
     * Undo information, log.
     * @param undoLog Undo log.
     */
    void onLog(String undoLog);
}
