/*
 * Creates a radio button form widget on the page, placed at a rectangle supplied by the base
 * class. onInit caches the radio button attributes from the reader settings. onCreateWidget adds
 * the widget, applies those attributes or fixed defaults, calls updateAp, adds the widget to the
 * page view and calls refreshHQAp.
 */
package com.bririzo.ui.proxy.attach.form;

import android.graphics.Color;
import android.graphics.RectF;

import com.bririzo.core.annotation.form.CPDFRadiobuttonWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.ui.attribute.form.CPDFRadiobuttonAttr;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public class CPDFRadiobuttonWidgetAttachHelper extends CPDFWidgetAttachHelper{

    protected CPDFRadiobuttonAttr radiobuttonAttr;

    @Override
    protected boolean onCreateWidget() {
        CPDFRadiobuttonWidget radiobuttonWidget = (CPDFRadiobuttonWidget) tpdfPage.addFormWidget(CPDFWidget.WidgetType.Widget_RadioButton);
        if (radiobuttonWidget == null || !radiobuttonWidget.isValid()){
            return false;
        }
        RectF rectF = getRectF();
        if (rectF == null){
            // A missing rectangle ends creation with false.
            return false;
        }
        radiobuttonWidget.setRect(rectF);
        if (radiobuttonAttr != null){
            radiobuttonWidget.setFieldName(radiobuttonAttr.getFieldName());
            radiobuttonWidget.setChecked(radiobuttonAttr.isChecked());
            radiobuttonWidget.setCheckStyle(radiobuttonAttr.getCheckStyle());
            radiobuttonWidget.setBorderStyles(radiobuttonAttr.getBorderStyle());
            radiobuttonWidget.setFillColor(radiobuttonAttr.getFillColor());
            radiobuttonWidget.setBorderColor(radiobuttonAttr.getBorderColor());
            radiobuttonWidget.setColor(radiobuttonAttr.getColor());
            radiobuttonWidget.setBorderWidth(radiobuttonAttr.getBorderWidth());
        }else {
            // Defaults: an empty field name, checked with a circle mark in red, white fill and a
            // solid black border of width 10.
            radiobuttonWidget.setFieldName("");
            radiobuttonWidget.setChecked(true);
            radiobuttonWidget.setCheckStyle(CPDFWidget.CheckStyle.CK_Circle);
            radiobuttonWidget.setBorderStyles(CPDFWidget.BorderStyle.BS_Solid);
            radiobuttonWidget.setFillColor(Color.WHITE);
            radiobuttonWidget.setBorderColor(Color.BLACK);
            radiobuttonWidget.setColor(Color.RED);
            radiobuttonWidget.setBorderWidth(10);
        }
        // updateAp is called after every property is set and before the page view receives the
        // widget.
        radiobuttonWidget.updateAp();
        pageView.addAnnotation(radiobuttonWidget, true);
        refreshHQAp();
        return true;
    }

    @Override
    public void onInit(CPDFReaderView parentView, CPDFPageView pageView) {
        super.onInit(parentView, pageView);
        // Read after super.onInit; a null result selects the defaults in onCreateWidget.
        this.radiobuttonAttr = readerAttribute.getAnnotAttribute().getRadiobuttonAttr();
    }
}
