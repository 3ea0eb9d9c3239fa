package com.bririzo.core.edit;

public interface OnSelectEditAreaChangeListener {
    // Called when the currently selected edit area changes
    void onSelectEditAreaChange(int pageIndex);
}
