package com.bririzo.core.page;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.edit.CPDFEditPage;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a PDF document. Built by the native engine (CPDFDocument.nativeGetPage), which hands over the page handle.
 * Page coordinates are PDF user space (y upward): page rects have the upper y in {@code top}.
 */
public class CPDFPage {

    /** One lock for the document, page, annotation and edit natives */
    public static final Object lockObj = new Object();

    public enum PDFFlattenOption {
        FLAT_NORMALDISPLAY(0),
        FLAT_PRINT(1);

        public final int id;

        PDFFlattenOption(int id) {
            this.id = id;
        }
    }

    private volatile long pagePtr;
    private int pageNum;

    private CPDFTextPage textPage;
    private CPDFEditPage editPage;
    private List<CPDFAnnotation> annotations;

    private CPDFPage(long pagePtr, int pageNum) {
        this.pagePtr = pagePtr;
        this.pageNum = pageNum;
    }

    public boolean isValid() {
        return pagePtr != 0;
    }

    public long getPagePtr() {
        return pagePtr;
    }

    /**
     * @return the 0-based index of the page in its document
     */
    public int getPageNum() {
        return pageNum;
    }

    /**
     * @return the page rotation in degrees (0, 90, 180, 270)
     */
    public int getRotation() {
        if (!isValid()) {
            return 0;
        }
        return nativeGetRotation(pagePtr);
    }

    /**
     * Turns the page.
     *
     * @param rotation the page rotation in degrees (0, 90, 180, 270)
     * @return true on success
     */
    public boolean setRotation(int rotation) {
        if (!isValid()) {
            return false;
        }
        return nativeSetRotation(pagePtr, rotation);
    }

    /**
     * @return the displayed page size (rotation applied), at 0,0
     */
    public RectF getSize() {
        if (!isValid()) {
            return null;
        }
        return nativeGetSize(pagePtr);
    }

    /**
     * @return the media box in page coordinates (upper y in top)
     */
    public RectF getBounds() {
        if (!isValid()) {
            return null;
        }
        return nativeGetBounds(pagePtr);
    }

    /**
     * @return the crop box measured from the media box's upper left corner, y downward
     */
    public RectF getCropBounds() {
        if (!isValid()) {
            return null;
        }
        return nativeGetCropBounds(pagePtr);
    }

    public boolean renderPage(Bitmap bitmap, float scale, int bmpWidth, int bmpHeight, int startX, int startY, int width, int height,
                              int rotation, int renderFlag, int issFlag, boolean needCleared, boolean needUnmodify) {
        if (!isValid() || bitmap == null) {
            return false;
        }
        return nativeRenderPage(pagePtr, bitmap, scale, bmpWidth, bmpHeight, startX, startY, width, height,
                rotation, renderFlag, issFlag, needCleared, needUnmodify);
    }

    public CPDFTextPage getTextPage() {
        if (!isValid()) {
            return null;
        }
        if (textPage == null || !textPage.isValid()) {
            long textPagePtr = nativeGetTextPage(pagePtr);
            if (textPagePtr == 0) {
                return null;
            }
            textPage = new CPDFTextPage(textPagePtr);
        }
        return textPage;
    }

    /**
     * @param create begin content editing on the page when it has not begun
     */
    public CPDFEditPage getEditPage(boolean create) {
        if (!isValid()) {
            return null;
        }
        if ((editPage == null || !editPage.isValid()) && create) {
            synchronized (lockObj) {
                editPage = nativeGetEditPage(pagePtr);
            }
            if (editPage != null) {
                editPage.beginEdit(CPDFEditPage.LoadTextImage);
            }
        }
        return editPage;
    }

    public void endEdit() {
        if (editPage != null) {
            editPage.endEdit();
            editPage = null;
        }
    }

    /**
     * @return the annotations now on the page (annotations removed with removeFromPage are left out)
     */
    public List<CPDFAnnotation> getAnnotations() {
        if (!isValid()) {
            return null;
        }
        CPDFAnnotation[] array;
        synchronized (lockObj) {
            array = nativeGetAnnotations(pagePtr);
        }
        List<CPDFAnnotation> list = new ArrayList<>();
        if (array != null) {
            for (CPDFAnnotation annotation : array) {
                if (annotation != null) {
                    annotation.setPdfPage(this);
                    list.add(annotation);
                }
            }
        }
        annotations = list;
        return new ArrayList<>(list);
    }

    public CPDFAnnotation addAnnot(CPDFAnnotation.Type type) {
        if (!isValid() || type == null) {
            return null;
        }
        CPDFAnnotation annotation;
        synchronized (lockObj) {
            annotation = nativeAddAnnot(pagePtr, type.id);
        }
        return added(annotation);
    }

    public CPDFWidget addFormWidget(CPDFWidget.WidgetType type) {
        if (!isValid() || type == null) {
            return null;
        }
        CPDFWidget widget;
        synchronized (lockObj) {
            widget = nativeAddFormWidget(pagePtr, type.id);
        }
        return added(widget);
    }

    private <T extends CPDFAnnotation> T added(T annotation) {
        if (annotation != null) {
            annotation.setPdfPage(this);
            if (annotations != null) {
                annotations.add(annotation);
            }
        }
        return annotation;
    }

    public boolean deleteAnnotation(CPDFAnnotation annotation) {
        if (!isValid() || annotation == null || !annotation.isValid()) {
            return false;
        }
        boolean ret;
        synchronized (lockObj) {
            ret = nativeDeleteAnnotation(pagePtr, annotation.getAnnotPtr());
        }
        // the annotation stays valid: the page view finds its impl by it, undo puts it back (addToPage)
        if (ret && annotations != null) {
            annotations.remove(annotation);
        }
        return ret;
    }

    public void releaseAllAnnotations() {
        if (annotations != null) {
            for (CPDFAnnotation annotation : annotations) {
                annotation.close();
            }
            annotations = null;
        }
    }

    public boolean flatten(PDFFlattenOption option) {
        if (!isValid()) {
            return false;
        }
        releaseAllAnnotations();
        return nativeFlatten(pagePtr, option == null ? PDFFlattenOption.FLAT_NORMALDISPLAY.id : option.id);
    }

    public boolean applyRedactions() {
        if (!isValid()) {
            return false;
        }
        releaseAllAnnotations();
        return nativeApplyRedactions(pagePtr);
    }

    public boolean removeAllAnnotations() {
        if (!isValid()) {
            return false;
        }
        releaseAllAnnotations();
        return nativeRemoveAllAnnotations(pagePtr);
    }

    public boolean removeAllFormAnnotations() {
        if (!isValid()) {
            return false;
        }
        releaseAllAnnotations();
        return nativeRemoveAllFormAnnotations(pagePtr);
    }

    public boolean removeAllSignStamps() {
        if (!isValid()) {
            return false;
        }
        releaseAllAnnotations();
        return nativeRemoveAllSignStamps(pagePtr);
    }

    public boolean removeAllSign() {
        if (!isValid()) {
            return false;
        }
        return nativeRemoveAllSign(pagePtr);
    }

    public boolean resetAllForm() {
        if (!isValid()) {
            return false;
        }
        return nativeResetAllForm(pagePtr);
    }

    public void close() {
        if (pagePtr == 0) {
            return;
        }
        releaseAllAnnotations();
        endEdit();
        if (textPage != null) {
            textPage.close();
            textPage = null;
        }
        nativeClose(pagePtr);
        pagePtr = 0;
    }

    /**
     * Converts a rect in the unzoomed view of the page (y downward) to page coordinates.
     *
     * @param cropMode the view shows only the crop box
     * @param viewWidth width of the unzoomed page view
     * @param viewHeight height of the unzoomed page view
     */
    public RectF convertRectToPage(boolean cropMode, float viewWidth, float viewHeight, RectF rect) {
        if (rect == null) {
            return null;
        }
        float[] pts = {rect.left, rect.top, rect.right, rect.bottom};
        Matrix matrix = new Matrix();
        if (!pageToView(cropMode, viewWidth, viewHeight).invert(matrix)) {
            return null;
        }
        matrix.mapPoints(pts);
        return new RectF(Math.min(pts[0], pts[2]), Math.max(pts[1], pts[3]), Math.max(pts[0], pts[2]), Math.min(pts[1], pts[3]));
    }

    /**
     * Converts a rect in page coordinates to the unzoomed view of the page (y downward).
     */
    public RectF convertRectFromPage(boolean cropMode, float viewWidth, float viewHeight, RectF rect) {
        if (rect == null) {
            return null;
        }
        float[] pts = {rect.left, rect.top, rect.right, rect.bottom};
        pageToView(cropMode, viewWidth, viewHeight).mapPoints(pts);
        return new RectF(Math.min(pts[0], pts[2]), Math.min(pts[1], pts[3]), Math.max(pts[0], pts[2]), Math.max(pts[1], pts[3]));
    }

    public PointF convertPointToPage(boolean cropMode, float viewWidth, float viewHeight, PointF point) {
        if (point == null) {
            return null;
        }
        float[] pts = {point.x, point.y};
        Matrix matrix = new Matrix();
        if (!pageToView(cropMode, viewWidth, viewHeight).invert(matrix)) {
            return null;
        }
        matrix.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    public PointF convertPointFromPage(boolean cropMode, float viewWidth, float viewHeight, PointF point) {
        if (point == null) {
            return null;
        }
        float[] pts = {point.x, point.y};
        pageToView(cropMode, viewWidth, viewHeight).mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    /**
     * page coordinates -> unzoomed view: y flip from the shown box's upper edge, rotation, then scale to the view
     */
    private Matrix pageToView(boolean cropMode, float viewWidth, float viewHeight) {
        Matrix matrix = new Matrix();
        RectF bounds = getBounds();
        if (bounds == null) {
            return matrix;
        }
        float left = bounds.left;
        float top = bounds.top;
        float width = bounds.width();
        float height = Math.abs(bounds.height());
        if (cropMode) {
            RectF crop = getCropBounds();
            if (crop != null) {
                left += crop.left;
                top -= crop.top;
                width = crop.width();
                height = crop.height();
            }
        }
        // unrotated view of the shown box, y downward
        matrix.setTranslate(-left, -top);
        matrix.postScale(1, -1);
        int rotation = ((getRotation() % 360) + 360) % 360;
        matrix.postRotate(rotation);
        if (rotation == 90) {
            matrix.postTranslate(height, 0);
        } else if (rotation == 180) {
            matrix.postTranslate(width, height);
        } else if (rotation == 270) {
            matrix.postTranslate(0, width);
        }
        boolean swap = rotation == 90 || rotation == 270;
        float shownWidth = swap ? height : width;
        float shownHeight = swap ? width : height;
        if (shownWidth > 0 && shownHeight > 0) {
            matrix.postScale(viewWidth / shownWidth, viewHeight / shownHeight);
        }
        return matrix;
    }

    private native RectF nativeGetSize(long pagePtr);

    private native RectF nativeGetBounds(long pagePtr);

    private native RectF nativeGetCropBounds(long pagePtr);

    private native int nativeGetRotation(long pagePtr);

    private native boolean nativeSetRotation(long pagePtr, int rotation);

    private native boolean nativeRenderPage(long pagePtr, Bitmap bitmap, float scale, int bmpWidth, int bmpHeight, int startX, int startY,
                                            int width, int height, int rotation, int renderFlag, int issFlag, boolean needCleared, boolean needUnmodify);

    private native long nativeGetTextPage(long pagePtr);

    private native CPDFEditPage nativeGetEditPage(long pagePtr);

    private native CPDFAnnotation[] nativeGetAnnotations(long pagePtr);

    private native CPDFAnnotation nativeAddAnnot(long pagePtr, int type);

    private native CPDFWidget nativeAddFormWidget(long pagePtr, int widgetType);

    private native boolean nativeDeleteAnnotation(long pagePtr, long annotPtr);

    private native boolean nativeFlatten(long pagePtr, int option);

    private native boolean nativeApplyRedactions(long pagePtr);

    private native boolean nativeRemoveAllAnnotations(long pagePtr);

    private native boolean nativeRemoveAllFormAnnotations(long pagePtr);

    private native boolean nativeRemoveAllSignStamps(long pagePtr);

    private native boolean nativeRemoveAllSign(long pagePtr);

    private native boolean nativeResetAllForm(long pagePtr);

    private native boolean nativeClose(long pagePtr);
}
