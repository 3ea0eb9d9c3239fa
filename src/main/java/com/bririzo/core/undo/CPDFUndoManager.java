/*
 * Declares the contract for an undo and redo manager: a switch to enable or disable it, queries
 * for whether undo or redo is possible, undo and redo calls that report failure through the
 * checked CPDFUndoFailedException and CPDFRedoFailedException, a history reset, and registration
 * of history-change and log listeners. canUndo and canRedo let a caller test first, while
 * history-change listeners learn when the stored history itself changes.
 */
package com.bririzo.core.undo;

import com.bririzo.core.undo.exception.CPDFRedoFailedException;
import com.bririzo.core.undo.exception.CPDFUndoFailedException;

/**
 * Use this object to manage application's undo needs.
 */
public interface CPDFUndoManager {

    /**
     * Enables or disables the undo manager.
     * @param enable Whether the undo manager should be enabled.
     */
    void enable(boolean enable);

    /**
     * Returns a Boolean value that indicates whether the undo manager is enabled.
     * @return boolean Whether the undo manager is enabled.
     */
    boolean isEnable();

    /**
     * Returns a Boolean value that indicates whether the undo manager has any undo operations.
     * @return boolean Whether the undo manager has any undo operations.
     */
    boolean canUndo();

    /**
     * Returns a Boolean value that indicates whether the undo manager has any redo operations.
     * @return boolean Whether the undo manager has any redo operations.
     */
    boolean canRedo();

    /**
     * Clear undo or redo history.
     */
    void clearHistory();

    /**
     * Undo.
     */
    void undo() throws CPDFUndoFailedException;

    /**
     * Redo.
     */
    void redo() throws CPDFRedoFailedException;

    /**
     * Adds the specified listener to the list of undo history change listeners.
     * These listeners will be invoked whenever the undo manager's items change.
     */
    void addOnUndoHistoryChangeListener(OnUndoHistoryChangeListener onUndoHistoryChangeListener);

    /**
     * Registers a CPDFUndoLogListener that receives undo log text through onLog; this interface
     * declares no method to remove one.
     */
    void addLogListener(CPDFUndoLogListener listener);

    /**
     * Removes the specified listener from the list of undo history change listeners.
     */
    void removeOnUndoHistoryChangeListener(OnUndoHistoryChangeListener onUndoHistoryChangeListener);


}
