package com.dalsafen.systweakpdfeditor.home.interfaces;

/** Told by the adapter when a row's checkbox changes, with the number of rows selected. */
public interface ItemSelectedListener {
    void isSelected(Boolean isSelected, int countFiles);
}
