/*
 * Draws a wavy underline for each quad rect of a squiggly markup annotation, and rebuilds those
 * quads from a finished text selection. Of the selection callbacks, only endSelecting does real
 * work: it unions the selection rects, joins the selected text, and writes the rect, quads and
 * appearance back to the annotation. onDraw keeps the built wave in `path` and rebuilds it only
 * when the path is empty or the scale has changed. Any change to the quads must therefore reset
 * `path`, which updateAnnotAttr does.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFMarkupAnnotation;
import com.bririzo.core.annotation.CPDFSquigglyAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

import java.util.List;

public class CPDFSquigglyAnnotImpl extends CPDFMarkupAnnotImpl {
    private RectF drawRect = new RectF();
    /**
     * The scale the cached path was built at.
     */
    private float oldScale;
    private Path path = new Path();
    CPDFPage tpdfPage;

    /**
     * Runs on the calling thread, with no job queue. It returns early when the page has no no-zoom
     * size.
     */
    private void updateAnnotAttr(List<CPDFTextSelection> selections) {
        if (readerView != null && pdfPage != null && pdfPage.isValid() && annotation != null &&
                annotation.isValid() && pageView != null) {
            RectF zoomSize = readerView.getPageNoZoomSize(pageView.getPageNum());
            if (zoomSize.isEmpty()) {
                return;
            }
            CPDFSquigglyAnnotation squigglyAnnotation = (CPDFSquigglyAnnotation) this.annotation;
            int selLength = selections.size();
            // The array is sized to the whole list, so a null selection leaves a null entry in the
            // quads.
            RectF[] rects = new RectF[selLength];
            RectF unionArea = new RectF();
            StringBuilder markedText = new StringBuilder();
            for (int i = 0; i < selLength; i++) {
                CPDFTextSelection selectionInfo = selections.get(i);
                if (selectionInfo != null) {
                    // The union is built in view space and converted back to page space for the
                    // annotation rect. The quads keep the selection rects unconverted.
                    RectF rect = new RectF(selectionInfo.getRectF());
                    RectF rectInView = pdfPage.convertRectFromPage(readerView.isCropMode(), zoomSize.width(), zoomSize.height(), rect);
                    if (unionArea.isEmpty()) {
                        unionArea.set(rectInView);
                    } else {
                        unionArea.union(rectInView);
                    }
                    rects[i] = new RectF(selectionInfo.getRectF());
                    // Non-empty text pieces are joined with no separator between them.
                    String selectedText = textPage.getText(selectionInfo.getTextRange());
                    if (!TextUtils.isEmpty(selectedText)) {
                        markedText.append(selectedText);
                    }
                }
            }
            squigglyAnnotation.setMarkedText(markedText.toString());
            RectF rectInPdfPage = pdfPage.convertRectToPage(readerView.isCropMode(), zoomSize.width(), zoomSize.height(), unionArea);
            // The calls short-circuit: quads are set only if the rect succeeds, and the appearance
            // is rebuilt only if both succeed. Resetting `path` forces the next onDraw to rebuild
            // the wave.
            if (squigglyAnnotation.setRect(rectInPdfPage) && squigglyAnnotation.setQuadRects(rects) && squigglyAnnotation.updateAp()) {
                path.reset();
                onAnnotAttrChange();
                if (pageView != null) {
                    pageView.invalidate();
                }
            }
            // The context menu is shown whether or not the update succeeded.
            showContextMenu(readerView, pageView, area);
        }
    }

    @Override
    public boolean startSelect(CPDFPage page, List<CPDFTextSelection> selections) {
        // All three selection callbacks return false. Starting a selection only hides the menu.
        dismissContextMenu(readerView);
        return false;
    }

    @Override
    public boolean selecting(CPDFPage page, List<CPDFTextSelection> selections) {
        return false;
    }

    @Override
    public boolean endSelecting(CPDFPage page, List<CPDFTextSelection> selections) {
        updateAnnotAttr(selections);
        return false;
    }

    @Override
    public void onDraw(Context context, Canvas canvas, float scale) {
        if (quadRects == null) {
            return;
        }
        int length = quadRects.length;

        // The 0.001 tolerance avoids rebuilding the path over tiny float differences in scale.
        if (path == null || path.isEmpty() || Math.abs(oldScale - scale) > 0.001f) {
            if (path == null) {
                path = new Path();
            } else {
                path.reset();
            }
            for (int i = 0; i < length; i++) {
                TMathUtils.scaleRectF(quadRects[i], drawRect, scale);
                float lineWidth, textWidth;
                // At 0 or 180 degrees the text runs horizontally, so the rect's height is the line
                // thickness and its width is the length to cover. At 90 and 270 the two swap.
                if (rotation == 0 || rotation == 180) {
                    lineWidth = Math.abs(drawRect.height());
                    textWidth = Math.abs(drawRect.width());
                } else {
                    lineWidth = Math.abs(drawRect.width());
                    textWidth = Math.abs(drawRect.height());
                }
                // Skip rects wider than the page
                if (tpdfPage != null && textWidth > tpdfPage.getSize().width() * scale) {
                    continue;
                }
                // Wave amplitude grows with line thickness. For example, a 32px line gives 6 + 1 =
                // 7, and a 16px line gives 4.
                float offset = 6 * lineWidth / 32 + 1;
                float radius = 3 * scale;
                float x = 0;
                // Half-wave length is 3 × scale. For example, width 100 at scale 2 gives radius 6
                // and count 17: a moveTo, then 16 curves reaching x + 96. The wave can therefore
                // stop short of the full width.
                int count = (int) Math.ceil(textWidth / radius);
                // At 90 degrees the wave runs down the left edge, at 270 down the right edge, and
                // at 180 along the top. Any other rotation uses the bottom edge.
                if (rotation == 90) {
                    for (int k = 0; k < count; k++) {
                        if (k == 0) {
                            path.moveTo(drawRect.left, drawRect.top);
                        } else if (k % 2 == 1) {
                            float y = drawRect.top + k * radius;
                            path.quadTo(drawRect.left + offset, y - radius / 2, drawRect.left - offset, y);
                        } else {
                            float y = drawRect.top + k * radius;
                            path.quadTo(drawRect.left - offset, y - radius / 2, drawRect.left + offset, y);
                        }
                    }
                } else if (rotation == 180) {
                    for (int k = 0; k < count; k++) {
                        if (k == 0) {
                            path.moveTo(drawRect.left, drawRect.top);
                        } else if (k % 2 == 1) {
                            x = drawRect.left + k * radius;
                            path.quadTo(x - radius / 2, drawRect.top - offset, x, drawRect.top);
                        } else {
                            x = drawRect.left + k * radius;
                            path.quadTo(x - radius / 2, drawRect.top + offset, x, drawRect.top);
                        }
                    }
                } else if (rotation == 270) {
                    for (int k = 0; k < count; k++) {
                        if (k == 0) {
                            path.moveTo(drawRect.right, drawRect.top);
                        } else if (k % 2 == 1) {
                            float y = drawRect.top + k * radius;
                            path.quadTo(drawRect.right + offset, y - radius / 2, drawRect.right - offset, y);
                        } else {
                            float y = drawRect.top + k * radius;
                            path.quadTo(drawRect.right - offset, y - radius / 2, drawRect.right + offset, y);
                        }
                    }
                } else {
                    for (int k = 0; k < count; k++) {
                        if (k == 0) {
                            path.moveTo(drawRect.left, drawRect.bottom);
                        } else if (k % 2 == 1) {
                            x = drawRect.left + k * radius;
                            path.quadTo(x - radius / 2, drawRect.bottom - offset, x, drawRect.bottom);
                        } else {
                            x = drawRect.left + k * radius;
                            path.quadTo(x - radius / 2, drawRect.bottom + offset, x, drawRect.bottom);
                        }
                    }
                }

            }
        }
        oldScale = scale;
        // The stroke width is reapplied on every draw so it tracks the current scale.
        paint.setStrokeWidth(1.5f * scale);
        canvas.drawPath(path, paint);
    }

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage tpdfPage, CPDFMarkupAnnotation annotation) {
        super.onInit(readerView, pageView, tpdfPage, annotation);
        this.tpdfPage = tpdfPage;
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }
}
