/*
 * Handles taps on a checkbox widget without consulting the focus type. A tap inside a focusable
 * widget goes to the base class only when the reader is in add-annotation mode and its focused
 * annotation type and form type both match this checkbox. Otherwise the tap toggles the checked
 * state, regenerates the appearance and redraws.
 */
package com.bririzo.ui.proxy.form;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFCheckboxWidget;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

public class CPDFDefaultCheckboxWidgetImpl extends CPDFWidgetDefaultImpl {

    private CPDFCheckboxWidget checkboxWidget;

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage page, CPDFAnnotation annotation) {
        super.onInit(readerView, pageView, page, annotation);
        checkboxWidget = (CPDFCheckboxWidget) annotation;
    }

    @Override
    public boolean onSingleTapUp(float px, float py) {

        if(area == null || !area.contains(px, py)){
            return false;
        }

        if (!checkFocusable()) {
            return false;
        }

        // This match means the user is placing widgets of this same kind, so the base handling
        // runs instead of toggling.
        if (checkboxWidget != null &&readerView != null && readerView instanceof CPDFReaderView){
            CPDFReaderView cpdfReaderView = (CPDFReaderView) readerView;
            if(cpdfReaderView.getTouchMode() == CPDFReaderView.TouchMode.ADD_ANNOT
                    && cpdfReaderView.getCurrentFocusedType() == checkboxWidget.getType()
                    && cpdfReaderView.getCurrentFocusedFormType() == checkboxWidget.getWidgetType())
            {
                return super.onSingleTapUp(px, py);
            }
        }

        if (checkboxWidget != null && checkboxWidget.isValid() && pageView != null) {
            checkboxWidget.setChecked(!checkboxWidget.isChecked());
            // updateAp runs right after the toggle so the drawn appearance matches the new state
            // before the dirty flag and invalidate.
            checkboxWidget.updateAp();
            isDirty = true;
            pageView.invalidate();

        }
        // Returns true for any tap inside a focusable area, even when the widget is invalid and
        // nothing was toggled.
        return true;
    }

    @Override
   public CPDFCheckboxWidget onGetAnnotation() {
        return checkboxWidget;
   }
}
