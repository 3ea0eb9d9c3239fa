/*
 * Handles taps on a radio button widget without consulting the focus type. A tap inside a
 * focusable button goes to the base class only when the reader is in add-annotation mode and its
 * focused annotation type and form type both match this widget. Otherwise the tap sets the checked
 * state under the NoToggleToOff rule, regenerates the appearance and redraws.
 */
package com.bririzo.ui.proxy.form;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFRadiobuttonWidget;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

public class CPDFDefaultRadiobuttonWidgetImpl extends CPDFWidgetDefaultImpl {

    private CPDFRadiobuttonWidget radiobuttonWidget;

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage page, CPDFAnnotation annotation) {
        super.onInit(readerView, pageView, page, annotation);
        radiobuttonWidget = (CPDFRadiobuttonWidget) annotation;
    }

    @Override
    public boolean onSingleTapUp(float px, float py) {

        if(area == null || !area.contains(px, py)){
            return false;
        }


        if (!checkFocusable()) {
            return false;
        }

        if (radiobuttonWidget != null &&readerView != null && readerView instanceof CPDFReaderView){
            CPDFReaderView cpdfReaderView = (CPDFReaderView) readerView;
            // A match means the user is placing this kind of widget, so the base tap handling
            // applies.
            if(cpdfReaderView.getTouchMode() == CPDFReaderView.TouchMode.ADD_ANNOT
                    && cpdfReaderView.getCurrentFocusedType() == radiobuttonWidget.getType()
                    && cpdfReaderView.getCurrentFocusedFormType() == radiobuttonWidget.getWidgetType())
            {
                return super.onSingleTapUp(px, py);
            }
        }

        if (radiobuttonWidget != null && radiobuttonWidget.isValid() && pageView != null) {
            // The new state is true when the button is unchecked, or when the field has the
            // NoToggleToOff flag. With the flag, tapping a checked button leaves it checked;
            // without it, the tap turns it off.
            radiobuttonWidget.setChecked(!radiobuttonWidget.isChecked() || (radiobuttonWidget.getFieldFlag() & CPDFRadiobuttonWidget.Flags.NoToggleToOff) != 0);
            radiobuttonWidget.updateAp();
            isDirty = true;
            pageView.invalidate();

        }
        // Returns true for any tap inside a focusable area, whether or not the state changed.
        return true;
    }

    @Override
   public CPDFRadiobuttonWidget onGetAnnotation() {
        return radiobuttonWidget;
   }
}
