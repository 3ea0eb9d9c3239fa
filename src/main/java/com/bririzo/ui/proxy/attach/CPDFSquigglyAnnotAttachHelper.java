/*
 * Turns a finished text selection into a squiggly markup annotation, then fires a single tap at
 * its center. endSelecting overrides the base callback. With a non-empty selection, the page and
 * views present, and a valid text page, it creates the annotation and applies the squiggly color
 * and alpha. It then stores one quad rectangle per selection plus the selected text, sets a
 * bounding rectangle and adds the annotation to the page view. A null or empty list, or a missing
 * page or view, defers to the base class.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFSquigglyAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.ui.attribute.CPDFSquigglyAttr;
import com.bririzo.ui.proxy.IInputEventHandler;

import java.util.List;

public class CPDFSquigglyAnnotAttachHelper extends CPDFMarkupAnnotAttachHelper {



    @Override
    public boolean endSelecting(CPDFPage page, List<CPDFTextSelection> textPageSelections) {
        // Read before the null checks, so readerAttribute must already be set by onInit.
        CPDFSquigglyAttr squigglyAttr = readerAttribute.getAnnotAttribute().getSquigglyAttr();
        if (textPageSelections != null && textPageSelections.size() > 0 && tpdfPage != null && pageView != null && readerView != null) {
            RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
            // An empty page size or an invalid text page returns false before any annotation is
            // created.
            if (pageSize.isEmpty()) {
                return false;
            }
            CPDFTextPage textPage = tpdfPage.getTextPage();
            if (textPage == null || !textPage.isValid()) {
                return false;
            }
            CPDFSquigglyAnnotation annotation = (CPDFSquigglyAnnotation) tpdfPage.addAnnot(CPDFAnnotation.Type.SQUIGGLY);
            if (null != annotation && annotation.isValid()) {
                annotation.setColor(squigglyAttr.getColor());

                annotation.setAlpha(squigglyAttr.getAlpha());

                int rectSize = textPageSelections.size();
                RectF rectRect = new RectF();
                // One slot per selection; a null selection leaves its slot null and adds nothing
                // to the bounds or the text.
                RectF[] quadRects = new RectF[textPageSelections.size()];
                StringBuilder markedText = new StringBuilder();
                for (int i = 0; i < rectSize; i++) {
                    CPDFTextSelection textPageSelection = textPageSelections.get(i);
                    if (textPageSelection != null) {
                        RectF rect = new RectF(textPageSelection.getRectF());
                        // Each page-space selection rectangle is converted with
                        // convertRectFromPage for the bounding box, which is converted back with
                        // convertRectToPage below.
                        RectF cropRect = tpdfPage.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), rect);
                        // The first rectangle seeds the bounding box, and later ones are merged
                        // into it.
                        if (rectRect.isEmpty()) {
                            rectRect.set(cropRect);
                        } else {
                            rectRect.union(cropRect);
                        }
                        // Quads keep the original selection rectangles, unconverted, unlike the
                        // bounding box.
                        quadRects[i] = new RectF(textPageSelection.getRectF());

                        // Text from each range is appended with no separator between ranges.
                        String text = textPage.getText(textPageSelection.getTextRange());
                        if (!TextUtils.isEmpty(text)) {
                            markedText.append(text);
                        }
                    }
                }
                // The tap point is taken while rectRect is still in converted view space, before
                // it becomes page coordinates.
                PointF point = new PointF(rectRect.centerX(), rectRect.centerY());

                annotation.setQuadRects(quadRects);

                annotation.setMarkedText(markedText.toString());

                rectRect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), rectRect));
                annotation.setRect(rectRect);

                annotation.updateAp();

                // Adding the annotation may return an input handler; if so, it receives a tap at
                // the annotation's center.
                IInputEventHandler newClickHelper = pageView.addAnnotation(annotation, true);
                if(newClickHelper != null) {
                    newClickHelper.onSingleTapUp(point.x, point.y);
                }
                // Returns false after successfully adding the annotation, and also when creation
                // fails.
                return false;
            }
            return false;
        }
        // Fallback for a null or empty selection or missing page or views; the base returns true.
        return super.endSelecting(page, textPageSelections);
    }
}
