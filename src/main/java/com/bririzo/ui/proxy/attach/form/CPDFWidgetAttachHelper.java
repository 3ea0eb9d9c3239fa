/*
 * Lets the user drag out a rectangle on a page as the first step of creating a new form widget.
 * onInit binds the reader and page views and picks a preview paint, and setPDFPage supplies the
 * page; onTouchEvent ignores input until all three are set. A touch down records the start point,
 * and a move far enough on both axes records the end point, marks a drag in progress and
 * invalidates the page view. onDraw then normalizes, clamps and fills the dragged rectangle, and
 * touch up passes control to the subclass's onCreateWidget, which can call getRectF for page
 * coordinates.
 */
package com.bririzo.ui.proxy.attach.form;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.R;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.proxy.attach.IAnnotAttachHelper;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

abstract class CPDFWidgetAttachHelper implements IAnnotAttachHelper {

    protected CPDFReaderView readerView;
    protected CPDFPageView pageView;
    protected CPDFPage tpdfPage;
    protected CPDFReaderAttribute readerAttribute;
    protected boolean isDragging = false;
    protected RectF drawRect = new RectF();
    protected Paint prePaint = new Paint();
    protected RectF displayRect = new RectF();
    protected PointF start = new PointF();
    protected PointF end = new PointF();

    /**
     * The style is set twice and ends as FILL, so the stroke width only sets the half-stroke inset
     * in onDraw. Alpha 180 is applied after the color and replaces the color's own alpha.
     */
    private void onInitPrePaint() {
        prePaint.setStyle(Paint.Style.STROKE);
        prePaint.setAntiAlias(true);
        prePaint.setColor(ContextCompat.getColor(readerView.getContext(), R.color.reader_form_pre_bg));
        prePaint.setStrokeWidth(5);
        prePaint.setStyle(Paint.Style.FILL);
        prePaint.setAlpha(180);
    }

    /**
     * Divides out the current zoom, then converts from unzoomed view space into page space using
     * the page's unzoomed size and crop mode. For example, at scale 2 a drawRect of 100..300
     * becomes 50..150 before conversion. Returns null when the unzoomed size is empty, so callers
     * must check.
     */
    protected RectF getRectF() {
        RectF pdfRectf = new RectF();
        TMathUtils.scaleRectF(drawRect, pdfRectf, 1 / pageView.getScaleValue());
        RectF rectF = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (rectF.isEmpty()) {
            return null;
        }
        pdfRectf.set( tpdfPage.convertRectToPage(readerView.isCropMode(), rectF.width(), rectF.height(), pdfRectf));
        return pdfRectf;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a drag in progress nothing is drawn, so a simple tap leaves no preview.
        if (!isDragging) {
            return;
        }
        // Orders start and end so that left <= right and top <= bottom whatever the drag
        // direction; start x 200 with end x 50 gives left 50, right 200.
        if (start.x < end.x) {
            drawRect.left = start.x;
            drawRect.right = end.x;
        } else {
            drawRect.left = end.x;
            drawRect.right = start.x;
        }

        if (start.y < end.y) {
            drawRect.top = start.y;
            drawRect.bottom = end.y;
        } else {
            drawRect.top = end.y;
            drawRect.bottom = start.y;
        }
        // Clamps the rectangle to the page view bounds so the preview, and the widget built from
        // drawRect, stay on the page.
        if (drawRect.left <= 0) {
            drawRect.left = 0;
        }
        if (drawRect.top <= 0) {
            drawRect.top = 0;
        }
        if (drawRect.right >= pageView.getWidth()) {
            drawRect.right = pageView.getWidth();
        }
        if (drawRect.bottom >= pageView.getHeight()) {
            drawRect.bottom = pageView.getHeight();
        }

        // Insets by half the stroke width, 2.5 per side for the default width of 5.
        float halfStroke = prePaint.getStrokeWidth() / 2.f;
        displayRect.set(drawRect.left + halfStroke
                , drawRect.top + halfStroke
                , drawRect.right - halfStroke
                , drawRect.bottom - halfStroke);
        canvas.drawRect(displayRect, prePaint);
    }

    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        this.readerView = readerView;
        this.pageView = pageView;
        this.readerAttribute = readerView.getReaderAttribute();
        // Uses the reader view's shared preview paint when it has one. The fallback needs
        // readerView already assigned, because onInitPrePaint reads its context.
        prePaint = this.readerView.getFormPreviewPaint();
        if (prePaint == null) {
            prePaint = new Paint();
            onInitPrePaint();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored until both onInit and setPDFPage have run.
        if (readerView == null || pageView == null || tpdfPage == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - start.x);
                float dy = Math.abs(event.getY() - start.y);
               // Both dx and dy must exceed 10, so a purely horizontal or vertical drag (dx 50, dy
               // 5) never starts the preview.
               if(dx > 10 && dy >10){
                   end.set(event.getX(), event.getY());
                   isDragging = true;
                   pageView.invalidate();
               }
                break;
            case MotionEvent.ACTION_UP:
                // Touch up ends the drag and returns onCreateWidget's result; an up without a drag
                // returns false.
                if(isDragging) {
                    isDragging = false;
                    return onCreateWidget();
                }
                return false;
            default:
                break;
        }
        // Down and move events are reported as handled.
        return true;
    }

    /**
     * Builds the widget from the dragged rectangle; its result becomes the return value of touch
     * up.
     */
    protected abstract boolean onCreateWidget();

    protected void refreshHQAp() {
        if (!pageView.isHaveRefreshHQ()) {
            pageView.setForceUpdateHQAp(true);
            pageView.refreshHqAPTask.run();
            pageView.setHaveRefreshHQ();
        }
    }

    @Override
    public void setPDFPage(CPDFPage tpdfPage) {
        this.tpdfPage = tpdfPage;
    }
}
