/*
 * Creates a signature field widget on the page, placed at a rectangle supplied by the base class.
 * onInit caches the signature widget attributes from the reader settings. onCreateWidget sets the
 * name, border and fill from them or from defaults, then calls updateAp, adds the widget to the
 * page view and calls refreshHQAp.
 */
package com.bririzo.ui.proxy.attach.form;

import android.graphics.Color;
import android.graphics.RectF;

import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.ui.attribute.form.CPDFSignatureWidgetAttr;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public class CPDFSignatureWidgetAttachHelper extends CPDFWidgetAttachHelper{

    protected CPDFSignatureWidgetAttr signatureWidgetAttr;

    @Override
    protected boolean onCreateWidget() {
        CPDFSignatureWidget signatureWidget = (CPDFSignatureWidget) tpdfPage.addFormWidget(CPDFWidget.WidgetType.Widget_SignatureFields);
        if (signatureWidget == null || !signatureWidget.isValid()){
            return false;
        }
        RectF rectF = getRectF();
        if (rectF == null){
            // A missing rectangle ends creation with false.
            return false;
        }
        signatureWidget.setRect(rectF);
        if (signatureWidgetAttr != null){
            signatureWidget.setFieldName(signatureWidgetAttr.getFieldName());
            signatureWidget.setBorderStyles(signatureWidgetAttr.getBorderStyle());
            signatureWidget.setBorderColor(signatureWidgetAttr.getBorderColor());
            signatureWidget.setBorderWidth(signatureWidgetAttr.getBorderWidth());
            signatureWidget.setFillColor(signatureWidgetAttr.getFillColor());
        }else {
            // Defaults: an empty field name, white fill and a solid black border of width 1; no
            // font or text properties are set for this widget.
            signatureWidget.setFieldName("");
            signatureWidget.setBorderStyles(CPDFWidget.BorderStyle.BS_Solid);
            signatureWidget.setBorderColor(Color.BLACK);
            signatureWidget.setFillColor(Color.WHITE);
            signatureWidget.setBorderWidth(1);
        }
        signatureWidget.updateAp();
        pageView.addAnnotation(signatureWidget, true);
        refreshHQAp();
        return true;
    }

    @Override
    public void onInit(CPDFReaderView parentView, CPDFPageView pageView) {
        super.onInit(parentView, pageView);
        // Read after super.onInit; a null result selects the defaults in onCreateWidget.
        this.signatureWidgetAttr = readerAttribute.getAnnotAttribute().getSignatureWidgetAttr();
    }
}
