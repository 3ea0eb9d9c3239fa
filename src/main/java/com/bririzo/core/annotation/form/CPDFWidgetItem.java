package com.bririzo.core.annotation.form;

import java.util.Objects;

/**
 * Widget item, used for combobox and listbox Item.
 */
public class CPDFWidgetItem {

    /**
     * The value of the Item.
     */
    public String value;

    /**
     * The text of the Item.
     */
    public String text;

    public CPDFWidgetItem(String value, String text) {
        this.value = value;
        this.text = text;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        CPDFWidgetItem that = (CPDFWidgetItem) obj;
        return Objects.equals(value, that.value) && Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, text);
    }

    @Override
    public CPDFWidgetItem clone() {
        return new CPDFWidgetItem(value, text);
    }
}
