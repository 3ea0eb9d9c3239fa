/*
 * Base for edit selections; subclasses report their kind through the package-private getEditType.
 */
package com.bririzo.ui.edit;

public abstract class CPDFEditSelections {
    abstract int getEditType();
}
