/*
 * Adds an underline beneath text chosen by a selection gesture and renders it. Closing a selection
 * runs updateAnnotAttr, which stores the selected rects, their overall bounds and the chosen words
 * on the annotation. It then regenerates the appearance and brings back the context menu, which
 * opening a selection hides. onDraw strokes a line along the bottom edge of each quad rect, turned
 * to match the page rotation. It works on inherited state: the viewer, page, annotation, text
 * page, area, quadRects, rotation and paint.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFUnderlineAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.core.utils.TMathUtils;

import java.util.List;

public class CPDFUnderlineAnnotImpl extends CPDFMarkupAnnotImpl{

    private RectF drawRect = new RectF();

    @Override
    public boolean startSelect(CPDFPage pdfPage, List<CPDFTextSelection> rectFs) {
        dismissContextMenu(readerView);
        return false;
    }

    @Override
    public boolean selecting(CPDFPage pdfPage, List<CPDFTextSelection> rectFs) {
        return false;
    }

    @Override
    public boolean endSelecting(CPDFPage pdfPage, List<CPDFTextSelection> rectFs) {
        updateAnnotAttr(rectFs);
        return false;
    }

    /**
     * Returns early if any of the viewer, page view, page or annotation is missing or invalid, or
     * if the unzoomed page size is empty. Non-null selections are converted to view space and
     * merged into bounds, seeded by the first one since bounds starts empty. The result goes back
     * to page space for setRect. Words are concatenated directly into the marked text.
     */
    private void updateAnnotAttr(List<CPDFTextSelection> rectFs){
        if (readerView == null || pdfPage == null || !pdfPage.isValid() || annotation == null || !annotation.isValid() || pageView == null) {
            return;
        }
        RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (pageSize.isEmpty()) {
            return;
        }
        CPDFUnderlineAnnotation underlineAnnot = (CPDFUnderlineAnnotation) annotation;
        int count = rectFs.size();
        RectF[] quadRects = new RectF[count];
        RectF bounds = new RectF();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i< count; i++) {
            CPDFTextSelection mask = rectFs.get(i);
            if (mask != null) {
                RectF wordBound = new RectF(mask.getRectF());
                RectF outRect = pdfPage.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), wordBound);
                if (bounds.isEmpty()) {
                    bounds.set(outRect);
                } else {
                    bounds.union(outRect);
                }
                quadRects[i] = new RectF(mask.getRectF());
                String wordText = textPage.getText(mask.getTextRange());
                if (!TextUtils.isEmpty(wordText)) {
                    text.append(wordText);
                }
            }
        }
        underlineAnnot.setMarkedText(text.toString());
        RectF newRect = pdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), bounds);
        // setQuadRects runs only if setRect succeeds. The area refresh and redraw follow only a
        // successful appearance update, while the menu always reappears.
        if (underlineAnnot.setRect(newRect) && underlineAnnot.setQuadRects(quadRects)) {
            if (underlineAnnot.updateAp()) {
                onAnnotAttrChange();
                if (pageView != null) {
                    pageView.invalidate();
                }
            }
        }
        showContextMenu(readerView, pageView, area);
    }

    @Override
    public void onDraw(Context context, Canvas canvas, float scaleValue) {
        if (quadRects == null) {
            return;
        }
        int len = quadRects.length;
        for (int i = 0; i < len; i++) {
            TMathUtils.scaleRectF(quadRects[i], drawRect, scaleValue);
            // at 90/270 degrees the text height lies along the x axis
            float height = (rotation == 0 || rotation == 180) ? Math.abs(drawRect.height()) : Math.abs(drawRect.width());
            // Stroke is 14% of the text height and the offset is zero, so the line lies on the
            // edge. A rect 20 high gets a 2.8 stroke on its bottom at rotation 0, its top at 180,
            // its left at 90 and its right at 270.
            paint.setStrokeWidth(0.14F * height);
            float y = 0 * height;
            switch (rotation) {
                case 0:
                default:
                    canvas.drawLine(drawRect.left, drawRect.bottom - y, drawRect.right, drawRect.bottom - y, paint);
                    break;
                case 90:
                    canvas.drawLine(drawRect.left + y, drawRect.top, drawRect.left + y, drawRect.bottom, paint);
                    break;
                case 180:
                    canvas.drawLine(drawRect.left, drawRect.top + y, drawRect.right, drawRect.top + y, paint);
                    break;
                case 270:
                    canvas.drawLine(drawRect.right - y, drawRect.top, drawRect.right - y, drawRect.bottom, paint);
                    break;
            }
        }
    }

}
