/*
 * Commands an ink drawing surface accepts: draw or erase mode, normal or pen-stroke effect, undo
 * and redo with checks, clearing and saving.
 */
package com.bririzo.ui.proxy.attach;

public interface IInkDrawCallback {

    void setMode(Mode mode);

    void setEffect(Effect effect);

    boolean canUndo();

    boolean canRedo();

    void onUndo();

    void onRedo();

    void onClean();

    void onSave();

    public enum Mode{
        DRAW, ERASE
    }

    public enum Effect{
        NORMAL, PENSTROKE
    }

}
