/*
 * Creates a widget of unknown type on the page at a rectangle supplied by the base class, with
 * fixed styling and no configurable attributes. It then calls updateAp, adds the widget to the
 * page view and calls refreshHQAp.
 */
package com.bririzo.ui.proxy.attach.form;

import android.graphics.Color;
import android.graphics.RectF;

import com.bririzo.core.annotation.form.CPDFUnkownWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public class CPDFUnkownWidgetAttachHelper extends CPDFWidgetAttachHelper{


    @Override
    protected boolean onCreateWidget() {
        CPDFUnkownWidget unkownWidget = (CPDFUnkownWidget) tpdfPage.addFormWidget(CPDFWidget.WidgetType.Widget_Unknown);
        if (unkownWidget == null || !unkownWidget.isValid()){
            return false;
        }
        RectF rectF = getRectF();
        if (rectF == null){
            return false;
        }
        unkownWidget.setRect(rectF);
        // Styling is always fixed: an empty field name, white fill and a solid black border of
        // width 1.
        unkownWidget.setFieldName("");
        unkownWidget.setBorderStyles(CPDFWidget.BorderStyle.BS_Solid);
        unkownWidget.setBorderColor(Color.BLACK);
        unkownWidget.setFillColor(Color.WHITE);
        unkownWidget.setBorderWidth(1);
        unkownWidget.updateAp();
        pageView.addAnnotation(unkownWidget, true);
        refreshHQAp();
        return true;
    }

    @Override
    public void onInit(CPDFReaderView parentView, CPDFPageView pageView) {
        // Only delegates, because this widget has no attribute object to cache.
        super.onInit(parentView, pageView);
    }
}
