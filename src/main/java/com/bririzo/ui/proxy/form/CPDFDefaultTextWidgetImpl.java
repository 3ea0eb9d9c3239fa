/*
 * Handles a text field widget. On every draw it fills the widget's area, scaled to the current
 * zoom, with a translucent paint. A tap inside a focusable field goes to the base class in
 * add-annotation mode when the focused types match this widget. Otherwise the tap asks the page
 * view to open an input box for this widget.
 */
package com.bririzo.ui.proxy.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFTextWidget;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

public class CPDFDefaultTextWidgetImpl extends CPDFWidgetDefaultImpl {

    private CPDFTextWidget textWidget;
    /**
     * Created in onInit, so onDraw depends on onInit having run first.
     */
    private Paint paint;

    private RectF drawRect = new RectF();

    @Override
    public void onDraw(Context context, Canvas canvas, float scaleValue) {
        super.onDraw(context, canvas, scaleValue);
        // area is unscaled; multiplying by scaleValue gives the on-screen rectangle, so 10..60 at
        // scale 1.5 becomes 15..90.
        TMathUtils.scaleRectF(area, drawRect, scaleValue);
        canvas.drawRect(drawRect, paint);
    }

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage page, CPDFAnnotation annotation) {
        super.onInit(readerView, pageView, page, annotation);
        textWidget = (CPDFTextWidget) annotation;
        paint = new Paint();
        // A packed ARGB color with fill style, used only by onDraw.
        paint.setColor(0x1e0071ee);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onSingleTapUp(float px, float py) {
        if (area == null || !area.contains(px, py)) {
            return false;
        }

        if (!checkFocusable()) {
            return false;
        }

        if (textWidget != null && readerView != null && readerView instanceof CPDFReaderView) {
            CPDFReaderView cpdfReaderView = (CPDFReaderView) readerView;
            // A match means the user is placing text widgets, so the base handling takes the tap
            // instead of opening input.
            if (cpdfReaderView.getTouchMode() == CPDFReaderView.TouchMode.ADD_ANNOT
                    && cpdfReaderView.getCurrentFocusedType() == textWidget.getType()
                    && cpdfReaderView.getCurrentFocusedFormType() == textWidget.getWidgetType()) {
                return super.onSingleTapUp(px, py);
            }
        }
        // Returns true even when no input box can be created.
        onTextWidgetFocused();
        return true;

    }

    /**
     * An input box is created only when the page view is a CPDFPageView.
     */
    public void onTextWidgetFocused() {
        if (pageView != null && pageView instanceof CPDFPageView) {
            ((CPDFPageView) pageView).createInputBox(this);
        }
    }

    @Override
    public CPDFTextWidget onGetAnnotation() {
        return textWidget;
    }
}
