/*
 * Keeps a text-markup annotation in step with the user's text selection: the marked text, bounding
 * rect and per-line quad rects are written back when selecting ends. Starting a selection hides
 * the context menu, and moving it changes nothing. updateAnnotAttr combines the selections into
 * one union area and refreshes the annotation's appearance. onDraw fills each stored quad rect,
 * scaled by the current ratio, with the inherited paint.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFHighlightAnnotation;
import com.bririzo.core.annotation.CPDFMarkupAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.reader.PageView;

import java.util.List;

public class CPDFHighlightAnnotImpl extends CPDFMarkupAnnotImpl {

    /**
     * Reused for every quad rect in onDraw so drawing allocates no new RectF per frame.
     */
    private RectF drawRect = new RectF();

    @Override
    public boolean endSelecting(CPDFPage page, List<CPDFTextSelection> selections) {
        updateAnnotAttr(selections);
        // The result is false even when the annotation was updated.
        return false;
    }

    @Override
    public void onDraw(Context context, Canvas canvas, float ratio) {
        // Nothing is drawn until quad rects exist.
        if (quadRects == null){
            return;
        }
        for (RectF quadRect : quadRects) {
            drawRect.set(quadRect);
            // The same RectF is passed as source and target, so the rect is scaled in place.
            TMathUtils.scaleRectF(drawRect, drawRect, ratio);
            canvas.drawRect(drawRect, paint);
        }
    }

    /**
     * Updates the annotation from the selections; every failed precondition returns early and
     * shows no context menu.
     */
    private void updateAnnotAttr(List<CPDFTextSelection> selections){
        CPDFMarkupAnnotation annotation = this.annotation;
        if (readerView == null || pdfPage == null
                || !pdfPage.isValid() || annotation == null
                || !annotation.isValid() || pageView == null){
            return;
        }
        RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
        // An empty page size would make the page-to-view conversion meaningless, so no attribute
        // is changed.
        if (pageSize.isEmpty()){
            return;
        }
        // The array has one slot per selection, so a null selection leaves its slot null.
        RectF[] quadRects = new RectF[selections.size()];
        RectF area = new RectF();
        StringBuilder selectedText = new StringBuilder();
        for (int i = 0; i < selections.size(); i++) {
            CPDFTextSelection selection = selections.get(i);
            if (selection == null){
                continue;
            }
            RectF rect = new RectF(selection.getRectF());
            RectF rect1 = pdfPage.convertRectFromPage(readerView.isCropMode(),pageSize.width(), pageSize.height(), rect);
            // The first converted rect seeds the area; later ones are unioned in, so area ends as
            // the bounding box of all selections in view space.
            if (area.isEmpty()){
                area.set(rect1);
            }else {
                area.union(rect1);
            }
            // Quad rects keep the selection's own rect without conversion, unlike the area.
            quadRects[i] = new RectF(selection.getRectF());
            String text = textPage.getText(selection.getTextRange());
            // Empty or null text pieces are skipped, so selectedText joins only the non-empty
            // ones, with no separator.
            if (!TextUtils.isEmpty(text)){
                selectedText.append(text);
            }
        }
        CPDFHighlightAnnotation highlightAnnotation = (CPDFHighlightAnnotation) annotation;
        highlightAnnotation.setMarkedText(selectedText.toString());
        // The view-space area is converted back to page space before it becomes the annotation's
        // rect.
        boolean isSetAreaSuccess = highlightAnnotation.setRect(
                pdfPage.convertRectToPage(
                        readerView.isCropMode(), pageSize.width(), pageSize.height(), area));
        // Short-circuit order: quad rects and the appearance update run only after setRect
        // succeeds, and listeners and redraw run only if all three succeed.
        if (isSetAreaSuccess && highlightAnnotation.setQuadRects(quadRects)
                && highlightAnnotation.updateAp()) {
            onAnnotAttrChange();
            if (pageView != null){
                pageView.invalidate();
            }
        }
        // show context menu
        showContextMenu(readerView, pageView, this.area);
    }


    @Override
    public boolean startSelect(CPDFPage page, List<CPDFTextSelection> selections) {
        dismissContextMenu(readerView);
        return false;
    }

    @Override
    public boolean selecting(CPDFPage page, List<CPDFTextSelection> selections) {
        return false;
    }
}
