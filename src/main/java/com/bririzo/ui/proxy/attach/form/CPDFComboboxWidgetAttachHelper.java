/*
 * Creates a combo box form widget on the page, placed at a rectangle supplied by the base class.
 * onInit caches the combo box attributes from the reader settings. onCreateWidget adds the widget,
 * applies those attributes or fixed defaults, calls updateAp, adds the widget to the page view and
 * calls refreshHQAp.
 */
package com.bririzo.ui.proxy.attach.form;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.form.CPDFComboboxWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.ui.attribute.form.CPDFComboboxAttr;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public class CPDFComboboxWidgetAttachHelper extends CPDFWidgetAttachHelper{
    protected CPDFComboboxAttr comboboxAttr;

    @Override
    protected boolean onCreateWidget() {
        CPDFComboboxWidget comboboxWidget = (CPDFComboboxWidget) tpdfPage.addFormWidget(CPDFWidget.WidgetType.Widget_ComboBox);
        if (comboboxWidget == null || !comboboxWidget.isValid()){
            return false;
        }
        RectF rectF = getRectF();
        // A missing rectangle ends creation with false.
        if (rectF == null){
            return false;
        }
        comboboxWidget.setRect(rectF);
        if (comboboxAttr != null){
            comboboxWidget.setFieldName(comboboxAttr.getFieldName());
            comboboxWidget.setFontSize(comboboxAttr.getFontSize());
            comboboxWidget.setFontColor(comboboxAttr.getFontColor());
            // A null or empty configured font name falls back to Helvetica, so this branch always
            // sets a font name.
            if (TextUtils.isEmpty(comboboxAttr.getFontName())){
                comboboxWidget.setFontName("Helvetica");
            }else {
                comboboxWidget.setFontName(comboboxAttr.getFontName());
            }
            comboboxWidget.setFillColor(comboboxAttr.getFillColor());
            comboboxWidget.setBorderColor(comboboxAttr.getBorderColor());
            comboboxWidget.setBorderWidth(comboboxAttr.getBorderWidth());
        }else {
            // Defaults: an empty field name, 12-point black Helvetica, white fill and a black
            // border of width 10.
            comboboxWidget.setFieldName("");
            comboboxWidget.setFontSize(12);
            comboboxWidget.setFontColor(Color.BLACK);
            comboboxWidget.setFontName("Helvetica");
            comboboxWidget.setFillColor(Color.WHITE);
            comboboxWidget.setBorderColor(Color.BLACK);
            comboboxWidget.setBorderWidth(10);
        }
        // updateAp is called after every property is set and before the page view receives the
        // widget.
        comboboxWidget.updateAp();
        pageView.addAnnotation(comboboxWidget, true);
        refreshHQAp();
        return true;
    }

    @Override
    public void onInit(CPDFReaderView parentView, CPDFPageView pageView) {
        super.onInit(parentView, pageView);
        // Read after super.onInit; a null result selects the defaults in onCreateWidget.
        this.comboboxAttr = readerAttribute.getAnnotAttribute().getComboboxAttr();
    }
}
