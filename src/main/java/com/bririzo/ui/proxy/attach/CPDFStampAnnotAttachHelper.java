/*
 * Places a stamp annotation on the page at the point where a touch goes down, sized from the
 * current reader and page view dimensions. onInit stores the views and reader attribute and
 * setPDFPage supplies the page; onTouchEvent does nothing until both have run. On ACTION_DOWN,
 * canAttachStamp checks the selected stamp settings. onTouchEvent then creates the annotation and
 * builds its rectangle in unzoomed view coordinates according to the stamp type and page rotation.
 * It converts the rectangle to page space, builds the appearance, returns the reader to browse
 * mode and hands the annotation to the page view. Every path of onTouchEvent returns false.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFStampAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.attribute.CPDFStampAttr;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

import java.io.File;

public class CPDFStampAnnotAttachHelper implements IAnnotAttachHelper {

    protected CPDFReaderView readerView;
    protected CPDFPageView pageView;
    protected CPDFReaderAttribute readerAttribute;

    protected CPDFPage tpdfPage;
    /**
     * Base side length of a new stamp, in unzoomed view units. It starts at 100 and is recomputed
     * on each touch event once both views have a positive size.
     */
    private float defaultWidth = 100;

    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        this.readerView = readerView;
        this.pageView = pageView;
        this.readerAttribute = readerView.getReaderAttribute();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (readerView == null || pageView == null) {
            return false;
        }
        if (tpdfPage == null) {
            return false;
        }

        // The width is recomputed only when both views are laid out; otherwise the previous value
        // is kept. Math.min of two ints divided by 8 is integer division, and only then is the
        // result divided by the float scale. Example: a portrait page view 900 wide in a reader
        // 1080 wide at scale 1.5 gives 900 / 8 = 112, then 112 / 1.5 ≈ 74.67.
        if (readerView.getWidth() > 0 && readerView.getHeight() > 0 &&
                pageView.getWidth() > 0 && pageView.getHeight() > 0) {
            if (pageView.getWidth() < pageView.getHeight()) {
                defaultWidth = Math.min(readerView.getWidth(), pageView.getWidth()) / 8 / pageView.getScaleValue();
            } else {
                defaultWidth = Math.min(readerView.getHeight(), pageView.getHeight()) / 8 / pageView.getScaleValue();
            }
        }

        // Only ACTION_DOWN creates a stamp; every other action falls through to the final return
        // false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!canAttachStamp()) {
                return false;
            }
            CPDFStampAnnotation annot = (CPDFStampAnnotation) tpdfPage.addAnnot(CPDFAnnotation.Type.STAMP);
            if (annot != null && annot.isValid()) {
                // Attribute-change listening stays off while the rectangle and appearance are set
                // up. It is turned back on at the end, after the page view has taken the
                // annotation.
                annot.disableListenAttrChanged(false);
                CPDFStampAttr stampAttr = readerAttribute.getAnnotAttribute().getStampAttr();
                // Dividing by the scale puts the touch point in the same unzoomed space as
                // defaultWidth, so both can be combined directly.
                float scaledX = event.getX() / pageView.getScaleValue();
                float scaleY = event.getY() / pageView.getScaleValue();
                int rotation = tpdfPage.getRotation();
                switch (stampAttr.getStampType()) {
                    case DIGITAL_STAMP:
                        CPDFStampAnnotation.DigitalStamp digital = stampAttr.getDigitalStamp();
                        if (digital == null) {
                            return false;
                        }
                        // The zoom-1 page size supplies the width and height for every page/view
                        // conversion. An empty size means no conversion can be made, so the touch
                        // is abandoned.
                        RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                        if (pageSize.isEmpty()) {
                            return false;
                        }
                        RectF digitalRect = new RectF(scaledX, scaleY, scaledX + defaultWidth, scaleY + defaultWidth);
                        // The defaultWidth square is passed through convertRectFromPage. The cases
                        // below read only the width/height ratio of the result and then overwrite
                        // its position.
                        digitalRect.set(tpdfPage.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), digitalRect));
                        // When appearance correction is allowed, the rectangle always grows right
                        // and down from the touch point. Width is fixed to defaultWidth at 0° and
                        // 180°, height is fixed at 90° and 270°, and the other side is scaled by
                        // the ratio. Any other rotation keeps the converted rectangle unchanged.
                        if (annot.isAllowCorrectAnnotationAp()) {
                            switch (rotation) {
                                case 0:
                                    digitalRect.set(scaledX, scaleY, scaledX + defaultWidth, defaultWidth  * Math.abs( (digitalRect.height() / digitalRect.width()) ) + scaleY);
                                    break;
                                case 90:
                                    digitalRect.set(scaledX, scaleY, defaultWidth * Math.abs( (digitalRect.width() / digitalRect.height()) ) + scaledX, scaleY + defaultWidth);
                                    break;
                                case 180:
                                    digitalRect.set(scaledX, scaleY, scaledX + defaultWidth, defaultWidth  * Math.abs( (digitalRect.height() / digitalRect.width()) ) + scaleY);
                                    break;
                                case 270:
                                    digitalRect.set(scaledX, scaleY, defaultWidth * Math.abs( (digitalRect.width() / digitalRect.height()) ) + scaledX, scaleY + defaultWidth);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Without correction, the anchor corner follows the rotation: at 90°
                            // the rectangle extends left, at 180° left and up, and at 270° up.
                            // Example at 180° with defaultWidth 80, a height/width ratio of 0.5
                            // and a touch at (200, 300): the result is (120, 260, 200, 300).
                            switch (rotation) {
                                case 0:
                                    digitalRect.set(scaledX, scaleY, scaledX + defaultWidth, defaultWidth  * Math.abs( (digitalRect.height() / digitalRect.width()) ) + scaleY);
                                    break;
                                case 90:
                                    digitalRect.set(scaledX - defaultWidth * Math.abs( (digitalRect.width() / digitalRect.height()) ), scaleY, scaledX, scaleY + defaultWidth);
                                    break;
                                case 180:
                                    digitalRect.set(scaledX - defaultWidth, scaleY - defaultWidth  * Math.abs( (digitalRect.height() / digitalRect.width()) ), scaledX, scaleY);
                                    break;
                                case 270:
                                    digitalRect.set(scaledX, scaleY - defaultWidth, defaultWidth * Math.abs( (digitalRect.width() / digitalRect.height()) ) + scaledX, scaleY);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // The view-space rectangle is converted back to page space before it is
                        // stored on the annotation.
                        digitalRect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), digitalRect));
                        annot.setDigitalStamp(digital);
                        annot.setRect(digitalRect);
                        annot.updateAp();
                        break;
                    case IMAGE_STAMP:
                        String picPath = stampAttr.getImagePath();
                        File file = new File(picPath);
                        // The file check runs again here even though canAttachStamp has already
                        // checked the path; a missing or unreadable file abandons the touch.
                        if (file.exists() && file.canRead()) {
                            //获取图片的宽高
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // With inJustDecodeBounds set, decodeFile fills only outWidth and
                            // outHeight and allocates no pixels, so only the aspect ratio is
                            // learned here.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(picPath, options);
                            // 获取图片的方向信息
                            int orientation = 0;
                            try {
                                ExifInterface exif = new ExifInterface(picPath);
                                // EXIF orientation is turned into degrees. Any tag other than the
                                // three plain rotations, including mirrored ones, maps to 0. So
                                // does a failure to read the EXIF data.
                                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                                switch (orientation) {
                                    case ExifInterface.ORIENTATION_ROTATE_90:
                                        orientation = 90;
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_180:
                                        orientation = 180;
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_270:
                                        orientation = 270;
                                        break;
                                    default:
                                        orientation = 0;
                                        break;
                                }
                            } catch (Exception e) {
                                orientation = 0;
                            }

                            RectF rectF;
                            // For images rotated 90° or 270°, the displayed height corresponds to
                            // the stored width, so the ratio is inverted. Example: a 4000×3000
                            // image tagged 90° with defaultWidth 80 gives a height of 80 × 4000 /
                            // 3000 ≈ 106.67.
                            if (orientation == 90 || orientation == 270) {
                                rectF = new RectF(scaledX, scaleY, scaledX + defaultWidth, scaleY + defaultWidth * options.outWidth / options.outHeight);
                            } else {
                                rectF = new RectF(scaledX, scaleY, scaledX + defaultWidth, scaleY + defaultWidth * options.outHeight / options.outWidth);
                            }
                            //convert to adobe rect
                            RectF pageSize_1 = readerView.getPageNoZoomSize(pageView.getPageNum());
                            if (pageSize_1.isEmpty()) {
                                return false;
                            }
                            // Unlike the other stamp types, the image rectangle is converted
                            // straight to page space, with no rotation-dependent anchoring.
                            rectF.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageSize_1.width(), pageSize_1.height(), rectF));

                            annot.setRect(rectF);
                            // Only paths ending in ".png" (case-sensitive) are decoded here and
                            // given to the annotation as a bitmap. Any other file is passed by
                            // path to setImageStamp instead.
                            if (picPath.endsWith(".png")) {
                                BitmapFactory.Options opt = new BitmapFactory.Options();
                                opt.inMutable = true;
                                Bitmap src = BitmapFactory.decodeFile(picPath, opt);
                                // An unrotated PNG is used as decoded. Otherwise it is copied
                                // through a rotation matrix so the appearance matches the EXIF
                                // orientation.
                                if (orientation == 0) {
                                    annot.updateApWithBitmap(src);
                                } else {
                                    int w = src.getWidth();
                                    int h = src.getHeight();
                                    Matrix matrix = new Matrix();
                                    matrix.setRotate(orientation);
                                    Bitmap newSrc = Bitmap.createBitmap(src, 0, 0, w, h, matrix, false);
                                    annot.updateApWithBitmap(newSrc);
                                }
                            } else {
                                annot.setImageStamp(picPath);
                                annot.updateAp();
                            }
                        } else {
                            return false;
                        }
                        break;
                    case TEXT_STAMP:
                        RectF textPageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                        if (textPageSize.isEmpty()) {
                            return false;
                        }
                        // The text stamp is set first. The rectangle read afterwards supplies the
                        // aspect ratio for the rotation cases, which then replace its position.
                        annot.setTextStamp(stampAttr.getTextStamp());
                        RectF text1Rect = annot.getRect();
                        text1Rect.set(tpdfPage.convertRectFromPage(readerView.isCropMode(), textPageSize.width(), textPageSize.height(), text1Rect));
                        // The placement rules are the same as for the digital stamp: with
                        // correction, the rectangle grows right and down from the touch point;
                        // without it, the anchor corner follows the rotation.
                        if (annot.isAllowCorrectAnnotationAp()) {
                            switch (rotation) {
                                case 0:
                                    text1Rect.set(scaledX, scaleY, scaledX + defaultWidth, defaultWidth * Math.abs((text1Rect.height() / text1Rect.width())) + scaleY);
                                    break;
                                case 180:
                                    text1Rect.set(scaledX, scaleY, scaledX + defaultWidth, defaultWidth * Math.abs((text1Rect.height() / text1Rect.width())) + scaleY);
                                    break;
                                case 270:
                                    text1Rect.set(scaledX, scaleY, defaultWidth * Math.abs((text1Rect.width() / text1Rect.height())) + scaledX, scaleY + defaultWidth);
                                    break;
                                case 90:
                                    text1Rect.set(scaledX, scaleY, defaultWidth * Math.abs((text1Rect.width() / text1Rect.height())) + scaledX, scaleY + defaultWidth);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (rotation) {
                                case 0:
                                    text1Rect.set(scaledX, scaleY, scaledX + defaultWidth, defaultWidth * Math.abs((text1Rect.height() / text1Rect.width())) + scaleY);
                                    break;
                                case 90:
                                    text1Rect.set(scaledX - defaultWidth * Math.abs((text1Rect.width() / text1Rect.height())), scaleY, scaledX, scaleY + defaultWidth);
                                    break;
                                case 180:
                                    text1Rect.set(scaledX - defaultWidth, scaleY - defaultWidth * Math.abs((text1Rect.height() / text1Rect.width())), scaledX, scaleY);
                                    break;
                                case 270:
                                    text1Rect.set(scaledX, scaleY - defaultWidth, defaultWidth * Math.abs((text1Rect.width() / text1Rect.height())) + scaledX, scaleY);
                                    break;
                                default:
                                    break;
                            }
                        }

                        text1Rect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), textPageSize.width(), textPageSize.height(), text1Rect));
                        annot.setRect(text1Rect);
                        annot.updateAp();
                        break;
                    case STANDARD_STAMP:
                        RectF stampPageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                        if (stampPageSize.isEmpty()) {
                            return false;
                        }
                        annot.setStandardStamp(stampAttr.getStandardStamp());
                        RectF rect = annot.getRect();
                        rect.set(tpdfPage.convertRectFromPage(readerView.isCropMode(), stampPageSize.width(), stampPageSize.height(), rect));
                        // Five listed standard stamps are drawn at a quarter of the default width,
                        // e.g. 80 becomes 20. Every other standard stamp uses the full width.
                        float standardWidth = defaultWidth;
                        CPDFStampAnnotation.StandardStamp standardStamp = stampAttr.getStandardStamp();
                        if (standardStamp == CPDFStampAnnotation.StandardStamp.ACCEPTED ||
                                standardStamp == CPDFStampAnnotation.StandardStamp.REJECTED ||
                                standardStamp == CPDFStampAnnotation.StandardStamp.PRIVATEACCEPTED ||
                                standardStamp == CPDFStampAnnotation.StandardStamp.PRIVATEREJECTED ||
                                standardStamp == CPDFStampAnnotation.StandardStamp.PRIVATERADIOMARK) {
                            //Change the size of the stamp.
                            standardWidth /= 4;
                        }
                        // The placement rules match the digital and text stamps, but use
                        // standardWidth as the fixed side.
                        if (annot.isAllowCorrectAnnotationAp()) {
                            switch (rotation) {
                                case 0:
                                    rect.set(scaledX, scaleY, scaledX + standardWidth, standardWidth * Math.abs((rect.height() / rect.width())) + scaleY);
                                    break;
                                case 180:
                                    rect.set(scaledX, scaleY, scaledX + standardWidth, standardWidth * Math.abs((rect.height() / rect.width())) + scaleY);
                                    break;
                                case 270:
                                    rect.set(scaledX, scaleY, Math.abs((rect.width() / rect.height())) * standardWidth + scaledX, scaleY + standardWidth);
                                    break;
                                case 90:
                                    rect.set(scaledX, scaleY, Math.abs((rect.width() / rect.height())) * standardWidth + scaledX, scaleY + standardWidth);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (rotation) {
                                case 0:
                                    rect.set(scaledX, scaleY, scaledX + standardWidth, standardWidth * Math.abs((rect.height() / rect.width())) + scaleY);
                                    break;
                                case 90:
                                    rect.set(scaledX - Math.abs((rect.width() / rect.height())) * standardWidth, scaleY, scaledX, scaleY + standardWidth);
                                    break;
                                case 180:
                                    rect.set(scaledX - standardWidth, scaleY - standardWidth * Math.abs((rect.height() / rect.width())), scaledX, scaleY);
                                    break;
                                case 270:
                                    rect.set(scaledX, scaleY - standardWidth, standardWidth * Math.abs((rect.width() / rect.height())) + scaledX, scaleY);
                                    break;
                                default:
                                    break;
                            }
                        }
                        rect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), stampPageSize.width(), stampPageSize.height(), rect));
                        annot.setRect(rect);
                        annot.updateAp();
                        break;
                    // Any other stamp type abandons the touch without placing anything.
                    default:
                        return false;
                }
                // These mode changes happen only after a successful placement; the early returns
                // above leave the touch mode and focused type as they were.
                readerView.setTouchMode(CPDFReaderView.TouchMode.BROWSE);
                readerView.setCurrentFocusedType(CPDFAnnotation.Type.UNKNOWN);
                // The signature flag on the annotation mirrors the current stamp attribute.
                if (stampAttr.isSignature()) {
                    annot.setStampSignature(true);
                } else {
                    annot.setStampSignature(false);
                }
                // The annotation is handed to the page view before listening is re-enabled, so the
                // setup changes above are made with listening off.
                pageView.addAnnotation(annot, true);
                annot.enableListenAttrChanged();
            }
        }
        return false;
    }

    /**
     * Pre-checks made before any annotation is created. A digital stamp needs a non-null stamp and
     * an image stamp needs a readable file; text and standard stamps need only a non-empty zoom-1
     * page size, which every type must have.
     */
    private boolean canAttachStamp() {
        CPDFStampAttr stampAttr = readerAttribute.getAnnotAttribute().getStampAttr();
        switch (stampAttr.getStampType()) {
            case DIGITAL_STAMP:
                if (stampAttr.getDigitalStamp() == null) {
                    return false;
                }
                break;
            case IMAGE_STAMP:
                File file = new File(stampAttr.getImagePath());
                if (!file.exists() || !file.canRead()) {
                    return false;
                }
                break;
            default:
                break;
        }
        return !readerView.getPageNoZoomSize(pageView.getPageNum()).isEmpty();
    }

    @Override
    public void setPDFPage(CPDFPage page) {
        this.tpdfPage = page;
    }

    /**
     * Nothing is drawn while this helper is active.
     */
    @Override
    public void onDraw(Canvas canvas) {

    }
}
