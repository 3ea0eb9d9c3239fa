/*
 * Applies a strikeout to text chosen by a selection gesture and draws it. When the selection ends,
 * updateAnnotAttr writes the selected rects, their combined bounds and the selected words into the
 * annotation, rebuilds its appearance and reopens the context menu. Starting a new selection
 * closes that menu. onDraw then strokes one line through each quad rect, turned to match the page
 * rotation. The viewer, page, annotation, text page, area, quadRects, rotation and paint it uses
 * are all inherited state.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFStrikeoutAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.core.utils.TMathUtils;

import java.util.List;

public class CPDFStrikeoutAnnotImpl extends CPDFMarkupAnnotImpl{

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
     * Does nothing unless the viewer, page view, page and annotation are all present and valid,
     * and also stops when the unzoomed page size is empty. Each non-null selection rect is
     * converted to view space and unioned into bounds. Bounds start empty, so the first rect seeds
     * them, and the result is converted back to page space for setRect. The marked text is the
     * selected words joined with no separator.
     */
    private void updateAnnotAttr(List<CPDFTextSelection> rectFs){
        if (readerView == null || pdfPage == null || !pdfPage.isValid() || annotation == null || !annotation.isValid() || pageView == null) {
            return;
        }
        RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (pageSize.isEmpty()) {
            return;
        }
        CPDFStrikeoutAnnotation strikeoutSquiggly = (CPDFStrikeoutAnnotation) annotation;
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
        strikeoutSquiggly.setMarkedText(text.toString());
        RectF newRect = pdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), bounds);
        // The appearance is rebuilt only when both rect and quad rects were accepted. Area is
        // refreshed and the page redrawn only when that rebuild succeeds, but the menu is shown
        // either way.
        if (strikeoutSquiggly.setRect(newRect) && strikeoutSquiggly.setQuadRects(quadRects)) {
            if (strikeoutSquiggly.updateAp()) {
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
            // Stroke is 14% of the text height, and the line sits 37.5% of that height in from the
            // baseline edge. For a rect 20 high the stroke is 2.8 and the line lies 7.5 above the
            // bottom at rotation 0, or 7.5 right of the left edge at 90.
            paint.setStrokeWidth(0.14F * height);
            float y = 0.375f * height;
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
