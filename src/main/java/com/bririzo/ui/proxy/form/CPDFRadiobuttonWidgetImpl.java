/*
 * Handles taps on a radio button form widget. In form-edit mode, a tap takes focus and shows a
 * context menu. In form-fill mode, a tap toggles the checked state, subject to the NoToggleToOff
 * field flag, and redraws the page. onInit stores the widget and must precede the tap handlers.
 */
package com.bririzo.ui.proxy.form;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFRadiobuttonWidget;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

/**
 * <p>Implementation class for a radio button form widget.</p>
 * <p>The radiobutton widgets in the PDF forms.</p>
 */
public class CPDFRadiobuttonWidgetImpl extends CPDFWidgetDefaultImpl {

    private CPDFRadiobuttonWidget radiobuttonWidget;

    @Override
    public void onInit(@NonNull ReaderView readerView, @NonNull PageView pageView, @Nullable CPDFPage cpdfPage, @NonNull CPDFAnnotation cpdfAnnotation) {
        super.onInit(readerView, pageView, cpdfPage, cpdfAnnotation);
        this.radiobuttonWidget = (CPDFRadiobuttonWidget) cpdfAnnotation;
    }

    /**
     * Returns the resulting focus state; a tap that cannot take focus returns false without
     * changing focus.
     */
    private boolean onSingleTapUpForEditMode(float x, float y) {
        if(area != null && area.contains(x, y)){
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
    public boolean onSingleTapUp(float x, float y) {
        if(area != null && area.contains(x, y)){
            CPDFReaderView.CheckFocusType type = checkFocusType();
            if (type == CPDFReaderView.CheckFocusType.FORM_EDIT) {
                if (radiobuttonWidget != null && readerView != null && readerView instanceof CPDFReaderView && canEditWidget()){
                    return onSingleTapUpForEditMode(x, y);
                }
            } else if (type == CPDFReaderView.CheckFocusType.FORM_FILL) {
                if (radiobuttonWidget != null && radiobuttonWidget.isValid() && pageView != null){
                    // Unchecked always becomes checked; checked becomes unchecked only when
                    // NoToggleToOff is clear, e.g. checked with the flag set gives false || true,
                    // so it stays checked.
                    radiobuttonWidget.setChecked(!radiobuttonWidget.isChecked() || (radiobuttonWidget.getFieldFlag() & CPDFRadiobuttonWidget.Flags.NoToggleToOff) != 0);
                    this.onAnnotAttrChange();
                    // After the attribute-change notification, the page view is invalidated so it
                    // redraws the new state.
                    pageView.invalidate();
                }
                // In fill mode the tap is consumed even when the widget is invalid or the page
                // view is missing.
                return true;
            }
        }
        return false;
    }

    @Override
    public CPDFRadiobuttonWidget onGetAnnotation() {
        return radiobuttonWidget;
    }
}
