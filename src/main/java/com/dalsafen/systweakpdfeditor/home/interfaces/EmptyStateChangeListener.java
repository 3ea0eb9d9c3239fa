package com.dalsafen.systweakpdfeditor.home.interfaces;

/** Told by PopulateList and the adapter whether the file list is empty or cannot be read. */
public interface EmptyStateChangeListener {
    void setEmptyStateVisible();

    void setEmptyStateInvisible();

    void showNoPermissionsView();

    void hideNoPermissionsView();

    void filesPopulated();
}
