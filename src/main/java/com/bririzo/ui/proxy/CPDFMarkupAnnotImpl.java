/*
 * Maps a markup annotation's bounding rectangle and quad rectangles from page coordinates into
 * unzoomed page-view coordinates. It also sets up a fill paint whose colour, alpha and blend mode
 * come from the annotation, and handles taps and touches for focusing it. A tap inside the
 * bounding area is hit-tested against the quads. On focus, the context menu is shown and the
 * quads, scaled by the page view's zoom, are passed to the page view's selection helper with this
 * object as its callback. onInit stores the annotation that onAnnotAttrChange reads, so it has to
 * run first.
 */
package com.bririzo.ui.proxy;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFHighlightAnnotation;
import com.bririzo.core.annotation.CPDFMarkupAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.utils.ColorUtils;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.widget.selection.ISelectionHelper;

import java.util.ArrayList;

public abstract class CPDFMarkupAnnotImpl extends CPDFAnnotImpl<CPDFMarkupAnnotation> implements ISelectionHelper.ISelectCallback {
    protected CPDFTextPage textPage;
    protected Paint paint = new Paint();
    protected Paint framePaint;
    protected RectF area = new RectF();
    /**
     * Quads in unzoomed page-view coordinates; null until onAnnotAttrChange first finds quads on
     * the annotation.
     */
    protected RectF[] quadRects;
    /**
     * Page rotation in degrees; 0 and 180 are treated as upright, and any other value as sideways.
     */
    protected int rotation;
    protected float frameLineWidth;
    private ISelectionHelper selectionHelper;
    protected RectF focusedAnnotationDrawArea = new RectF();
    protected int frameColor = Color.parseColor("#48B7F7");
    protected CPDFMarkupAnnotation annotation;
    /**
     * A value of 0 means the fill is made fully transparent rather than coloured.
     */
    protected int lineColor;

    @Override
    public void onAnnotAttrChange() {
        // Nothing can be mapped until the reader view, page view and page are all attached.
        if (readerView == null || pageView == null || pdfPage == null) {
            return;
        }
        RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
        // With an empty page size the mapping would be degenerate, so the previous area and quads
        // are kept.
        if (pageSize.isEmpty()){
            return;
        }
        area.set(pdfPage.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), annotation.getRect()));
        lineColor = annotation.getColor();
        RectF[] quadRectFs = annotation.getQuadRects();
        // When the annotation has no quads, the previous quadRects array is left as it was, which
        // is null on a first call.
        if (null != quadRectFs && quadRectFs.length > 0) {
            this.quadRects = new RectF[quadRectFs.length];
            for (int j = 0; j < this.quadRects.length; j++) {
                RectF quad = quadRectFs[j];
                quadRects[j] = pdfPage.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), quad);
            }
        }

        // A zero colour only sets alpha to 0, so the paint keeps its earlier RGB but draws nothing
        // visible.
        if (lineColor != 0) {
            paint.setColor(lineColor);
            paint.setAlpha(annotation.getAlpha());
        } else {
            paint.setAlpha(0);
        }
        rotation = pdfPage.getRotation();
        // For highlights, the colour combined with the annotation alpha is composited over white
        // into an opaque tint and drawn with MULTIPLY, so page text under it is darkened rather
        // than covered. Other types clear the xfermode because the same paint is reused.
        if (annotation instanceof CPDFHighlightAnnotation) {
            int rgbColor = ColorUtils.argbToRGB(lineColor, annotation.getAlpha());
            int color = androidx.core.graphics.ColorUtils.compositeColors(rgbColor, Color.WHITE);
            paint.setColor(color);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        } else {
            paint.setXfermode(null);
        }
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        // Focus is cleared first, so every tap that misses, or hits a non-focusable annotation,
        // ends unfocused.
        setFocused(false);
        if (area != null && area.contains(x, y)){
            if (!checkFocusable()){
                return false;
            }
            // With no quads, a tap inside the area never gives focus.
            if (quadRects != null && quadRects.length > 0){
                if (null == pdfPage){
                    for (RectF rectF: quadRects) {
                        if (rectF.contains(x, y)){
                            setFocused(true);
                            break;
                        }
                    }
                } else {
                    // The hit region is the topmost quad, the bottommost quad and the band between
                    // them across the full area width. Taps in the gaps between lines of a
                    // multi-line markup therefore still hit. Example: quads spanning y 10–20 and
                    // 40–50 inside an area from x 0 to 100 give a band of (0,20,100,40), so a tap
                    // at (50,30) focuses. For 90/270, the smallest left and largest right play the
                    // top and bottom roles.
                    RectF topRectF = null;
                    RectF bottomRectF = null;
                    for (RectF rectF : this.quadRects) {
                        // The first quad seeds both extremes, and later quads replace them only
                        // when further out.
                        if (null == topRectF) {
                            if (rotation == 0 || rotation == 180){
                                topRectF = new RectF(rectF);
                            } else {
                                topRectF = new RectF(rectF);
                            }
                        } else {
                            if (rotation == 0 || rotation == 180){
                                if (topRectF.top > rectF.top) {
                                    topRectF.set(rectF);
                                }
                            } else {
                                if (topRectF.left > rectF.left) {
                                    topRectF.set(rectF);
                                }
                            }
                        }
                        if (null == bottomRectF) {
                            if (rotation == 0 || rotation == 180){
                                bottomRectF = new RectF(rectF);
                            } else {
                                bottomRectF = new RectF(rectF);
                            }
                        } else {
                            if (rotation == 0 || rotation == 180){
                                if (bottomRectF.bottom < rectF.bottom) {
                                    bottomRectF.set(rectF);
                                }
                            } else {
                                if (bottomRectF.right < rectF.right) {
                                    bottomRectF.set(rectF);
                                }
                            }
                        }
                    }
                    // With a single quad, top and bottom are the same rect, so the band is
                    // inverted; RectF.contains returns false for it, leaving just the quad as the
                    // hit area.
                    RectF middleRect = new RectF();
                    if (rotation == 0 || rotation == 180){
                        middleRect.set(area.left, topRectF.bottom, area.right, bottomRectF.top);
                    } else {
                        middleRect.set(topRectF.right, area.top, bottomRectF.left, area.bottom);
                    }
                    if (middleRect.contains(x, y) || topRectF.contains(x, y) || bottomRectF.contains(x, y)) {
                        setFocused(true);
                    }
                }
            }
        }
        if (isFocused()) {
            showContextMenu(readerView, pageView, area);
            if (pageView != null && pageView instanceof CPDFPageView){
                ISelectionHelper helper = ((CPDFPageView) pageView).getSelectionHelper();
                selectionHelper = helper;
                if (helper != null) {
                    // The selection helper works in zoomed view coordinates, while quadRects are
                    // unzoomed, so each quad is scaled by the current zoom into a new rect.
                    float zoom = pageView.getScaleValue();
                    selectionHelper.setISelectCallback(this);
                    if (quadRects != null){
                        ArrayList<RectF> list = new ArrayList<>(quadRects.length);
                        for (RectF rectF : quadRects) {
                            RectF dstRect = new RectF();
                            TMathUtils.scaleRectF(rectF, dstRect, zoom);
                            list.add(dstRect);
                        }
                        selectionHelper.setSelections(list);
                    }
                }
            }
        }
        return isFocused();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down outside the focused draw area is not consumed. Inside it, the menu is hidden
        // while touching and shown again on release. Every other action reaches the final return
        // and is reported as consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (focusedAnnotationDrawArea == null
                        || !this.focusedAnnotationDrawArea.contains(event.getX(), event.getY())) {
                    return false;
                }
                //dismiss context menu
                dismissContextMenu(readerView);
                break;
            case MotionEvent.ACTION_UP:
                showContextMenu(readerView, pageView, area);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public CPDFMarkupAnnotation onGetAnnotation() {
        return annotation;
    }

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, CPDFMarkupAnnotation annotation) {
        super.onInit(readerView, pageView, pdfPage, annotation);
        // The text page is fetched once here and kept for the lifetime of this object.
        this.textPage = pdfPage.getTextPage();
        this.annotation = annotation;
        // Only the style is fixed here; colour, alpha and xfermode are applied later by
        // onAnnotAttrChange.
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // The focus frame is a 1dp dashed stroke, with 10px dashes and 8px gaps, in frameColor.
        frameLineWidth = CPDFScreenUtils.dp2px(readerView.getContext(), 1);
        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(frameLineWidth);
        framePaint.setPathEffect(new DashPathEffect(new float[]{10f, 8f}, 0));
    }
}
