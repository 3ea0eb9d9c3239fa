/*
 * Turns a finished text selection into an underline annotation. endSelecting collects each
 * selection's rectangle and text, sizes the annotation to their union and adds it to the page
 * view. It then taps the annotation's centre through the returned input handler, and returns false
 * whenever it handles the selection itself.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFUnderlineAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.ui.attribute.CPDFUnderlineAttr;
import com.bririzo.ui.proxy.IInputEventHandler;

import java.util.List;

public class CPDFUnderlineAnnotAttachHelper extends CPDFMarkupAnnotAttachHelper{

    @Override
    public boolean endSelecting(CPDFPage page, List<CPDFTextSelection> selections) {
        CPDFUnderlineAttr attr = this.readerAttribute.getAnnotAttribute().getUnderlineAttr();
        // With no selections, or with the page or either view not bound, handling falls back to
        // the base class.
        if (selections == null || selections.size() <= 0 || tpdfPage == null || pageView == null || readerView == null){
            return super.endSelecting(page, selections);
        }
        // Both coordinate conversions use this unzoomed page size, so an empty size aborts before
        // any annotation is added.
        RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (pageSize.isEmpty()){
            return false;
        }
        CPDFTextPage textPage = tpdfPage.getTextPage();
        if (textPage == null || !textPage.isValid()){
            return false;
        }
        CPDFUnderlineAnnotation annotation = (CPDFUnderlineAnnotation) tpdfPage.addAnnot(CPDFAnnotation.Type.UNDERLINE);
        if (annotation == null || !annotation.isValid()){
            return false;
        }
        annotation.setColor(attr.getColor());
        annotation.setAlpha(attr.getAlpha());
        int selectionSize = selections.size();
        RectF bounds = new RectF();
        RectF[] quadrilaterals = new RectF[selections.size()];
        StringBuilder content = new StringBuilder();
        // A selection whose text is empty still adds its rectangle but adds nothing to the marked
        // text.
        for (int i=0; i < selectionSize; i++){
            CPDFTextSelection textSelection = selections.get(i);
            if (textSelection == null){
                continue;
            }
            RectF rectF = new RectF(textSelection.getRectF());
            RectF pageRectF = tpdfPage.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), rectF);
            // The first non-empty rectangle seeds bounds and later ones widen it; for example,
            // 10,10,50,20 and 10,30,80,40 give 10,10,80,40.
            if (bounds.isEmpty()){
                bounds.set(pageRectF);
            }else {
                bounds.union(pageRectF);
            }

            // Quad rects keep the selection's own rectangle, unconverted, while bounds is built
            // from the converted one.
            quadrilaterals[i] = new RectF(textSelection.getRectF());
            String markContent = textPage.getText(textSelection.getTextRange());
            if (!TextUtils.isEmpty(markContent)){
                content.append(markContent);
            }
        }
        PointF pointF = new PointF(bounds.centerX(), bounds.centerY());
        annotation.setQuadRects(quadrilaterals);
        annotation.setMarkedText(content.toString());
        // Bounds is converted back with convertRectToPage for the annotation rectangle, while the
        // tap point stays in the converted space.
        annotation.setRect(tpdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), bounds));
        annotation.updateAp();
        IInputEventHandler inputEventHandler = pageView.addAnnotation(annotation, true);
        if (inputEventHandler != null){
            inputEventHandler.onSingleTapUp(pointF.x, pointF.y);
        }
        return false;
    }
}
