/*
 * Places a note-style text annotation centred on the point where a touch is released, using the
 * color and alpha of the current text attribute. onInit captures the views and attributes and
 * setPDFPage supplies the page; without both, onTouchEvent returns false. On ACTION_UP it creates
 * the annotation, converts an 80-unit screen square into page space, builds the appearance and
 * adds it to the page view. Subclasses receive the resulting view object through onAddTextAnnot.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFTextAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.attribute.CPDFTextAttr;
import com.bririzo.ui.proxy.CPDFTextAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public abstract class CPDFTextAnnotAttachHelper implements IAnnotAttachHelper {

    protected CPDFReaderView readerView;
    protected CPDFPageView pageView;
    protected CPDFReaderAttribute readerAttribute;
    /**
     * Captured once in onInit; its color and alpha are read each time a note is placed.
     */
    protected CPDFTextAttr textAttr;

    protected CPDFPage tpdfPage;
    /**
     * Fixed side of the note square in screen pixels, before division by the view scale.
     */
    private float defaultWidth = 80;

    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        this.readerView = readerView;
        this.pageView = pageView;
        this.readerAttribute = readerView.getReaderAttribute();
        this.textAttr = readerAttribute.getAnnotAttribute().getTextAttr();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (readerView == null || pageView == null) {
            return false;
        }

        if (tpdfPage == null) {
            return false;
        }

        // Only ACTION_UP creates a note, but the method returns true for every event once the
        // views and page are set, so the whole gesture is consumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            CPDFTextAnnotation annot = (CPDFTextAnnotation) tpdfPage.addAnnot(CPDFAnnotation.Type.TEXT);
            if (annot == null || !annot.isValid()) {
                return false;
            }
            annot.setColor(textAttr.getColor());
            annot.setAlpha(textAttr.getAlpha());
            // A square centred on the touch point; e.g. a touch at (300, 400) gives (260, 360,
            // 340, 440).
            RectF rectF = new RectF(event.getX() - defaultWidth / 2, event.getY() - defaultWidth / 2, event.getX() + defaultWidth / 2, event.getY() + defaultWidth / 2);
            //将屏幕rect转换为缩放为1的点rect
            TMathUtils.scaleRectF(rectF, rectF, 1.0f / pageView.getScaleValue());
            RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
            if (pageSize.isEmpty()) {
                return false;
            }
            rectF.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), rectF));

            annot.setRect(rectF);
            annot.updateAp();

            // The note is added with false, unlike the stamp and strikeout helpers, which pass
            // true. The returned handler is cast to CPDFTextAnnotImpl, and a null result skips the
            // subclass hook.
            CPDFTextAnnotImpl textAnnot = (CPDFTextAnnotImpl) pageView.addAnnotation(annot, false);
            if (textAnnot != null) {
                onAddTextAnnot(textAnnot);
            }
        }
        return true;
    }

    @Override
    public void setPDFPage(CPDFPage page) {
        this.tpdfPage = page;
    }

    @Override
    public void onDraw(Canvas canvas) {

    }

    /**
     * Called with the page view's object for each newly added note; subclasses decide what follows
     * placement.
     */
    protected abstract void onAddTextAnnot(CPDFTextAnnotImpl textAnnot);
}
