package com.bririzo.core.edit;

public interface OnEditStatusChangeListener {

    /**
     * Editing begins on the given page
     * @param pageIndex
     */
    void onBegin(int pageIndex);

    /**
     * Quit editing
     */
    void onExit();

    /**
     * undo redo Status change
     * @param pageIndex
     * @param canUndo
     * @param canRedo
     */
    void onUndoRedo(int pageIndex, boolean canUndo, boolean canRedo);

}
