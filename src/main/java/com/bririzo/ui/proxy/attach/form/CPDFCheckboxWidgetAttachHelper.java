/*
 * Creates a checkbox form widget on the page, placed at a rectangle supplied by the base class.
 * onInit caches the checkbox attributes from the reader settings. onCreateWidget adds the widget,
 * applies those attributes or fixed defaults when none are set, calls updateAp, adds the widget to
 * the page view and calls refreshHQAp.
 */
package com.bririzo.ui.proxy.attach.form;

import android.graphics.Color;
import android.graphics.RectF;

import com.bririzo.core.annotation.form.CPDFCheckboxWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.ui.attribute.form.CPDFCheckboxAttr;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public class CPDFCheckboxWidgetAttachHelper extends CPDFWidgetAttachHelper{
    protected CPDFCheckboxAttr checkboxAttr;

    @Override
    protected boolean onCreateWidget() {
        CPDFCheckboxWidget checkboxWidget = (CPDFCheckboxWidget) tpdfPage.addFormWidget(CPDFWidget.WidgetType.Widget_CheckBox);
        if (checkboxWidget == null || !checkboxWidget.isValid()){
            return false;
        }
        RectF annotRect = getRectF();
        // Without a rectangle there is nowhere to place the widget, so creation reports failure.
        if (annotRect == null){
            return false;
        }
        checkboxWidget.setRect(annotRect);
        if (checkboxAttr != null){
            checkboxWidget.setFieldName(checkboxAttr.getFieldName());
            checkboxWidget.setChecked(checkboxAttr.isChecked());
            checkboxWidget.setCheckBoxStyle(checkboxAttr.getCheckboxStyle());
            checkboxWidget.setCheckStyle(checkboxAttr.getCheckStyle());
            checkboxWidget.setBorderStyles(checkboxAttr.getBorderStyle());
            checkboxWidget.setFillColor(checkboxAttr.getFillColor());
            checkboxWidget.setBorderColor(checkboxAttr.getBorderColor());
            checkboxWidget.setColor(checkboxAttr.getColor());
            checkboxWidget.setBorderWidth(checkboxAttr.getBorderWidth());
        }else {
            checkboxWidget.setFieldName("");
            checkboxWidget.setChecked(true);
            checkboxWidget.setCheckBoxStyle(CPDFCheckboxWidget.CheckboxStyle.CHECKBOX_TICK);
            checkboxWidget.setCheckStyle(CPDFWidget.CheckStyle.CK_Check);
            checkboxWidget.setBorderStyles(CPDFWidget.BorderStyle.BS_Solid);
            checkboxWidget.setFillColor(Color.WHITE);
            checkboxWidget.setBorderColor(Color.BLACK);
            checkboxWidget.setColor(Color.BLACK);
            checkboxWidget.setBorderWidth(10);
        }
        // updateAp is called only after every property is set, and before the widget is handed to
        // the page view.
        checkboxWidget.updateAp();
        pageView.addAnnotation(checkboxWidget, true);
        refreshHQAp();
        return true;
    }

    @Override
    public void onInit(CPDFReaderView parentView, CPDFPageView pageView) {
        super.onInit(parentView, pageView);
        // Read after super.onInit; a null result makes onCreateWidget fall back to the built-in
        // defaults.
        this.checkboxAttr = readerAttribute.getAnnotAttribute().getCheckboxAttr();
    }
}
