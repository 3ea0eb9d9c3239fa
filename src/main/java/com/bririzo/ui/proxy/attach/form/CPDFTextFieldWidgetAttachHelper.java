/*
 * Creates a text field form widget on the page, placed at a rectangle supplied by the base class.
 * onInit caches the text field attributes from the reader settings. onCreateWidget adds the
 * widget, applies those attributes or fixed defaults, calls updateAp, adds the widget to the page
 * view and calls refreshHQAp.
 */
package com.bririzo.ui.proxy.attach.form;

import android.graphics.Color;
import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFTextAlignment;
import com.bririzo.core.annotation.form.CPDFTextWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.ui.attribute.form.CPDFTextfieldAttr;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public class CPDFTextFieldWidgetAttachHelper extends CPDFWidgetAttachHelper{
    protected CPDFTextfieldAttr textfieldAttr;

    @Override
    protected boolean onCreateWidget() {
        CPDFTextWidget textWidget = (CPDFTextWidget) tpdfPage.addFormWidget(CPDFWidget.WidgetType.Widget_TextField);
        if (textWidget == null || !textWidget.isValid()){
            return false;
        }
        RectF rectF = getRectF();
        if (rectF == null){
            // A missing rectangle ends creation with false.
            return false;
        }
        textWidget.setRect(rectF);
        if (textfieldAttr != null){
            textWidget.setFieldName(textfieldAttr.getFieldName());
            // The configured font name is passed on without a fallback for an empty value.
            textWidget.setFontName(textfieldAttr.getFontName());
            textWidget.setFontSize(textfieldAttr.getFontSize());
            textWidget.setMultiLine(textfieldAttr.isMultiline());
            textWidget.setFontColor(textfieldAttr.getFontColor());
            textWidget.setFillColor(textfieldAttr.getFillColor());
            textWidget.setBorderColor(textfieldAttr.getBorderColor());
            textWidget.setTextAlignment(textfieldAttr.getTextAlignment());
            // The widget takes a boolean here: it is true only when the configured special type is
            // TextField_Date, and any other value gives false.
            textWidget.setTextFieldSpecial(textfieldAttr.getTextFiledSpecial() == CPDFTextWidget.TextFiledSpecial.TextField_Date);
            textWidget.setBorderWidth(textfieldAttr.getBorderWidth());
            textWidget.setBorderStyles(textfieldAttr.getBorderStyle());

        }else {
            textWidget.setFieldName("");
            textWidget.setFontName("Helvetica");
            textWidget.setFontSize(12);
            textWidget.setMultiLine(false);
            textWidget.setFontColor(Color.BLACK);
            textWidget.setFillColor(Color.WHITE);
            textWidget.setBorderColor(Color.BLACK);
            textWidget.setTextAlignment(CPDFTextAlignment.ALIGNMENT_LEFT);
            textWidget.setTextFieldSpecial(false);
            textWidget.setBorderWidth(0);
            textWidget.setBorderStyles(CPDFWidget.BorderStyle.BS_Solid);
        }
        // updateAp is called after every property is set and before the page view receives the
        // widget.
        textWidget.updateAp();
        pageView.addAnnotation(textWidget, true);
        refreshHQAp();
        return true;
    }

    @Override
    public void onInit(CPDFReaderView parentView, CPDFPageView pageView) {
        super.onInit(parentView, pageView);
        // Read after super.onInit; a null result selects the defaults in onCreateWidget.
        this.textfieldAttr = readerAttribute.getAnnotAttribute().getTextfieldAttr();
    }
}
