/*
 * Shared base for the on-screen objects that each wrap one annotation of a page. onInit stores the
 * reader view, page view and page that the other methods use, so it must run before them. Undo and
 * redo both reapply a stored attribute set through updateAnnot, which may switch the displayed
 * page, posts the work to the reader view and reports the result through a callback. When a
 * reapply asks for it, onDraw paints a translucent box over the annotation. The magnifier and
 * error helpers need a CPDFReaderView and return quietly otherwise.
 */
package com.bririzo.ui.proxy;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.undo.CPDFAnnotationChange;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.IPDFErrorMessageCallback;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

import unnamed.UndoableAnnotation;

/**
 * Subclasses supply the wrapped annotation through onGetAnnotation; most accessors here return
 * null, -1 or false when it yields null.
 */
public abstract class CPDFBaseAnnotImpl<Annotation extends CPDFAnnotation> implements IAnnotationImpl<Annotation>, UndoableAnnotation {
    public boolean isDirty = true;
    private boolean isVisible = true;
    /**
     * Index read from the native annotation in onInit; it stays 0 if onInit receives a null
     * annotation.
     */
    public int annotIndex = 0;

    /**
     * Whether the annotation will display highlight on the drawing
     */
    private boolean drawWithHighlight = false;
    /**
     * Highlight box in unzoomed page coordinates, set by updateAnnot and scaled by the current
     * zoom in onDraw.
     */
    private final RectF highlightDrawRect = new RectF();
    /**
     * Set up in onInit as a blue fill with alpha 51 of 255, about 20% opaque.
     */
    private final Paint drawPaint = new Paint();

    protected ReaderView readerView;
    protected PageView pageView;
    protected CPDFPage pdfPage;

    private boolean isFocused;


    public CPDFReaderView.CheckFocusType checkFocusType(){
        return CPDFReaderView.CheckFocusType.NONE;
    }

    /**
     * Casts readerView to CPDFReaderView. Editing is allowed only in the ALL and ANNOT view modes;
     * any other mode also reports CANNOT_EDIT_ANNOTATION through the error callback.
     */
    public boolean checkFocusable() {
        if(readerView == null) {
            return false;
        }
        CPDFReaderView.ViewMode viewMode = ((CPDFReaderView) readerView).getViewMode();
        switch (viewMode) {
            case ALL:
            case ANNOT:
                return true;
            default:
                onErrorWarn(IPDFErrorMessageCallback.ErrorId.CANNOT_EDIT_ANNOTATION);
                return false;
        }
    }

    public void setFocused(boolean isFocused) {
        this.isFocused = isFocused;
    }

    public boolean isFocused() {
        return isFocused;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public boolean isVisible() {
        return isVisible;
    }

    @Override
    public boolean onLongPress(float x, float y) {
        return false;
    }

    /**
     * The native annotation pointer serves as the identity, or -1 when there is no annotation.
     */
    public long getId() {
        if(onGetAnnotation() == null) {
            return -1;
        }
        return onGetAnnotation().getAnnotPtr();
    }

    public void release(){
    }

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, Annotation pdfAnnot) {
        this.readerView = readerView;
        this.pageView = pageView;
        this.pdfPage = pdfPage;
        if(pdfAnnot != null) {
            annotIndex = pdfAnnot.getAnnotIndexFromNative();
        }

        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setColor(Color.BLUE);
        drawPaint.setAlpha(51);
    }

    public RectF getAnnotationRect(){
        Annotation annotation = onGetAnnotation();
        if(annotation == null){
            return null;
        }
        return annotation.getRect();
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotAttr(){
        Annotation annotation = onGetAnnotation();
        if(annotation == null){
            return null;
        }
        return annotation.getAnnotationAttr();
    }

    @Override
    public CPDFAnnotation.Type getAnnotType() {
        if(onGetAnnotation() == null){
            return null;
        }
        return onGetAnnotation().getType();
    }

    @Override
    public void close() {
        Annotation annotation = onGetAnnotation();
        if(annotation != null) {
            annotation.close();
        }
    }

    @Override
    public boolean undo(CPDFAnnotationUndoAttr annotAttr, int pageIndex, boolean drawWithHighlight, UndoCallback callback) {
        return updateAnnot(annotAttr, pageIndex, drawWithHighlight, callback);
    }

    @Override
    public boolean redo(CPDFAnnotationUndoAttr annotAttr, int pageIndex, boolean drawWithHighlight, UndoCallback callback) {
        return updateAnnot(annotAttr, pageIndex, drawWithHighlight, callback);
    }

    /**
     * Returns true as soon as the work is scheduled; the change itself runs later on the reader
     * view's message queue, and its outcome reaches the caller only through callback. Returns
     * false only when there is no annotation.
     */
    private boolean updateAnnot(CPDFAnnotationUndoAttr annotationAttr, int pageIndex, boolean drawWithHighlight, UndoCallback callback) {
        Annotation annotation = onGetAnnotation();
        if(annotation == null) {
            return false;
        }
        CPDFReaderView cpdfReaderView = (CPDFReaderView) readerView;
        long delay = 0;
        // When the target page is not shown, the view jumps to it and the work waits 300 ms, so
        // the child page view for pageIndex is fetched after the switch.
        if(cpdfReaderView.getPageNum() != pageIndex) {
            cpdfReaderView.setDisplayPageIndex(pageIndex, false);
            delay = 300;
        }
        readerView.postDelayed(()->{
            CPDFPageView cpdfPageView = (CPDFPageView) readerView.getChild(pageIndex);
            // The page view may return another implementation for the same annotation. If so, the
            // attributes are applied to that one, and the change records its attributes from
            // before the update.
            CPDFBaseAnnotImpl dirtyAnnotImpl = cpdfPageView.judgeDirtyAnnotation(this);
            CPDFAnnotationChange change = new CPDFAnnotationChange(CPDFAnnotationChange.Operation.ATTRIBUTE, pageIndex);
            this.drawWithHighlight = drawWithHighlight;
            if(dirtyAnnotImpl == null) {
                // The highlight box comes from the annotation's rect before the new attributes are
                // applied.
                if(drawWithHighlight) {
                    // highlight area in unzoomed page coordinates
                    RectF pageSizeF = readerView.getPageNoZoomSize(pageIndex);
                    highlightDrawRect.set(pdfPage.convertRectFromPage(readerView.isCropMode(), pageSizeF.width(), pageSizeF.height(), (annotation.getRect())));
                }
                annotation.applyAnnotationAttr(annotationAttr);
                annotation.updateAp();
                onAnnotAttrChange();
                cpdfPageView.postInvalidate();;
            } else {
                if(dirtyAnnotImpl.onGetAnnotation() != null) {
                    if(drawWithHighlight) {
                        RectF pageSizeF = readerView.getPageNoZoomSize(pageIndex);
                        highlightDrawRect.set(pdfPage.convertRectFromPage(readerView.isCropMode(), pageSizeF.width(), pageSizeF.height(), dirtyAnnotImpl.onGetAnnotation().getRect()));
                    }
                    change.setAnnotationAttr(dirtyAnnotImpl.onGetAnnotation().getAnnotationAttr());
                    //apply new attr
                    dirtyAnnotImpl.onGetAnnotation().applyAnnotationAttr(annotationAttr);
                    dirtyAnnotImpl.onGetAnnotation().updateAp();
                    dirtyAnnotImpl.onAnnotAttrChange();
                    cpdfPageView.postInvalidate();
                }
            }
            // The callback receives the other implementation and the change only in that case;
            // otherwise it gets null for both.
            if(dirtyAnnotImpl != null) {
                if(callback != null) {
                    callback.onAnnotationChanged(dirtyAnnotImpl, change);
                }
            } else {
                if(callback != null) {
                    callback.onAnnotationChanged(null, null);
                }
            }
        }, delay);
        return true;
    }

    @Override
    public boolean compare(UndoableAnnotation oldAnnot) {
        if(oldAnnot == null) {
            return false;
        }
        // Equality is decided by the wrapped annotations, not by the implementation objects, and
        // oldAnnot must be a CPDFBaseAnnotImpl.
        return ((CPDFBaseAnnotImpl) oldAnnot).onGetAnnotation().equal(this.onGetAnnotation());
    }

    protected void onDraw(Canvas canvas, float zoom) {
        if(drawWithHighlight) {
            RectF screenRect = new RectF();
            // highlightDrawRect is in unzoomed units, so it is scaled into a fresh screen rect on
            // each draw.
            TMathUtils.scaleRectF(highlightDrawRect, screenRect, zoom);
            canvas.drawRect(screenRect, drawPaint);
        }
    }


    /**
     * When readerView is unset, it is taken from the page view's parent and kept in the field for
     * later calls.
     */
    protected void dismissMagnifierWindow() {
        if(readerView == null) {
            if(pageView == null) {
                return;
            }
            readerView = pageView.getParentView();
            if(readerView == null) {
                return;
            }
        }
        if(!(readerView instanceof CPDFReaderView)) {
            return;
        }
        ((CPDFReaderView)readerView).dismissMagnifierWindow();
    }

    protected void showMagnifierWindow() {
        if(readerView == null) {
            if(pageView == null) {
                return;
            }
            readerView = pageView.getParentView();
            if(readerView == null) {
                return;
            }
        }
        if(!(readerView instanceof CPDFReaderView)) {
            return;
        }
        ((CPDFReaderView)readerView).showMagnifierWindow();
    }

    /**
     * Does nothing when there is no reader view or no error callback.
     */
    protected void onErrorWarn(IPDFErrorMessageCallback.ErrorId errorId) {
        if(readerView == null) {
            return;
        }
        IPDFErrorMessageCallback callback = ((CPDFReaderView)readerView).getPdfErrorMessageCallback();
        if(callback == null) {
            return;
        }
        callback.onError(errorId);
    }

    /**
     * x and y are relative to the page view, and adding its left and top offsets converts them to
     * reader view coordinates. For that reason a missing page view ends the call even when
     * readerView is set.
     */
    protected void updateMagnifier(float x, float y) {
        if(pageView == null) {
            return;
        }
        if(readerView == null) {
            readerView = pageView.getParentView();
            if(readerView == null) {
                return;
            }
        }
        if(!(readerView instanceof CPDFReaderView)) {
            return;
        }
        ((CPDFReaderView) readerView).updateMagnifier(x + pageView.getLeft(), y + pageView.getTop());
    }

}
