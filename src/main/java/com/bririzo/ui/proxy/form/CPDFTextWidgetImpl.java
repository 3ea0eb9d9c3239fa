/*
 * Draws and edits a PDF text form field on a page view. onAnnotAttrChange copies the widget's
 * rect, colors, font and text into cached paints and fields. It also computes drawRotation from
 * the page and appearance rotations, and onDraw relies only on this cached state. A tap either
 * focuses the field for editing with a context menu, or opens an input box for filling, depending
 * on checkFocusType. While focused in edit mode, touch events move or resize area through
 * CPDFAnnotationDragHelper. On release, updateAnnotAttr writes the rect back in a background job,
 * and success reloads the cached attributes.
 */
package com.bririzo.ui.proxy.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFTextAlignment;
import com.bririzo.core.annotation.CPDFTextAttribute;
import com.bririzo.core.annotation.form.CPDFTextWidget;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.proxy.CPDFAnnotationDragHelper;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.utils.CPDFTextUtils;
import com.bririzo.ui.utils.CPDFWorker;

import java.util.regex.Pattern;

public class CPDFTextWidgetImpl extends CPDFWidgetDefaultImpl {

    private CPDFTextWidget textWidget;
    private Paint linePaint;
    private Paint bgPaint;
    private TextPaint textPaint;
    private float lineWidth;
    /**
     * Reused at two scales in onDraw: first as area scaled by dpi for the focus frame, then reset
     * to area at scale 1 for drawing on a canvas scaled by dpi.
     */
    private RectF drawRect = new RectF();
    private float frameLineWidth;
    private Paint framePaint;
    private int frameColor = Color.parseColor("#48B7F7");
    /**
     * Pixel sizes set in onInit from 4dp and 20dp; TOUCHBOUNDS is both the side of each corner
     * handle square and the margin of the focused touch area.
     */
    private float RADIUS;
    private float TOUCHBOUNDS;
    private Paint nodePaint;
    private float oldRawX;
    private float oldRawY;

    /**
     * 注释的绘制区域
     */
    private RectF focusedAnnotationDrawArea = new RectF();
    /**
     * Starts as a copy of drawRect, then becomes the rectangle through the four handle centers,
     * which is drawRect grown by TOUCHBOUNDS / 2 on every side.
     */
    private RectF focusedDrawRect = new RectF();
    /**
     * Corner handle squares lying just outside each corner of the frame; they are refreshed only
     * while the field is drawn focused, and ACTION_DOWN reads them to pick the drag mode.
     */
    private RectF left_top_node = new RectF();
    private RectF right_top_node = new RectF();
    private RectF left_bottom_node = new RectF();
    private RectF right_bottom_node = new RectF();
    /**
     * Pending write-back job; it is cancelled before a new one is queued and again when a drag
     * starts.
     */
    private CPDFWorker.Job<Boolean> updateAnnotAttrTask;
    /**
     * Degrees in the range 0 to 359, derived in onAnnotAttrChange and used by onDraw to rotate the
     * text.
     */
    private volatile int drawRotation = 0;
    private CPDFAnnotationDragHelper.DragMode dragMode = CPDFAnnotationDragHelper.DragMode.TAP_RECT;
    /**
     * Height of the last text layout built by onDraw, returned by getstaticLayoutHeight; 15 until
     * the first draw.
     */
    private int staticLayoutHeight = 15;
    private CPDFTextAlignment textAlignment;
    private String fontName;
    private float fontSize;
    private boolean isMultiline;
    private int fontColor;
    private String text;


    @Override
    public void onInit(ReaderView parent, PageView pageView, CPDFPage pdfPage, CPDFAnnotation pdfAnnotation) {
        // The paints are only given style here; colors, widths and typeface come from
        // onAnnotAttrChange.
        super.onInit(parent, pageView, pdfPage, pdfAnnotation);
        this.textWidget = (CPDFTextWidget) pdfAnnotation;
        this.linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        this.bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        this.textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        frameLineWidth = CPDFScreenUtils.dp2px(parent.getContext(), 1);
        TOUCHBOUNDS = CPDFScreenUtils.dp2px(parent.getContext(), 20);
        RADIUS = CPDFScreenUtils.dp2px(parent.getContext(), 4);
        //截断框画笔
        this.framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(frameLineWidth);
        // Dashed frame: 10 pixels drawn, 8 pixels skipped.
        framePaint.setPathEffect(new DashPathEffect(new float[]{10, 8}, 0));
        //小圆点画笔
        nodePaint = new Paint();
        nodePaint.setAntiAlias(true);
        nodePaint.setColor(frameColor);
        nodePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onAnnotAttrChange() {
        // Without a reader or page view the cached paints keep their previous values.
        if (readerView == null || pageView == null) {
            return;
        }
        // Page size at zoom 1; it is empty until the page has been measured, and then nothing is
        // updated.
        RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (pageSize.isEmpty()) {
            return;
        }
        RectF rect = textWidget.getRect();
        // Converts the widget rect from PDF page space to unzoomed view coordinates, taking crop
        // mode into account; onDraw later scales area by dpi.
        rect = pdfPage.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), rect);
        area.set(rect);
        int color = this.textWidget.getBorderColor();
        // A border color of 0 means no border, so the paint only becomes fully transparent and
        // keeps its previous color.
        if (color != 0) {
            this.linePaint.setColor(color);
        } else {
            this.linePaint.setAlpha(0);
        }
        this.lineWidth = this.textWidget.getBorderWidth();
        this.linePaint.setStrokeWidth(lineWidth);
        color = this.textWidget.getFillColor();
        this.bgPaint.setAlpha(255);
        this.bgPaint.setColor(color);

        // Rotation of the text relative to the page, e.g. page 90 with appearance 270 gives 90 +
        // 360 - 270 = 180; a field without an appearance gives 0, and the modulo folds 360 to 0.
        int drawPageRotation = pdfPage.getRotation();
        int drawAnnotRotation = textWidget.hasAp() ? textWidget.getApRotation() : drawPageRotation;
        if (drawPageRotation >= drawAnnotRotation) {
            drawRotation = drawPageRotation - drawAnnotRotation;
        } else {
            drawRotation = drawPageRotation + 360;
            drawRotation -= drawAnnotRotation;
        }
        drawRotation %= 360;

        textAlignment = textWidget.getTextAlignment();
        fontName = textWidget.getFontName();
        fontSize = textWidget.getFontSize();
        isMultiline = textWidget.isMultiLine();
        fontColor = textWidget.getFontColor();
        text = textWidget.getText();

        // Unknown font names fall back to the default typeface.
        Typeface typeface = CPDFTextAttribute.FontNameHelper.getTypeface(readerView.getContext(), fontName);
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
        textPaint.setColor(fontColor);
        textPaint.setTypeface(typeface);
        // The font size is in unzoomed units because the text is drawn after the canvas is scaled
        // by dpi.
        textPaint.setTextSize(fontSize);
    }

    @Override
    public void onDraw(Context context, Canvas canvas, float dpi) {
        // Read-only fields on an attached page use only the base class drawing, with no frame or
        // text from here.
        if (pageView != null && textWidget.isReadOnly()) {
            super.onDraw(context, canvas, dpi);
            return;
        }
        // The frame is drawn at screen scale so that its line width and handle radius keep the
        // same pixel size at any zoom, e.g. a 100-wide area at dpi 2 gives a 200-pixel frame.
        TMathUtils.scaleRectF(area, drawRect, dpi);
        if (isFocused()) {
            focusedDrawRect.set(this.drawRect);
            // The touch area is the frame grown by TOUCHBOUNDS on each side, so it covers all four
            // handle squares.
            focusedAnnotationDrawArea.set(focusedDrawRect.left - TOUCHBOUNDS, focusedDrawRect.top - TOUCHBOUNDS, focusedDrawRect.right + TOUCHBOUNDS, focusedDrawRect.bottom + TOUCHBOUNDS);
            left_top_node.set(focusedDrawRect.left - TOUCHBOUNDS, focusedDrawRect.top - TOUCHBOUNDS, focusedDrawRect.left, focusedDrawRect.top);
            right_top_node.set(focusedDrawRect.right, focusedDrawRect.top - TOUCHBOUNDS, focusedDrawRect.right + TOUCHBOUNDS, focusedDrawRect.top);
            left_bottom_node.set(focusedDrawRect.left - TOUCHBOUNDS, focusedDrawRect.bottom, focusedDrawRect.left, focusedDrawRect.bottom + TOUCHBOUNDS);
            right_bottom_node.set(focusedDrawRect.right, focusedDrawRect.bottom, focusedDrawRect.right + TOUCHBOUNDS, focusedDrawRect.bottom + TOUCHBOUNDS);

            focusedDrawRect.set(left_top_node.centerX(), left_top_node.centerY(), right_bottom_node.centerX(), right_bottom_node.centerY());
            canvas.drawRect(focusedDrawRect, framePaint);
            canvas.drawCircle(left_top_node.centerX(), left_top_node.centerY(), RADIUS, nodePaint);
            canvas.drawCircle(right_top_node.centerX(), right_top_node.centerY(), RADIUS, nodePaint);
            canvas.drawCircle(left_bottom_node.centerX(), left_bottom_node.centerY(), RADIUS, nodePaint);
            canvas.drawCircle(right_bottom_node.centerX(), right_bottom_node.centerY(), RADIUS, nodePaint);
        }
        // Everything after this draws in unzoomed area coordinates on a canvas scaled by dpi, so
        // drawRect is reset to area at scale 1.
        canvas.save();
        canvas.scale(dpi, dpi);
        TMathUtils.scaleRectF(area, drawRect, 1);

        // The fill color is drawn only while form field highlighting is on.
        if (readerView != null && ((CPDFReaderView) readerView).isFormFieldHighlight()) {
            canvas.drawRect(this.drawRect, bgPaint);
        }

        if (linePaint.getStrokeWidth() > 0) {
            canvas.drawRect(this.drawRect, linePaint);
        }

        onDrawBg(canvas, 1);

        // ALIGN_NORMAL and ALIGN_OPPOSITE map to left and right for left-to-right text.
        Layout.Alignment alignment;
        switch (textAlignment) {
            case ALIGNMENT_LEFT:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case ALIGNMENT_RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case ALIGNMENT_CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            default:
                alignment = Layout.Alignment.ALIGN_NORMAL;
        }
        float maxLen = 0;
        // Finds the width of the widest line in the text.
        for (String line : Pattern.compile("(\r\n|\r|\n|\n\r)").split(text)) {
            float length = textPaint.measureText(line);
            if (length > maxLen) {
                maxLen = length;
            }
        }
        float labelMaxWidth;
        // If the widest line fits, the box width is the layout width; otherwise the width becomes
        // effectively unbounded and left-aligned so a single-line field never wraps, e.g. a
        // 140-wide line in a 100-wide box. Multiline fields always wrap at the box width.
        if (maxLen <= drawRect.width()) {
            labelMaxWidth = drawRect.width();
        } else {
            labelMaxWidth = Integer.MAX_VALUE;
            alignment = Layout.Alignment.ALIGN_NORMAL;
        }
        float width = isMultiline ? drawRect.width() : labelMaxWidth;
        Layout staticLayout = CPDFTextUtils.getStaticLayout(text, textPaint, (int) width, alignment, 1, 0, true);
        // Restores the canvas to balance the save above before leaving.
        if (staticLayout == null) {
            canvas.restore();
            return;
        }
        staticLayoutHeight = staticLayout.getHeight();
        // Text that overflows the box is cut off at the field bounds; from API 26 the clipRect
        // variant without a Region.Op is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipRect(this.drawRect);
        } else {
            canvas.clipRect(this.drawRect, Region.Op.INTERSECT);
        }

        // Moves the origin to the corner that becomes the text's top-left after rotation; e.g. at
        // 90 the origin is the top-right corner and lines run downward. A single-line layout
        // shorter than the box is centered across the line direction: with top 10, height 40 and
        // layout height 20 at rotation 0, the origin y is 30 - 10 = 20. A layout taller than the
        // box is pinned to the corner.
        switch (drawRotation) {
            case 90: {
                if (staticLayoutHeight > drawRect.height()) {
                    canvas.translate(drawRect.right, drawRect.top);
                } else {
                    canvas.translate(isMultiline ? drawRect.right : drawRect.centerX() + staticLayoutHeight / 2, drawRect.top);
                }
                break;
            }
            case 180: {
                if (staticLayoutHeight > drawRect.height()) {
                    canvas.translate(drawRect.right, drawRect.bottom);
                } else {
                    canvas.translate(drawRect.right, isMultiline ? drawRect.bottom : drawRect.centerY() + staticLayoutHeight / 2);
                }
                break;
            }
            case 270: {
                if (staticLayoutHeight > drawRect.height()) {
                    canvas.translate(drawRect.left, drawRect.bottom);
                } else {
                    canvas.translate(isMultiline ? drawRect.left : drawRect.centerX() - staticLayoutHeight / 2, drawRect.bottom);
                }
                break;
            }
            default: {
                if (staticLayoutHeight > drawRect.height()) {
                    canvas.translate(drawRect.left, drawRect.top);
                } else {
                    canvas.translate(drawRect.left, isMultiline ? drawRect.top : drawRect.centerY() - staticLayoutHeight / 2);
                }
                break;
            }
        }

        // Rotating after translating pivots the text around the chosen corner.
        canvas.rotate(drawRotation);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        if (pageView == null) {
            return false;
        }
        // Taps outside area, and every tap on a read-only field, are not handled.
        if (area == null || !area.contains(x, y)) {
            return false;
        }

        if (textWidget.isReadOnly()) {
            return false;
        }

        CPDFReaderView.CheckFocusType checkFocusType = checkFocusType();
        // Edit mode needs a CPDFReaderView and canEditWidget; fill mode opens the input box and
        // always consumes the tap.
        if (textWidget != null && checkFocusType == CPDFReaderView.CheckFocusType.FORM_EDIT && readerView != null && readerView instanceof CPDFReaderView && canEditWidget()) {
            return onSingleTapUpForEditMode(x, y);
        } else if (checkFocusType == CPDFReaderView.CheckFocusType.FORM_FILL) {
            onTextWidgetFocused();
            return true;
        }
        return false;
    }

    /**
     * Focuses the field and shows its context menu unless checkFocusable refuses; the return value
     * is the resulting focus state.
     */
    private boolean onSingleTapUpForEditMode(float x, float y) {
        if (area != null && area.contains(x, y)) {
            if (!checkFocusable()) {
                return false;
            }
            setFocused(true);
            showContextMenu(readerView, pageView, area);
        } else {
            setFocused(false);
        }
        return isFocused();
    }


    /**
     * Input boxes are created only on CPDFPageView pages.
     */
    public void onTextWidgetFocused() {
        if (pageView != null && pageView instanceof CPDFPageView) {
            ((CPDFPageView) pageView).createInputBox(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Read-only fields leave touch handling to the base class.
        if (pageView != null && textWidget.isReadOnly()) {
            return super.onTouchEvent(event);
        }
        // Dividing by the page scale turns screen pixel deltas into unzoomed area units, e.g. a
        // 30-pixel move at scale 1.5 moves area by 20.
        float scale = 1.0f;
        if (pageView != null) {
            scale = pageView.getScaleValue();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // focusedAnnotationDrawArea stays empty until the field is drawn focused, so
                // before that down events are not consumed.
                if (focusedAnnotationDrawArea != null && focusedAnnotationDrawArea.contains(event.getX(), event.getY())) {
                    // The handle under the finger decides whether the drag moves the field or
                    // resizes it from a corner.
                    dragMode = CPDFAnnotationDragHelper.touchOnNode(event.getX(), event.getY(), left_top_node, right_top_node, left_bottom_node, right_bottom_node);
                    // Raw screen coordinates are stored so each move event can compute its delta
                    // from the previous one.
                    oldRawX = event.getRawX();
                    oldRawY = event.getRawY();

                    // The menu is hidden and any queued write-back is cancelled while a drag is in
                    // progress.
                    dismissContextMenu(readerView);
                    if (readerView != null) {
                        readerView.cancelJob(updateAnnotAttrTask);
                    }

                    return true;
                } else {
                    return false;
                }
            }
            case MotionEvent.ACTION_MOVE: {
                float xOffset = (event.getRawX() - oldRawX) / scale;
                float yOffset = (event.getRawY() - oldRawY) / scale;
                if (textWidget != null) {
                    CPDFAnnotationDragHelper.translateAnnotation(textWidget, area, dragMode, xOffset, yOffset, scale, pageView.getWidth(), pageView.getHeight());
                }
                // Updating the reference point keeps every move incremental instead of adding up
                // from the down event.
                oldRawX = event.getRawX();
                oldRawY = event.getRawY();


                if (pageView != null) {
                    pageView.invalidate();
                }
                return true;
            }
            // Release writes the new rect back and shows the menu again; other actions such as
            // cancel are consumed with no change.
            case MotionEvent.ACTION_UP: {
                updateAnnotAttr();
                showContextMenu(readerView, pageView, area);
                return true;
            }
        }
        return true;
    }

    public int getstaticLayoutHeight(){
        return staticLayoutHeight;
    }

    @Override
    protected void updateAnnotAttr() {
        if (readerView != null) {
            readerView.cancelJob(updateAnnotAttrTask);
            // Replaces any pending job, so only the latest area is written back.
            updateAnnotAttrTask = new CPDFWorker.Job<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    // Missing state or an empty area makes the job fail, and no reload follows.
                    if (readerView == null || pageView == null || pdfPage == null || area == null || area.isEmpty() || textWidget == null) {
                        return false;
                    }

                    RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                    if (pageSize.isEmpty()) {
                        return false;
                    }
                    // Converts area back from unzoomed view coordinates to PDF page space, the
                    // reverse of onAnnotAttrChange.
                    RectF rect = pdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), area);
                    // Succeeds only if both the rect and the regenerated appearance were accepted.
                    if (textWidget.setRect(rect)) {
                        if (textWidget.updateAp()) {
                            return true;
                        }
                        return false;
                    }
                    return false;
                }

                @Override
                public void onPostExecute(Boolean value) {
                    // On success the cached attributes and area are reloaded from the updated
                    // widget.
                    if (value) {
                        onAnnotAttrChange();
                    }
                }
            };
            readerView.equeueJob(updateAnnotAttrTask);
        }
    }

    @Override
    public CPDFTextWidget onGetAnnotation() {
        return textWidget;
    }
}
