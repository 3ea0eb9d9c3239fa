/*
 * Turns a finished text selection into a strikeout annotation on the current page. When the
 * selection is non-empty and the page, page view and reader view are set, endSelecting collects
 * one quad per selection in page coordinates and joins the selected text. It also builds a
 * view-space bounding box for the annotation rectangle. The new annotation is then added to the
 * page view and sent a single tap at the box centre. In every other case it defers to the parent
 * class.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFStrikeoutAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.ui.attribute.CPDFStrikeoutAttr;
import com.bririzo.ui.proxy.IInputEventHandler;

import java.util.List;

public class CPDFStrikeoutAnnotAttachHelper extends CPDFMarkupAnnotAttachHelper {

    @Override
    public boolean endSelecting(CPDFPage page, List<CPDFTextSelection> selectionList) {
        // Color and alpha come from the strikeout attribute at the moment the selection ends.
        CPDFStrikeoutAttr strikeoutAttr = readerAttribute.getAnnotAttribute().getStrikeoutAttr();
        if (selectionList != null && selectionList.size() > 0 && tpdfPage != null && pageView != null && readerView != null) {
            //Get page information.
            RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
            if (pageSize.isEmpty()) {
                return false;
            }
            CPDFTextPage textPage = tpdfPage.getTextPage();
            if (textPage == null || !textPage.isValid()) {
                return false;
            }

            CPDFStrikeoutAnnotation annot =
                    (CPDFStrikeoutAnnotation) tpdfPage.addAnnot(CPDFAnnotation.Type.STRIKEOUT);
            if (annot == null || !annot.isValid()) {
                return false;
            }

            annot.setColor(strikeoutAttr.getColor());
            annot.setAlpha(strikeoutAttr.getAlpha());

            int count = selectionList.size();
            RectF bbox = new RectF();
            // The array has one slot per list entry, so a null selection leaves a null slot in the
            // quads passed to setQuadRects.
            RectF[] highLightRects = new RectF[selectionList.size()];
            StringBuilder markText = new StringBuilder();
            for (int i = 0; i < count; i++) {
                CPDFTextSelection curSel = selectionList.get(i);
                if (curSel != null) {
                    RectF highLightRect = new RectF(curSel.getRectF());
                    RectF screenRect = tpdfPage.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), highLightRect);
                    // bbox starts empty; the first view-space rectangle seeds it and later ones
                    // are unioned in. It stays in unzoomed view coordinates until it is converted
                    // back for setRect.
                    if (bbox.isEmpty()) {
                        bbox.set(screenRect);
                    } else {
                        bbox.union(screenRect);
                    }
                    // Quads keep the selection's own page coordinates, while only the bounding box
                    // goes through the view-space round trip.
                    highLightRects[i] = new RectF(curSel.getRectF());
                    // The marked text is the texts of all selections joined in list order with no
                    // separator; empty pieces are skipped.
                    String markedText = textPage.getText(curSel.getTextRange());
                    if (!TextUtils.isEmpty(markedText)) {
                        markText.append(markedText);
                    }
                }
            }

            PointF center = new PointF(bbox.centerX(), bbox.centerY());
            annot.setQuadRects(highLightRects);
            annot.setMarkedText(markText.toString());
            annot.setRect(tpdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), bbox));
            annot.updateAp();
            // The handler returned for the new annotation gets a single tap at the box centre,
            // given in unzoomed view coordinates.
            IInputEventHandler handler = pageView.addAnnotation(annot, true);
            if (handler != null) {
                handler.onSingleTapUp(center.x, center.y);
            }
            // The result is false after a successful strikeout, and also when a check above fails;
            // in those cases the parent class is not consulted.
            return false;
        }
        return super.endSelecting(page, selectionList);
    }
}
