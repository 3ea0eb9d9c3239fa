/*
 * Creates a list box form widget on the page, placed at a rectangle supplied by the base class.
 * onInit caches the list box attributes from the reader settings. onCreateWidget adds the widget,
 * applies those attributes or fixed defaults, calls updateAp, adds the widget to the page view and
 * calls refreshHQAp.
 */
package com.bririzo.ui.proxy.attach.form;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.form.CPDFListboxWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.ui.attribute.form.CPDFListboxAttr;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public class CPDFListboxWidgetAttachHelper extends CPDFWidgetAttachHelper{
    protected CPDFListboxAttr listboxAttr;

    @Override
    protected boolean onCreateWidget() {
        CPDFListboxWidget comboboxWidget = (CPDFListboxWidget) tpdfPage.addFormWidget(CPDFWidget.WidgetType.Widget_ListBox);
        if (comboboxWidget == null || !comboboxWidget.isValid()){
            return false;
        }
        RectF rectF = getRectF();
        // A missing rectangle ends creation with false.
        if (rectF == null){
            return false;
        }
        comboboxWidget.setRect(rectF);
        if (listboxAttr != null){
            comboboxWidget.setFieldName(listboxAttr.getFieldName());
            comboboxWidget.setFontSize(listboxAttr.getFontSize());
            comboboxWidget.setFontColor(listboxAttr.getFontColor());
            // A null or empty configured font name falls back to Helvetica, so this branch always
            // sets a font name.
            if (TextUtils.isEmpty(listboxAttr.getFontName())){
                comboboxWidget.setFontName("Helvetica");
            }else {
                comboboxWidget.setFontName(listboxAttr.getFontName());
            }
            comboboxWidget.setFillColor(listboxAttr.getFillColor());
            comboboxWidget.setBorderColor(listboxAttr.getBorderColor());
            comboboxWidget.setBorderWidth(listboxAttr.getBorderWidth());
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
        this.listboxAttr = readerAttribute.getAnnotAttribute().getListboxAttr();
    }
}
