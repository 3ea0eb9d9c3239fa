package com.bririzo.core.annotation.form;

public class CPDFComboboxWidget extends CPDFWidgetItems {

    private CPDFComboboxWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_ComboBox);
    }

    /**
     * Determine whether Combo Widget's text box allows editing.
     *
     * @return True for editing, otherwise false.
     */
    public boolean isEditable() {
        if (!isValid()) {
            return false;
        }
        return nativeIsEditable(annotPtr);
    }

    private native boolean nativeIsEditable(long annotPtr);

}
