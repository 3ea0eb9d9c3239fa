package com.bririzo.core.edit;

public interface CPDFEditManager {

    void beginEdit(int areaType);

    void changeEditType(int areaType);

    void enable();

    void disable();

    boolean isEnabled();
    /**
     * undo operation
     */
    CPDFEditArea undo();

    /**
     * redo operation
     */
    CPDFEditArea redo();

    /**
     * to check whether it is possible to undo
     */
    boolean canUndo();

    /**
     * to check whether it is possible to redo
     */
    boolean canRedo();

    /**
     * end edit
     */
    void endEdit();


    boolean isEditMode();

    void updateEditConfig(CPDFEditConfig config);

    CPDFEditConfig.Builder getEditConfigBuilder();
    /**
     * addEditStatusChangeListener
     */
    void addEditStatusChangeListener(OnEditStatusChangeListener listener);

    /**
     * edit undo redo callback
     */
    void onUndoRedoCallback(int type, boolean canUndo, boolean canRedo);
}
