/*
 * Handles taps on an existing checkbox widget, branching on the reader's focus type. In form-fill
 * mode a tap inside the widget toggles its checked state, reports the attribute change and
 * redraws. In form-edit mode a tap focuses the widget and opens its context menu.
 */
package com.bririzo.ui.proxy.form;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFCheckboxWidget;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

public class CPDFCheckboxWidgetImpl extends CPDFWidgetDefaultImpl{

    private CPDFCheckboxWidget checkboxWidget;

   @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage page, CPDFAnnotation annotation) {
        super.onInit(readerView, pageView, page, annotation);
        // The annotation passed in must be a checkbox widget, or this cast throws.
        checkboxWidget = (CPDFCheckboxWidget) annotation;
    }

    @Override
    public boolean onSingleTapUp(float px, float py) {

        boolean result = false;
        // Taps outside the area, or under any other focus type, return false.
        if(area != null && area.contains(px, py)){
            CPDFReaderView.CheckFocusType focusType = checkFocusType();
           if( focusType == CPDFReaderView.CheckFocusType.FORM_EDIT) {
               // Editing requires a CPDFReaderView and permission from canEditWidget.
               if (checkboxWidget == null || readerView == null || !(readerView instanceof CPDFReaderView) || !canEditWidget()) {
                   return false;
               }
               return onSingleTapUpForEditMode(px, py);
           }else if( focusType == CPDFReaderView.CheckFocusType.FORM_FILL) {
               if (checkboxWidget == null || !checkboxWidget.isValid() || pageView == null) {
                   return false;
               }
                // The toggle is followed by onAnnotAttrChange and then an invalidate, so the new
                // state is reported before the redraw.
                checkboxWidget.setChecked(!checkboxWidget.isChecked());
                onAnnotAttrChange();
                pageView.invalidate();
                result = true;
            }
        }
        return result;
    }

    private boolean onSingleTapUpForEditMode(float px, float py) {
        // Returns the resulting focus state, or false when checkFocusable refuses focus.
        if (area != null && area.contains(px, py)) {
            if (!checkFocusable()) {
                return false;
            }
            setFocused(true);
            showContextMenu(readerView, pageView, area);
        } else {
            setFocused(false);
        }
        return isFocused();
    }

    @Override
   public CPDFCheckboxWidget onGetAnnotation() {
        return checkboxWidget;
   }
}
