/*
 * Places an empty free-text annotation where the finger lifts and opens a text input box for it.
 * Down and move events are consumed without effect. On release, a new annotation takes its
 * alignment, text attributes and alpha from the reader's free-text attributes. It also gets a
 * zero-size rect at the lift point converted to page coordinates, and is handed to the page view,
 * whose returned wrapper receives the input box. Nothing is drawn by this helper.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFFreetextAnnotation;
import com.bririzo.core.annotation.CPDFTextAttribute;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.attribute.CPDFFreetextAttr;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.proxy.CPDFFreetextAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public class CPDFFreetextAnnotAttachHelper implements IAnnotAttachHelper{

    protected CPDFReaderView readerView;
    protected CPDFPageView pageView;
    protected CPDFPage tpdfPage;
    protected CPDFReaderAttribute readerAttribute;
    protected CPDFFreetextAttr freetextAttr;

    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        this.readerView = readerView;
        this.pageView = pageView;
        readerAttribute = readerView.getReaderAttribute();
        freetextAttr = readerAttribute.getAnnotAttribute().getFreetextAttr();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (readerView == null || pageView == null) {
            return false;
        }
        if (tpdfPage == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                CPDFFreetextAnnotation cpdfFreetextAnnotation = (CPDFFreetextAnnotation) tpdfPage.addAnnot(
                        CPDFAnnotation.Type.FREETEXT);
                if (cpdfFreetextAnnotation == null || !cpdfFreetextAnnotation.isValid()) {
                    return false;
                }
                cpdfFreetextAnnotation.disableListenAttrChanged(false);
                cpdfFreetextAnnotation.setContent("");
                cpdfFreetextAnnotation.setFreetextAlignment(freetextAttr.getAlignment());
                CPDFTextAttribute textAttribute = freetextAttr.getTextAttribute();
                // Divides the font size by the zoom scale so that the stored size is in unzoomed
                // units; for example, 24 at scale 2 becomes 12.
                textAttribute.setFontSize(textAttribute.getFontSize() / pageView.getScaleValue());
                cpdfFreetextAnnotation.setFreetextDa(textAttribute);
                cpdfFreetextAnnotation.setAlpha(freetextAttr.getAlpha());
                float x = event.getX();
                float y = event.getY();
                // Zero width and height at the lift point, later mapped through the same
                // unzoom-and-convert path as other annotations.
                RectF rectF = new RectF(x, y, x, y);
                TMathUtils.scaleRectF(rectF, rectF, 1/pageView.getScaleValue());
                RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                // Without an unzoomed page size the rect cannot be converted, so the method
                // returns false before the annotation is given a rect or shown.
                if (pageSize.isEmpty()) {
                    return false;
                }
                rectF.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), rectF));
                cpdfFreetextAnnotation.setRect(rectF);
                // The cast assumes the page view wraps free-text annotations in
                // CPDFFreetextAnnotImpl. The input box is attached to that wrapper, not to the raw
                // annotation.
                CPDFFreetextAnnotImpl freetextAnnotImpl = (CPDFFreetextAnnotImpl) pageView.addAnnotation(
                        cpdfFreetextAnnotation, true);
                pageView.createInputBox(freetextAnnotImpl);
                break;
        }
        // Every action returns true so the whole gesture stays with this helper. Only missing
        // views or page, a failed add, or an empty page size return false.
        return true;
    }

    @Override
    public void setPDFPage(CPDFPage tpdfPage) {
        this.tpdfPage = tpdfPage;
    }

    @Override
    public void onDraw(Canvas canvas) {
    }
}
