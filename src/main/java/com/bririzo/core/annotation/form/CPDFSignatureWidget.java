package com.bririzo.core.annotation.form;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.annotation.CPDFImageScaleType;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.signature.CPDFDigitalSigConfig;
import com.bririzo.core.signature.CPDFSignature;
import com.bririzo.core.utils.ColorUtils;

import java.io.File;

/**
 * Sign type widget.
 */
public class CPDFSignatureWidget extends CPDFWidget {

    private CPDFSignatureWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_SignatureFields);
    }

    /**
     * Determine whether Signature Widget is signed
     *
     * @return True for signed, otherwise false.
     */
    public boolean isSigned() {
        if (!isValid()) {
            return false;
        }
        return nativeIsSigned(annotPtr);
    }

    private native boolean nativeIsSigned(long annotPtr);

    /**
     * update signature widget appearance with text.
     *
     * @param text     Text drawn in the signature bar
     * @param fontName the name of font
     * @param color    The color of Text
     * @return True for success, otherwise false.
     */
    public boolean updateApWithText(String text, String fontName, int color) {
        if (!isValid() || TextUtils.isEmpty(text) || TextUtils.isEmpty(fontName)) {
            return false;
        }
        float[] colorarr = ColorUtils.toFloatArray(color);
        int rotate = 0;
        if (isAllowCorrectAnnotationAp()) {
            if (hasAp()) {
                rotate = getApRotation() / 90;
            } else {
                CPDFPage page = this.pdfPage;
                if (page != null && page.isValid()) {
                    rotate = page.getRotation() / 90;
                }
            }
        }
        return nativeUpdateApWithText(annotPtr, text, fontName, colorarr[0], colorarr[1], colorarr[2], rotate);
    }

    private native boolean nativeUpdateApWithText(long annotPtr, String text, String fontName, float r, float g, float b, int rotate);

    /**
     * update widget appearance with image.
     *
     * @param filePath  Image file to draw
     * @param imageName Internal name of the image in the PDF, may be empty
     * @return True for success, otherwise false.
     */
    public boolean updateApWithImage(String filePath, String imageName, CPDFImageScaleType scaleType) {
        if (!isValid() || TextUtils.isEmpty(filePath)) {
            return false;
        }
        File bitmapfile = new File(filePath);
        if (!bitmapfile.exists() || !bitmapfile.canRead()) {
            return false;
        }
        imageName = TextUtils.isEmpty(imageName) ? "" : imageName;
        if (!removeAp()) {
            return false;
        }
        int rotate = 0;
        if (isAllowCorrectAnnotationAp()) {
            if (hasAp()) {
                rotate = getApRotation() / 90;
            } else {
                CPDFPage page = this.pdfPage;
                if (page != null && page.isValid()) {
                    rotate = page.getRotation() / 90;
                }
            }
        }
        return nativeUpdateApWithImage(annotPtr, filePath, imageName, scaleType.id, rotate);
    }

    private native boolean nativeUpdateApWithImage(long annotPtr, String filePath, String imageName, int scaleType, int rotate);

    /**
     * update signature widget appearance with bitmap
     *
     * @param bitmap Bitmap to draw
     * @return True on success, otherwise false.
     */
    public boolean updateApWithBitmap(Bitmap bitmap, CPDFImageScaleType scaleType) {
        if (!isValid() || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        if (!removeAp()) {
            return false;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int rotate = 0;
        if (isAllowCorrectAnnotationAp()) {
            if (hasAp()) {
                rotate = getApRotation() / 90;
            } else {
                CPDFPage page = this.pdfPage;
                if (page != null && page.isValid()) {
                    rotate = page.getRotation() / 90;
                }
            }
        }
        return nativeUpdateApWithBitmapPixel(annotPtr, pixels, w, h, scaleType.id, rotate);
    }

    private native boolean nativeUpdateApWithBitmapPixel(long annotPtr, int[] pixels, int w, int h, int scaleType, int rotate);

    /**
     * update signature widget appearance with ink drawn.
     *
     * @param pathArray All paths info to draw
     *                  PointF[][] contain all paths in the signature bar, PointF[] contain the x, y point of each line segment on the corresponding path
     * @param thickness The thickness of line
     * @param color     The color of line
     * @return True on success, otherwise false.
     */
    public boolean updateApWithInk(PointF[][] pathArray, float thickness, int color) {
        if (!isValid() || pathArray == null || pathArray.length == 0) {
            return false;
        }
        float rgbArr[] = ColorUtils.toFloatArray(color);
        return nativeUpdateApWithInk(annotPtr, pathArray, thickness, rgbArr[0], rgbArr[1], rgbArr[2]);
    }

    private native boolean nativeUpdateApWithInk(long annotPtr, PointF[][] pathArray, float thickness, float r, float g, float b);

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new TPDFSignatureWidgetAttr(this);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {
        attr.applyAnnotationAttr(this);
    }

    public static class TPDFSignatureWidgetAttr extends CPDFAnnotationUndoAttr {

        private final RectF area = new RectF();

        public TPDFSignatureWidgetAttr(CPDFSignatureWidget annotation) {
            super(annotation);
            area.set(annotation.getRect());
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            if (annotation instanceof CPDFSignatureWidget) {
                CPDFSignatureWidget widget = (CPDFSignatureWidget) annotation;
                widget.setNeedListen(false);
                super.applyAnnotationAttr(widget);
                widget.setRect(area);
                widget.setNeedListen(true);
            }
        }
    }

    @Override
    public boolean updateApWithBitmap(Bitmap bitmap) {
        if (!isValid() || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        if (!removeAp()) {
            return false;
        }
        boolean bUpdate = super.updateApWithBitmap(bitmap);
        if (bUpdate) {
            signWithName();
        }
        return bUpdate;
    }

    /**
     * Set the name of the signature type as the field value.
     *
     * @return Return whether set successful
     */
    public boolean signWithName() {
        if (!isValid()) {
            return false;
        }
        return nativeSignWithName(annotPtr);
    }


    @Override
    public boolean resetForm() {
        if (!isValid()) {
            return false;
        }
        boolean bReset = nativeResetForm(annotPtr);
        if (bReset) {
            updateAp();
        }
        return bReset;
    }

    private native boolean nativeResetForm(long annotPtr);

    private native boolean nativeSignWithName(long annotPtr);

    /**
     * Update signature widget appearance with DigitalSigConfig info.
     *
     * @param config The info when sign.
     * @return True for success, otherwise false.
     */
    public boolean updateApWithDigitalSigConfig(CPDFDigitalSigConfig config) {
        if (!isValid()) {
            return false;
        }
        return nativeUpdateApWithDigitalSigConfig(annotPtr, config);
    }

    private native boolean nativeUpdateApWithDigitalSigConfig(long annotPtr, CPDFDigitalSigConfig config);


    /**
     * Find the signature that is binded to the SignatureWidget from the document
     *
     * @param document SignatureWidget's relevant document.
     */
    public CPDFSignature getSignature(CPDFDocument document) {
        if (!isValid()) {
            return null;
        }
        if (document == null) {
            return null;
        }

        for (int index = 0; index < document.getSignatureCount(); index++) {
            CPDFSignature signature = document.getPdfSignature(index);
            if (signature != null && nativeCheckSignatureToWidget(signature.getSignaturePtr(), annotPtr)) {
                return signature;
            }
        }
        return null;
    }

    /**
     * Check whether the signature is bind to the SignatureWidget
     *
     * @param signature Needs to check the signature of SignatureWidget.
     * @return True: bind to signatureWidget, False: not bind to signatureWidget
     */
    public boolean checkSignatureToWidget(CPDFSignature signature) {
        if (!isValid()) {
            return false;
        }
        if (signature == null || !signature.isValid()) {
            return false;
        }
        return nativeCheckSignatureToWidget(signature.getSignaturePtr(), annotPtr);
    }



    private native boolean nativeCheckSignatureToWidget(long signaturePtr, long annotPtr);

}
