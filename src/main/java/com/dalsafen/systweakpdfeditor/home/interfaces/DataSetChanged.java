/*
 * One callback with no arguments that asks an implementer to reload its data.
 */
package com.dalsafen.systweakpdfeditor.home.interfaces;

public interface DataSetChanged {
    void updateDataset();
}
