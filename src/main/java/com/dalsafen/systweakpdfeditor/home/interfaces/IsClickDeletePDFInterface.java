package com.dalsafen.systweakpdfeditor.home.interfaces;

/** Told by the adapter after it deleted rows, so the list can be reloaded. */
public interface IsClickDeletePDFInterface {
    void onClickDelete(boolean isDelete);
}
