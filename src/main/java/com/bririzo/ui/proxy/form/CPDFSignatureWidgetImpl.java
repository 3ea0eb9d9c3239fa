/*
 * Draws a small tag bitmap in the top-left corner of each unsigned signature field and routes
 * fill-mode taps to an overridable hook. onInit decodes the tag bitmap from resources, and onDraw
 * uses it after the base drawing. release recycles it, after which onDraw skips the tag. Edit-mode
 * taps go to the base widget handling when editing is allowed.
 */
package com.bririzo.ui.proxy.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.R;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

/**
 * <p>Implementation class for a signature form widget.</p>
 * <p>The signature widgets in the PDF forms.</p>
 */
public class CPDFSignatureWidgetImpl extends CPDFWidgetDefaultImpl {

    private CPDFSignatureWidget signatureWidget;
    /**
     * Tag image decoded in onInit; null if decoding failed or after release, and onDraw skips
     * drawing in both cases.
     */
    private Bitmap bitmap;

    /**
     * <p>Method called when the view needs to be redrawn.</p>
     * <p>The display of the signature widgets.</p>
     *
     * @param context The context used to obtain resources.
     * @param canvas The canvas on which to draw.
     * @param scale The scale factor applied to the view.
     */
    @Override
    public void onDraw(@NonNull Context context, @NonNull Canvas canvas, float scale) {
        super.onDraw(context, canvas, scale);
        if (bitmap != null && !bitmap.isRecycled()) {
            // Signed fields keep only what super.onDraw drew and get no tag.
            if (signatureWidget.isSigned()) {
                return;
            }
            RectF newRectF = new RectF();
            // area is in unscaled coordinates, so it is multiplied by scale to match the canvas.
            TMathUtils.scaleRectF(area, newRectF, scale);
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();

            // maintain aspect ratio, make the logo's display width half the area, and adjust the height accordingly.
            float newWidth = newRectF.width()/2;
            float newHeight = height/width*newWidth;

            RectF targetRect = new RectF();
            targetRect.left = newRectF.left;
            targetRect.top = newRectF.top;

            // Each side is capped at one fifth of the bitmap's pixel size; e.g. a 200-wide area
            // and a 300x150 bitmap give newWidth 100 and newHeight 50, capped to 60 and 30.
            if (newWidth > width/5) {
                targetRect.right = targetRect.left + width/5;
            } else {
                targetRect.right = targetRect.left + newWidth;
            }

            if (newHeight > height/5) {
                targetRect.bottom = targetRect.top + height/5;
            } else {
                targetRect.bottom = targetRect.top + newHeight;
            }
            // The source rectangle spans the whole bitmap, so the full image is scaled into
            // targetRect.
            Rect fromRect = new Rect(0, 0, (int)width, (int)height);
            canvas.drawBitmap(bitmap, fromRect, targetRect, null);
        }
    }

    @Override
    public void onInit(@NonNull ReaderView readerView, @NonNull PageView pageView, @Nullable CPDFPage cpdfPage, @NonNull CPDFAnnotation cpdfAnnotation) {
        super.onInit(readerView, pageView, cpdfPage, cpdfAnnotation);
        this.signatureWidget = (CPDFSignatureWidget) cpdfAnnotation;
        this.bitmap = BitmapFactory.decodeResource(readerView.getResources(), R.drawable.formsign_tag_2x);
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        if(area != null && area.contains(x, y)){
            CPDFReaderView.CheckFocusType type = checkFocusType();
            if (type == CPDFReaderView.CheckFocusType.FORM_EDIT) {
                if (signatureWidget != null && readerView != null && readerView instanceof CPDFReaderView && canEditWidget()){
                    return super.onSingleTapUp(x, y);
                }
            } else if (type == CPDFReaderView.CheckFocusType.FORM_FILL) {
                // Fill-mode taps on the area always go to the hook and are consumed, whether or
                // not the field is already signed.
                onSignatureWidgetFocused(signatureWidget);
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing here; being public and non-final, a subclass can override it to react to a
     * fill-mode tap.
     */
    public void onSignatureWidgetFocused(CPDFSignatureWidget signatureWidget) {}

    public void refresh() {
        // Sets the inherited dirty flag before requesting a redraw; with no page view only the
        // flag is set.
        this.isDirty = true;
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    @Override
    public void release() {
        super.release();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            // Nulling the field after recycling makes onDraw's null check skip the tag on any
            // later draw.
            bitmap = null;
        }
    }

    @Override
    public CPDFSignatureWidget onGetAnnotation() {
        return signatureWidget;
    }
}
