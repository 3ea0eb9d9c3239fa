/*
 * Creates a push button form widget on the page, placed at a rectangle supplied by the base class.
 * onInit caches the push button attributes from the reader settings. onCreateWidget adds the
 * widget, applies those attributes or fixed defaults, calls updateAp, adds the widget to the page
 * view and calls refreshHQAp.
 */
package com.bririzo.ui.proxy.attach.form;

import android.graphics.Color;
import android.graphics.RectF;

import com.bririzo.core.annotation.form.CPDFPushbuttonWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.ui.attribute.form.CPDFPushButtonAttr;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public class CPDFPushButtonWidgetAttachHelper extends CPDFWidgetAttachHelper{

    protected CPDFPushButtonAttr pushButtonAttr;

    @Override
    protected boolean onCreateWidget() {
        CPDFPushbuttonWidget pushbuttonWidget = (CPDFPushbuttonWidget) tpdfPage.addFormWidget(CPDFWidget.WidgetType.Widget_PushButton);
        if (pushbuttonWidget == null || !pushbuttonWidget.isValid()){
            return false;
        }
        RectF rectF = getRectF();
        if (rectF == null){
            // A missing rectangle ends creation with false.
            return false;
        }
        pushbuttonWidget.setRect(rectF);
        if (pushButtonAttr != null){
            pushbuttonWidget.setFieldName(pushButtonAttr.getFieldName());
            // The configured font name is passed on as it is; unlike the combo and list box
            // helpers, an empty name gets no Helvetica fallback here.
            pushbuttonWidget.setFontName(pushButtonAttr.getFontName());
            pushbuttonWidget.setButtonTitle(pushButtonAttr.getButtonTitle());
            pushbuttonWidget.setFontSize(pushButtonAttr.getFontSize());
            pushbuttonWidget.setFontColor(pushButtonAttr.getFontColor());
            pushbuttonWidget.setFillColor(pushButtonAttr.getFillColor());
            pushbuttonWidget.setBorderColor(pushButtonAttr.getBorderColor());
            pushbuttonWidget.setBorderWidth(pushButtonAttr.getBorderWidth());
            pushbuttonWidget.setBorderStyles(pushButtonAttr.getBorderStyle());

        }else {
            // Defaults: an empty field name, the title "Button" in 12-point black Helvetica, white
            // fill, and a solid black border of width 0.
            pushbuttonWidget.setFieldName("");
            pushbuttonWidget.setFontName("Helvetica");
            pushbuttonWidget.setButtonTitle("Button");
            pushbuttonWidget.setFontSize(12);
            pushbuttonWidget.setFontColor(Color.BLACK);
            pushbuttonWidget.setFillColor(Color.WHITE);
            pushbuttonWidget.setBorderColor(Color.BLACK);
            pushbuttonWidget.setBorderWidth(0);
            pushbuttonWidget.setBorderStyles(CPDFWidget.BorderStyle.BS_Solid);
        }
        // updateAp is called after every property is set and before the page view receives the
        // widget.
        pushbuttonWidget.updateAp();
        pageView.addAnnotation(pushbuttonWidget, true);
        refreshHQAp();
        return true;
    }

    @Override
    public void onInit(CPDFReaderView parentView, CPDFPageView pageView) {
        super.onInit(parentView, pageView);
        // Read after super.onInit; a null result selects the defaults in onCreateWidget.
        this.pushButtonAttr = readerAttribute.getAnnotAttribute().getPushButtonAttr();
    }
}
