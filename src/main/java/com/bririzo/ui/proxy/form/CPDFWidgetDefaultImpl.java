/*
 * Keeps a form widget's page rectangle and appearance in step with its on-screen area, decides
 * from the reader's view mode whether and how the widget can take focus, and draws a highlight
 * behind unfocused editable widgets. When attributes change, a worker job maps the area to page
 * coordinates, stores it on the widget and regenerates its appearance off the UI thread. Only
 * after that succeeds does the post step notify listeners and redraw the page. The highlight paint
 * is built in onInit, so drawing relies on onInit having run first.
 */
package com.bririzo.ui.proxy.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.R;
import com.bririzo.ui.proxy.CPDFAnnotDefaultImpl;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.IPDFErrorMessageCallback;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFWorker;

public class CPDFWidgetDefaultImpl extends CPDFAnnotDefaultImpl {
    /**
     * Built once in initPaint from onInit and used only by onDrawBg; null until onInit runs.
     */
    private Paint paint;

    @Override
    protected void updateAnnotAttr() {
        if (this.readerView != null) {
            // Any job still queued for an earlier change is cancelled, so only the latest area is
            // written to the widget.
            this.readerView.cancelJob(this.updateAnnotAttrTask);
            this.updateAnnotAttrTask = new CPDFWorker.Job<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    // Runs off the UI thread; returning false means the post step does nothing,
                    // which covers every missing piece of state and an empty area.
                    if (CPDFWidgetDefaultImpl.this.readerView == null || CPDFWidgetDefaultImpl.this.pageView == null || CPDFWidgetDefaultImpl.this.pdfPage == null || CPDFWidgetDefaultImpl.this.area == null || CPDFWidgetDefaultImpl.this.area.isEmpty() || CPDFWidgetDefaultImpl.this.pdfAnnotation == null) {
                        return false;
                    }
                    // The unzoomed page size is the frame that convertRectToPage maps the
                    // view-space area from; an empty size aborts the update.
                    RectF size = CPDFWidgetDefaultImpl.this.readerView.getPageNoZoomSize(CPDFWidgetDefaultImpl.this.pageView.getPageNum());
                    if (size.isEmpty()) {
                        return false;
                    }
                    RectF newRect = CPDFWidgetDefaultImpl.this.pdfPage.convertRectToPage(CPDFWidgetDefaultImpl.this.readerView.isCropMode(), size.width(), size.height(), CPDFWidgetDefaultImpl.this.area);
                    CPDFWidget widget = (CPDFWidget) CPDFWidgetDefaultImpl.this.pdfAnnotation;
                    if (!widget.setRect(newRect)) {
                        return false;
                    }
                    // For signature fields the appearance is rebuilt only while unsigned, and the
                    // job reports success whatever updateAp returns, so moving a signed field
                    // still triggers the refresh.
                    if (widget.getWidgetType() == CPDFWidget.WidgetType.Widget_SignatureFields) {
                        if (!((CPDFSignatureWidget) widget).isSigned()) {
                            widget.updateAp();
                        }
                        return true;
                    }
                    // Every other widget type succeeds only if updateAp does.
                    return widget.updateAp();
                }

                @Override
                public void onPostExecute(Boolean result) {
                    // pageView is checked again because it can be cleared while the background
                    // step runs.
                    if (result && CPDFWidgetDefaultImpl.this.pageView != null) {
                        CPDFWidgetDefaultImpl.this.onAnnotAttrChange();
                        CPDFWidgetDefaultImpl.this.pageView.invalidate();
                    }
                }
            };
            this.readerView.equeueJob(this.updateAnnotAttrTask);
        }
    }

    @Override
    public boolean checkFocusable() {
        ReaderView readerView = this.readerView;
        if (readerView == null) {
            return false;
        }
        CPDFReaderView.ViewMode type = ((CPDFReaderView) readerView).getViewMode();
        // Focus is allowed only in FORM or ALL view modes; any other mode reports CANNOT_EDIT_FORM
        // and refuses.
        if (type != CPDFReaderView.ViewMode.FORM && type != CPDFReaderView.ViewMode.ALL) {
            onErrorWarn(IPDFErrorMessageCallback.ErrorId.CANNOT_EDIT_FORM);
            return false;
        }
        return true;
    }

    @Override
    public CPDFReaderView.CheckFocusType checkFocusType() {
        ReaderView readerView = this.readerView;
        if (readerView == null) {
            return CPDFReaderView.CheckFocusType.NONE;
        }
        CPDFReaderView.ViewMode type = ((CPDFReaderView) readerView).getViewMode();
        // FORM and ALL map to FORM_EDIT, VIEW maps to FORM_FILL, and any other mode warns and
        // yields NONE.
        if (type == CPDFReaderView.ViewMode.FORM || type == CPDFReaderView.ViewMode.ALL) {
            return CPDFReaderView.CheckFocusType.FORM_EDIT;
        } else if (type == CPDFReaderView.ViewMode.VIEW) {
            return CPDFReaderView.CheckFocusType.FORM_FILL;
        } else {
            onErrorWarn(IPDFErrorMessageCallback.ErrorId.CANNOT_EDIT_FORM);
            return CPDFReaderView.CheckFocusType.NONE;
        }
    }

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage page, CPDFAnnotation pdfAnnotation) {
        super.onInit(readerView, pageView, page, pdfAnnotation);
        // The paint needs the reader view's Context, so it is created after the base class has
        // stored its references.
        initPaint(readerView.getContext());
    }

    @Override
    public void onDraw(Context context, Canvas canvas, float scaleFactor) {
        super.onDraw(context, canvas, scaleFactor);
        // The highlight is painted after the base drawing, and its MULTIPLY mode tints what is
        // already on the canvas.
        onDrawBg(canvas, scaleFactor);
    }

    protected void onDrawBg(Canvas canvas, float scaleFactor) {
        // A focused widget gets no highlight.
        if (isFocused()) {
            return;
        }
        // Highlights only editable widgets with no fill colour while the reader has form
        // highlighting on; area is scaled by scaleFactor into canvas coordinates.
        if (!this.pdfAnnotation.isReadOnly() && !haveBg() && ((CPDFReaderView) this.readerView).isFormFieldHighlight()) {
            RectF newRect = new RectF();
            TMathUtils.scaleRectF(this.area, newRect, scaleFactor);
            canvas.drawRect(newRect, this.paint);
        }
    }

    private void initPaint(Context context) {
        Paint paint = new Paint();
        this.paint = paint;
        paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        // MULTIPLY darkens the pixels beneath by the paint colour instead of covering them.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        // The resource colour is composited over opaque white (-1 as an ARGB int), so a
        // translucent resource colour becomes an opaque tint.
        this.paint.setColor(ColorUtils.compositeColors(ContextCompat.getColor(context, R.color.reader_form_pre_bg), -1));
    }

    private boolean haveBg() {
        int fillColor = ((CPDFWidget) this.pdfAnnotation).getFillColor();
        // A fill colour of 0 is fully transparent and counts as no background.
        return fillColor != 0;
    }

    private boolean isNoBorderAndNoBg() {
        CPDFWidget widget = (CPDFWidget) this.pdfAnnotation;
        int fillColor = widget.getFillColor();
        int borderColor = widget.getBorderColor();
        // True only when both the fill and the border colour are 0.
        return fillColor == 0 && borderColor == 0;
    }

    protected boolean canEditWidget() {
        ReaderView readerView = this.readerView;
        if (readerView == null) {
            return false;
        }
        CPDFReaderView view = (CPDFReaderView) readerView;
        // Widgets are editable only in ADD_ANNOT or BROWSE touch modes, and never without a reader
        // view.
        return view.getTouchMode() == CPDFReaderView.TouchMode.ADD_ANNOT || view.getTouchMode() == CPDFReaderView.TouchMode.BROWSE;
    }
}
