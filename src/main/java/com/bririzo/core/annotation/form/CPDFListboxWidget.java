/*
 * Binds a native list box widget handle, adding only a private constructor over CPDFWidgetItems.
 */
package com.bririzo.core.annotation.form;

public class CPDFListboxWidget extends CPDFWidgetItems {


    private CPDFListboxWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_ListBox);
    }

}
