package com.bririzo.core.annotation;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.common.CPDFDate;
import com.bririzo.core.document.CPDFSDKConfig;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TTimeUtil;

import java.io.File;

public abstract class CPDFAnnotation {

    /**
     * Specify the status of the annotation flag
     */
    public interface Flags {

        /**
         * If set, do not display the annotation if it does not belong to one of the standard annotation types
         * and no annotation handler is available. If clear, display such an unknown annotation using an appearance stream
         * specified by its appearance dictionary, if any.
         */
        int PDFAnnotationFlagInvisible = 1;

        /**
         * If set, do not display the annotation on the screen display or print the annotation.
         * If clear, display the annotation if its NoView flag is also clear.
         */
        int PDFAnnotationFlagHidden = 1 << 1;

        /**
         * If set, print the annotation when the page is printed. If clear, never print the annotation,
         * regardless of whether it is displayed on the screen.
         */
        int PDFAnnotationFlagPrint = 1 << 2;

        /**
         * If set, do not scale the annotation’s appearance to match the magnification of the page, the appearance stream’s BBox field remains unchanged.
         */
        int PDFAnnotationFlagNoZoom = 1 << 3;

        /**
         * If set, do not rotate the annotation’s appearance to match the rotation of the page.
         * The appearance stream is displayed with a rotation of 0 degrees, unregarding the PDFPage’s rotation.
         */
        int PDFAnnotationFlagNoRotate = 1 << 4;

        /**
         * If set, do not display or print the annotation or allow it to interact with the cursor, regardless of its Hidden or Print flag.
         * If clear, display the annotation subject to the hidden and print flags.
         */
        int PDFAnnotationFlagNoView = 1 << 5;

        /**
         * If set, do not allow the annotation to be deleted or modify its properties. If clear, the annotation may be edited.
         */
        int PDFAnnotationFlagReadOnly = 1 << 6;

        /**
         * If set, do not allow the annotation to be deleted or modify its properties. If clear, the annotation can be modified.
         */
        int PDFAnnotationFlagLocked = 1 << 7;

        /**
         * If set, toggle the NoView flag in the appearance stream.
         * This flag indicates that the annotation will be visible under certain circumstances,
         * even if the annotation will be hidden.
         */
        int PDFAnnotationFlagToggleNoView = 1 << 8;

        /**
         * If set, do not allow the annotation contents to be modified.
         */
        int PDFAnnotationFlagLockedContents = 1 << 9;

    }

    /**
     * Annotation type enum
     */
    public enum Type {
        /**
         * Unknown annotation type
         */
        UNKNOWN(0),
        /**
         * Text annotation type
         */
        TEXT(1),
        /**
         * Link annotation type
         */
        LINK(2),
        /**
         * FreeText annotation type
         */
        FREETEXT(3),
        /**
         * Line annotation type
         */
        LINE(4),
        /**
         * Square annotationtype
         */
        SQUARE(5),
        /**
         * Circle annotation type
         */
        CIRCLE(6),
        /**
         * Polygon annotation type
         */
        POLYGON(7),
        /**
         * Polyline annotation type
         */
        POLYLINE(8),
        /**
         * Highlight annotation type
         */
        HIGHLIGHT(9),
        /**
         * Underline annotation type
         */
        UNDERLINE(10),
        /**
         * Squiggly annotation type
         */
        SQUIGGLY(11),
        /**
         * StrikeOut annotation type
         */
        STRIKEOUT(12),
        /**
         * Stamp annotation type
         */
        STAMP(13),
        /**
         * Caret annotation type
         */
        CARET(14),
        /**
         * Ink annotation type
         */
        INK(15),
        /**
         * Popup annotation type
         */
        POPUP(16),
        /**
         * Fileattachment annotation type
         */
        FILEATTACHMENT(17),
        /**
         * Sound annotation type
         */
        SOUND(18),
        /**
         * Movie annotation type
         */
        MOVIE(19),
        /**
         * Widget annotation type
         */
        WIDGET(20),
        /**
         * Screen annotation type
         */
        SCREEN(21),
        /**
         * Printer mark annotation type
         */
        PRINTERMARK(22),
        /**
         * Trapnet annotation type
         */
        TRAPNET(23),
        /**
         * Watermark annotation type
         */
        WATERMARK(24),
        /**
         * 3D annotation type
         */
        _3D(25),

        RICHMEDIA(26),
        REDACT(27),
        REPLY(28),
        INTERCHANGE(29);

        public final int id;

        Type(int id) {
            this.id = id;
        }
    }

    /**
     * The annotation markState enum
     */
    public enum MarkState {
        /**
         * Set annotation markState to marked state.
         */
        MARKED(0),
        /**
         * Set annotation markState to unmarked state.
         */
        UNMARKED(1);

        public final int id;

        MarkState(int id) {
            this.id = id;
        }

        public static MarkState toEnum(int id) {
            for (MarkState annotState : values()) {
                if (annotState.id == id) {
                    return annotState;
                }
            }
            return UNMARKED;
        }
    }

    /**
     * The annotation reviewState enum
     */
    public enum ReviewState {
        /**
         * Set annotation reviewState to accepted state.
         */
        REVIEW_ACCEPTED(2),
        /**
         * Set annotation reviewState to rejected state.
         */
        REVIEW_REJECTED(3),
        /**
         * Set annotation reviewState to cancelled state.
         */
        REVIEW_CANCELLED(4),
        /**
         * Set annotation reviewState to completed state.
         */
        REVIEW_COMPLETED(5),
        /**
         * Set annotation reviewState to none state.
         */
        REVIEW_NONE(6),
        /**
         * Annotation reviewState error
         */
        REVIEW_ERROR(7);

        public final int id;

        ReviewState(int id) {
            this.id = id;
        }

        public static ReviewState toEnum(int id) {
            for (ReviewState annotState : values()) {
                if (annotState.id == id) {
                    return annotState;
                }
            }
            return REVIEW_NONE;
        }
    }

    /**
     * 媒体源类型
     */
    public enum MediaSourceType {
        MEDIA_SRC_TYPE_UNKNOWN(0),
        MEDIA_SRC_TYPE_URL(1),
        MEDIA_SRC_TYPE_STREAM(2);

        public final int id;

        MediaSourceType(int id) {
            this.id = id;
        }

        public static MediaSourceType valueOf(int id) {
            MediaSourceType result = MEDIA_SRC_TYPE_UNKNOWN;
            for (MediaSourceType mediaSourceType : MediaSourceType.values()) {
                if (mediaSourceType.id == id) {
                    result = mediaSourceType;
                    break;
                }
            }
            return result;
        }
    }

    public enum AppearanceType {
        Normal,
        Rollover,
        Down
    }

    public CPDFPage pdfPage;

    private Type type;

    public long annotPtr;
    private Integer flag;
    public Integer apRotation;
    private boolean allowCorrectAnnotationAp = false;

    public OnAnnotationChangedListener onAnnotationChanged;
    public volatile boolean needListener = true;
    private boolean tempAnnotationAttrFlag = false;
    private CPDFAnnotationUndoAttr tempAnnotationAttr;

    public CPDFAnnotation(long annotPtr, Type type) {
        this.annotPtr = annotPtr;
        this.type = type;
        if (isValid()) {
            this.flag = nativeGetFlag(annotPtr);
        }
        allowCorrectAnnotationAp = CPDFSDKConfig.allowCorrectAnnotationAp;
    }

    /**
     * Set annotation mark state
     * @param state {@link MarkState}
     * @return True if set successfully;otherwise false
     */
    public boolean setMarkedAnnotState(MarkState state) {
        if (!isValid()) {
            return false;
        }
        return nativeSetMarkedAnnotState(pdfPage.getPagePtr(), annotPtr, state.id, "");
    }

    /**
     * Get annotation mark state
     * @return {@link MarkState}
     */
    public MarkState getMarkedAnnotState() {
        if (!isValid()) {
            return MarkState.UNMARKED;
        }
        int markState = nativeGetMarkedAnnotState(pdfPage.getPagePtr(), annotPtr);
        return MarkState.toEnum(markState);
    }

    /**
     * Set annotation review state
     * @param state {@link ReviewState}
     * @return True if set successfully; otherwise, false
     */
    public boolean setReviewAnnotState(ReviewState state) {
        if (!isValid()) {
            return false;
        }
        return nativeSetReviewAnnotState(pdfPage.getPagePtr(), annotPtr, state.id, "");
    }

    /**
     * Get annotation review state
     * @return {@link ReviewState}
     */
    public ReviewState getReviewAnnotState() {
        if (!isValid()) {
            return ReviewState.REVIEW_NONE;
        }
        int reviewState = nativeGetReviewAnnotState(pdfPage.getPagePtr(), annotPtr);
        return ReviewState.toEnum(reviewState);
    }

    /**
     * Get the type of annotation
     * @return {@link Type}
     */
    public Type getType() {
        return type;
    }

    /**
     * Determine the annotation is valid
     * @return True if annotation is valid;otherwise false
     */
    public boolean isValid() {
        return this.annotPtr != 0;
    }

    /**
     * Set annotation bounds in page
     * @param rect 
     * @return True if set successfully;otherwise false
     */
    public boolean setRect(RectF rect) {
        if (!isValid()) {
            return false;
        }
        return nativeSetRect(annotPtr, rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Get annotation bounds
     * @return Rectangle area of annotation in page
     */
    public RectF getRect() {
        if (!isValid()) {
            return null;
        }
        return nativeGetRect(annotPtr);
    }

    /**
     * Set flag value for annotation
     * @param flag Annotation mark value
     * @return True if set successfully;otherwise false
     */
    public boolean setFlags(int flag) {
        if (!isValid()) {
            return false;
        }
        boolean result = nativeSetFlag(annotPtr, flag);
        if (result) {
            this.flag = flag;
        }
        return result;
    }

    /**
     * Get annotation flag value
     * @return Annotation flag value
     */
    public int getFlags() {
        if (!isValid()) {
            return 0;
        }
        if (flag == null) {
            flag = nativeGetFlag(annotPtr);
        }
        return flag;
    }

    /**
     * If set hidden, the annotation cannot be displayed.
     * @param hidden Annotation mark value
     * @return True if set successfully
     */
    public boolean setHidden(boolean hidden) {
        int flag = getFlags();
        if (!isValid()) {
            return false;
        }
        if (hidden) {
            return setFlags(flag | CPDFAnnotation.Flags.PDFAnnotationFlagHidden);
        }
        return setFlags(flag & ~CPDFAnnotation.Flags.PDFAnnotationFlagHidden);
    }

    /**
     * Determine the annotation is hidden
     * @return True if the annotation is invisible
     */
    public boolean isHidden() {
        int flag = getFlags();
        return (flag & CPDFAnnotation.Flags.PDFAnnotationFlagHidden) != 0;
    }

    /**
     * If set read only, the annotation will not be removed or edited
     * @param readOnly read only
     * @return True if the annotation is set successfully
     */
    public boolean setReadOnly(boolean readOnly) {
        int flag = getFlags();
        if (!isValid()) {
            return false;
        }
        if (this.type == Type.WIDGET) {
            if (this instanceof CPDFWidget) {
                return ((CPDFWidget) this).setReadOnly(readOnly);
            }
            return false;
        } else if (readOnly) {
            return setFlags(flag | CPDFAnnotation.Flags.PDFAnnotationFlagReadOnly);
        } else {
            return setFlags(flag & ~CPDFAnnotation.Flags.PDFAnnotationFlagReadOnly);
        }
    }

    /**
     * Determine the annotation is read only
     * @return True if the annotation is read only
     */
    public boolean isReadOnly() {
        if (this.type == Type.WIDGET) {
            if (this instanceof CPDFWidget) {
                return ((CPDFWidget) this).isReadOnly();
            } else {
                return (getFlags() & CPDFAnnotation.Flags.PDFAnnotationFlagReadOnly) != 0;
            }
        }
        return (getFlags() & CPDFAnnotation.Flags.PDFAnnotationFlagReadOnly) != 0;
    }

    /**
     * If set readOnly, the annotation cannot be deleted, but the annotation content can be modified.
     * @param lock The lock
     * @return True if set successfully
     */
    public boolean setLocked(boolean lock) {
        int flag = getFlags();
        if (!isValid()) {
            return false;
        }
        if (lock) {
            return setFlags(flag | CPDFAnnotation.Flags.PDFAnnotationFlagLocked);
        }
        return setFlags(flag & ~CPDFAnnotation.Flags.PDFAnnotationFlagLocked);
    }

    /**
     * Determine the annotation is locked
     * @return True if the annotation is locked
     */
    public boolean isLocked() {
        int flag = getFlags();
        return (flag & CPDFAnnotation.Flags.PDFAnnotationFlagLocked) != 0;
    }

    /**
     * Set border width for annotation
     * @param width Border value
     * @return True if set successfully;otherwise false
     */
    public boolean setBorderWidth(float width) {
        if (!isValid()) {
            return false;
        }
        return nativeSetBorderWidth(annotPtr, width);
    }

    /**
     * Get annotation border width
     * @return Border value
     */
    public float getBorderWidth() {
        if (!isValid()) {
            return 1;
        }
        return nativeGetBorderWidth(annotPtr);
    }

    /**
     * Set annotation for RGB color, the color value range is [0 - 1].
     * @param r Red color
     * @param g Green color
     * @param b Blue color
     * @return True if set successfully;otherwise false
     */
    public boolean setRGBColor(float r, float g, float b) {
        if (!isValid() || r < 0 || r > 1 || g < 0 || g > 1 || b < 0 || b > 1) {
            return false;
        }
        return nativeSetRGBColor(annotPtr, r, g, b);
    }

    /**
     * Get annotation color, the range is [0 - 1]
     * @return Color value
     */
    public float[] getRGBColor() {
        if (!isValid()) {
            return null;
        }
        return nativeGetRGBColor(annotPtr);
    }

    /**
     * Set annotation content
     * @param content The content to set
     * @return True if set successfully;otherwise false
     */
    public boolean setContent(String content) {
        if (!isValid()) {
            return false;
        }
        return nativeSetContent(annotPtr, content);
    }

    /**
     * Get annotation content
     * @return The content value
     */
    public String getContent() {
        if (!isValid()) {
            return "";
        }
        return nativeGetContent(annotPtr);
    }

    /**
     * Set annotation creation date
     * @param date {@link CPDFDate}
     * @return True if set successfully;otherwise false
     */
    public boolean setCreationDate(CPDFDate date) {
        if (!isValid() || date == null || !date.isValid()) {
            return false;
        }
        String dateString = CPDFDate.toStandardDate(date);
        return nativeSetCreationDate(annotPtr, dateString);
    }

    /**
     * Get annotation creation date
     * @return {@link CPDFDate}
     */
    public CPDFDate getCreationDate() {
        if (!isValid()) {
            return null;
        }
        String date = nativeGetCreationDate(annotPtr);
        if (TextUtils.isEmpty(date)) {
            return getRecentlyModifyDate();
        }
        return CPDFDate.standardDateStr2LocalDate(date);
    }

    /**
     * Set annotation modified date
     * @param date {@link CPDFDate}
     * @return True if set successfully;otherwise false
     */
    public boolean setRecentlyModifyDate(CPDFDate date) {
        if (!isValid() || date == null || !date.isValid()) {
            return false;
        }
        String dateString = CPDFDate.toStandardDate(date);
        return nativeSetRecentlyModifyDate(annotPtr, dateString);
    }

    /**
     * Get annotation modified date
     * @return {@link CPDFDate}
     */
    public CPDFDate getRecentlyModifyDate() {
        if (!isValid()) {
            return null;
        }
        return CPDFDate.standardDateStr2LocalDate(nativeGetRecentlyModifyDate(annotPtr));
    }

    /**
     * Set annotation title
     * @param title The title to set
     * @return True if set successfully;otherwise false
     */
    public boolean setTitle(String title) {
        if (!isValid() || TextUtils.isEmpty(title)) {
            return false;
        }
        return nativeSetTitle(annotPtr, title);
    }

    /**
     * Get annotation title
     * @return Annotation title
     */
    public String getTitle() {
        if (!isValid()) {
            return null;
        }
        return nativeGetTitle(annotPtr);
    }

    /**
     * Set author name
     * @param name Author name
     * @return True if set successfully;otherwise false
     */
    public boolean setName(String name) {
        if (!isValid() || TextUtils.isEmpty(name)) {
            return false;
        }
        return nativeSetName(annotPtr, name);
    }

    /**
     * Get author name
     * @return Current author name
     */
    public String getName() {
        if (!isValid()) {
            return null;
        }
        return nativeGetName(annotPtr);
    }

    /**
     * Set transprency, default is 0~1.
     * @param alpha Transparency value
     * @return True if set successfully;otherwise false
     */
    public boolean setTransparency(float alpha) {
        if (!isValid() || alpha < 0 || alpha > 1) {
            return false;
        }
        return nativeSetTransparency(annotPtr, alpha);
    }

    /**
     * Get annotation transparency, the range is [0-1].
     * @return The transparency value
     */
    public float getTransparency() {
        if (!isValid()) {
            return 0.6f;
        }
        float alpha = nativeGetTransparency(annotPtr);
        return alpha > 1.0f ? 1.0f : alpha;
    }

    /**
     * Set the fill color for the specified annotation, the value range is [0-1]
     * @param r Red color
     * @param g Green color
     * @param b Blue color
     * @return True if set successfully;otherwise false
     */
    public boolean setFilledRGBColor(float r, float g, float b) {
        if (!isValid() || r < 0 || r > 1 || g < 0 || g > 1 || b < 0 || b > 1) {
            return false;
        }
        return nativeSetFilledRGBColor(annotPtr, r, g, b);
    }

    /**
     * Get annotation current fill color
     * @return Current fill color
     */
    public float[] getFilledRGBColor() {
        if (!isValid()) {
            return null;
        }
        return nativeGetFilledRGBColor(annotPtr);
    }

    /**
     * Clear annotation current color
     * @return True if the clear is successful; otherwise returns false
     */
    public boolean clearFilledRGBColor() {
        if (!isValid()) {
            return false;
        }
        return nativeClearFilledRGBColor(annotPtr);
    }

    /**
     * Set annotation transparent, the range of the transparent value is 0 to 1.
     * @param alpha Transparent value
     * @return True if set successfully; otherwise, it returns false.
     */
    public boolean setFilledTransparency(float alpha) {
        if (!isValid() || alpha < 0 || alpha > 1) {
            return false;
        }
        return nativeSetFilledTransparency(annotPtr, alpha);
    }

    /**
     * Get annotation current transparent, and the range of transparent value is [0-1]
     * @return Current transparent value
     */
    public float getFilledTransparency() {
        if (!isValid()) {
            return 1.0f;
        }
        float alpha = nativeGetFilledTransparency(annotPtr);
        return alpha > 1.0f ? 1.0f : alpha;
    }

    /**
     * Clear annotation transparent
     * @return True if clear successfully;otherwise false
     */
    public boolean clearFilledTransparency() {
        if (!isValid()) {
            return false;
        }
        return nativeClearFilledTransparency(annotPtr);
    }

    /**
     * Set annotation display text for Freetext annotation type
     * @param text {@link String}
     * @return True if set successfully;otherwise false
     */
    public boolean setOverLayText(String text) {
        if (!isValid() || TextUtils.isEmpty(text)) {
            return false;
        }
        return nativeSetOverLayText(annotPtr, text);
    }

    /**
     * Get annotation display text
     * @return The current display text
     */
    public String getOverLayText() {
        if (!isValid()) {
            return null;
        }
        return nativeGetOverLayText(annotPtr);
    }

    /**
     * Sets the border color of the specified annotation,
     * the range of color values is [0-1].
     * @param r Red color
     * @param g Green color
     * @param b Blue color
     * @return True if set successfully;otherwise false
     */
    public boolean setBorderRGBColor(float r, float g, float b) {
        if (!isValid() || r < 0 || r > 1 || g < 0 || g > 1 || b < 0 || b > 1) {
            return false;
        }
        return nativeSetBordorRGBColor(annotPtr, r, g, b);
    }

    /**
     * Get the border color of the annotation, the range of the color value is [0-1].
     * @return Current border color
     */
    public float[] getBorderRGBColor() {
        if (!isValid()) {
            return null;
        }
        return nativeGetBordorRGBColor(annotPtr);
    }

    /**
     * Set the background color of the specified annotation,
     * the range of the color value is [0-1].
     * @param r Red color
     * @param g Green color
     * @param b Blue color
     * @return True if set successfully;otherwise false
     */
    public boolean setBgRGBColor(float r, float g, float b) {
        if (!isValid() || r < 0 || r > 1 || g < 0 || g > 1 || b < 0 || b > 1) {
            return false;
        }
        return nativeSetBgRGBColor(annotPtr, r, g, b);
    }

    /**
     * Get the background color of the annotation, the range of the color value is [0-1].
     * @return Current background color
     */
    public float[] getBgRGBColor() {
        if (!isValid()) {
            return null;
        }
        return nativeGetBgRGBColor(annotPtr);
    }

    /**
     * Determine whether the appearance dictionary exists.
     * @return True if the appearance dictionary exists
     */
    public boolean hasAp() {
        if (!isValid()) {
            return false;
        }
        return nativeHasAp(annotPtr);
    }

    /**
     * Remove annotation appearance dictionary
     * @return True if clear is successful; false otherwise
     */
    public boolean removeAp() {
        if (!isValid()) {
            return false;
        }
        synchronized (CPDFPage.lockObj) {
            return nativeRemoveAp(annotPtr);
        }
    }

    /**
     * Get rotation value of annotation appearance
     * @return The rotation value of annotation appearance
     */
    public int getApRotation() {
        if (!isValid()) {
            return 0;
        }
        synchronized (CPDFPage.lockObj) {
            if (apRotation == null) {
                int result = nativeGetAPRotation(this.annotPtr);
                apRotation = (result % 4) * 90;
            }
            return apRotation;
        }
    }

    /**
     * Update annotation appearance
     * @return True if update successful; otherwise, false is returned
     */
    public boolean updateAp() {
        if (!isValid()) {
            return false;
        }
        int rotation = 0;
        if (allowCorrectAnnotationAp) {
            if (nativeHasAp(annotPtr)) {
                //update the ap direction to keep same with the origial ap.
                rotation = nativeGetAPRotation(annotPtr);
            } else {
                //if the ap is not exist, update the ap according to the pdf page rotation.
                if (this.pdfPage != null && this.pdfPage.isValid()) {
                    rotation = this.pdfPage.getRotation() / 90;
                }
            }
        }
        return nativeUpdateAp(annotPtr, rotation);
    }

    /**
     * Set sound annotation resource path
     * @param filePath The audio file path
     * @return True if the audio file was set successfully;otherwise false
     */
    public boolean setSoundPath(String filePath) {
        if (!isValid() || TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (!new File(filePath).exists()) {
            return false;
        }
        return nativeSetSoundPath(annotPtr, filePath);
    }

    /**
     * Determine the sound annotation resource is exist
     * @return True if the sound resource exists;otherwise false
     */
    public boolean hasSoundSource() {
        if (!isValid()) {
            return false;
        }
        return nativeHasSoundSource(annotPtr);
    }

    /**
     * Load the cache path of player data.
     * @param fontPath The font path
     * @param flashPath The Flash cache path
     * @return File cache path
     */
    public String loadSoundSource(String fontPath, String flashPath) {
        if (!isValid() || TextUtils.isEmpty(fontPath) || TextUtils.isEmpty(flashPath)) {
            return "";
        }
        return nativeLoadSoundSource(annotPtr, fontPath, flashPath);
    }

    /**
     * Get rich media source type
     * @return {@link MediaSourceType}
     */
    public MediaSourceType getMediaSrcType() {
        if (!isValid()) {
            return MediaSourceType.MEDIA_SRC_TYPE_UNKNOWN;
        }
        return MediaSourceType.valueOf(nativeGetMediaSrcType(annotPtr));
    }

    /**
     * Load the cache path of rich media source data
     * @param fontPath The font cache path
     * @param flashPath Flash cache path
     * @return The resource cache path
     */
    public String loadRichMediaSource(String fontPath, String flashPath) {
        if (!isValid() || TextUtils.isEmpty(fontPath) || TextUtils.isEmpty(flashPath)) {
            return "";
        }
        return nativeLoadRichMediaSource(annotPtr, fontPath, flashPath);
    }

    /**
     * Get Rich media source URL
     * @return The source URL
     */
    public String getRichMediaUrl() {
        if (!isValid()) {
            return null;
        }
        return nativeGetRichMediaUrl(annotPtr);
    }

    /**
     * Set the border style for square annotation and circle annotation
     *
     * @param borderStyle CPDFBorderStyle
     * @return If success, return true.
     */
    public boolean setBorderStyle(CPDFBorderStyle borderStyle) {
        if (!isValid()) {
            return false;
        }
        return nativeSetBorderStyle(annotPtr, borderStyle);
    }

    /**
     * Get the border style for square annotation and circle annotation
     *
     * @return CPDFBorderStyle
     */
    public CPDFBorderStyle getBorderStyle() {
        if (!isValid()) {
            return null;
        }
        return nativeGetBorderStyle(annotPtr);
    }

    /**
     * update appearance stream with image path.
     *
     * @param imagePath         image path.
     * @param appearanceFilePath the apperance file path after updating ap.
     * @return If success, return true.
     */
    public boolean updateApWithImage(String imagePath, String appearanceFilePath) {
        if (!isValid() || TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(appearanceFilePath)) {
            return false;
        }
        File image = new File(imagePath);
        File apFile = new File(appearanceFilePath);
        if (!image.exists() || !apFile.exists()) {
            return false;
        }

        int rotation = 0;
        if (allowCorrectAnnotationAp) {
            if (nativeHasAp(annotPtr)) {
                rotation = nativeGetAPRotation(annotPtr);
            } else {
                if (this.pdfPage != null && this.pdfPage.isValid()) {
                    rotation = this.pdfPage.getRotation() / 90;
                }
            }
        }
        return nativeUpdateApWithImage(annotPtr, imagePath, appearanceFilePath, rotation);
    }

    /**
     * update appearance stream with bitmap.
     *
     * @param bitmap The bitmap the update ap source.
     * @return If success, return true.
     */
    public boolean updateApWithBitmap(Bitmap bitmap) {
        if (!isValid()) {
            return false;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int rotation = 0;
        if (allowCorrectAnnotationAp) {
            if (nativeHasAp(annotPtr)) {
                rotation = nativeGetAPRotation(annotPtr);
            } else {
                if (this.pdfPage != null && this.pdfPage.isValid()) {
                    rotation = this.pdfPage.getRotation() / 90;
                }
            }
        }
        return nativeUpdateApWithBitmapPixel(annotPtr, pixels, width, height, rotation);
    }

    /**
     * Create the annotation appearance stream, which can be used in CPDFViewer.
     * @param bitmap The bitmap which size must be equal to the annotation bounds width and height.
     * @return True if the bitmap of the appearance is successfully obtained, otherwise it will return false.
     */
    public boolean getAppearance(Bitmap bitmap) {
        synchronized (CPDFPage.lockObj) {
            if (!isValid() || bitmap == null || bitmap.isRecycled()) {
                return false;
            }
            return nativeGetAppearance(annotPtr, bitmap);
        }
    }

    /**
     * Get the bitmap of the appearance.
     * @param bitmap the bitmap size should be version with the annotation bounds width and height that you want to load.
     * @param appearanceType the AppearanceType to get the appearance bitmap.
     * @return If success, return true, otherwise return false;
     */
    public boolean getAppearanceByPixel(Bitmap bitmap, AppearanceType appearanceType) {
        synchronized (CPDFPage.lockObj) {
            if (!isValid() || bitmap == null || bitmap.isRecycled()) {
                return false;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int type = 0;
            if (appearanceType == AppearanceType.Rollover) {
                type = 1;
            } else if (appearanceType == AppearanceType.Down) {
                type = 2;
            }
            int[] pixels = nativeGetAppearancePixel(annotPtr, width, height, type);
            if (pixels == null) {
                return false;
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return true;
        }
    }

    public boolean isAllowCorrectAnnotationAp() {
        return allowCorrectAnnotationAp;
    }

    /**
     * when update ap, will check the ap direction and fix it.
     * @param allowCorrectAnnotationAp the flag to allow correct ap or not.
     */
    public void setAllowCorrectAnnotationAp(boolean allowCorrectAnnotationAp) {
        this.allowCorrectAnnotationAp = allowCorrectAnnotationAp;
    }

    /**
     * Remove annotation from page
     * @return True if removed successfully;otherwise false
     */
    public boolean removeFromPage() {
        if (!isValid()) {
            return false;
        }
        boolean ret = nativeRemoveFromPage(annotPtr);
        if (!ret) {
            return false;
        }
        return true;
    }

    /**
     * Remove reply annotation during the process of removal
     * @return True if removed successfully;otherwise false
     */
    public boolean removeFromPageIncludeReplyAnnot() {
        if (!isValid()) {
            return false;
        }
        boolean ret = nativeRemoveFromPageIncludeReplyAnnot(annotPtr, pdfPage.getPagePtr());
        if (!ret) {
            return false;
        }
        return true;
    }

    /**
     * Add annotation to page
     * @return True if added successfully; otherwise false
     */
    public boolean addToPage() {
        if (!isValid()) {
            return false;
        }
        return nativeAddToPage(annotPtr, pdfPage.getPagePtr());
    }

    /**
     * Determine the two annotations are one annotation
     * @param annot The annotation to determine
     * @return True if the two annotations are same;otherwise false
     */
    public boolean equal(CPDFAnnotation annot) {
        if (!isValid()) {
            return false;
        }
        return nativeEqual(this.getAnnotPtr(), annot.annotPtr);
    }

    /**
     * Determine the two annotations are one annotation
     * @param annotPtr The annotation to determine
     * @return True if the two annotations are same;otherwise false
     */
    public boolean equal(long annotPtr) {
        if (!isValid()) {
            return false;
        }
        return nativeEqual(this.getAnnotPtr(), annotPtr);
    }

    /**
     * Get the address of the annotation
     * @return The annotation address
     */
    public long getAnnotPtr() {
        return annotPtr;
    }

    /**
     * Set annotation attribute change listener.
     * @param onAnnotationChanged {@link OnAnnotationChangedListener}
     */
    public void setOnAnnotationChangedListener(OnAnnotationChangedListener onAnnotationChanged) {
        this.onAnnotationChanged = onAnnotationChanged;
    }

    /**
     * When obtaining annotation properties,
     * disable the listener for annotation attribute change events.
     * @param canSync If set synchronized, it will return the annotation change value before enabling the listener
     */
    public void disableListenAttrChanged(boolean canSync) {
        this.needListener = false;
        tempAnnotationAttr = null;
        tempAnnotationAttrFlag = false;
        if (canSync) {
            tempAnnotationAttrFlag = true;
            this.tempAnnotationAttr = getAnnotationAttr();
        }
    }

    /**
     * Enable the annotation attribute listener
     */
    public void enableListenAttrChanged() {
        this.needListener = true;
        if (tempAnnotationAttrFlag && tempAnnotationAttr != null) {
            tempAnnotationAttrFlag = false;
            if (this.onAnnotationChanged != null) {
                this.onAnnotationChanged.onAnnotationChanged(this.annotPtr, this.tempAnnotationAttr, this.pdfPage.getPageNum());
            }
        }
    }

    /**
     * Delete the annotation instance object in the memory
     */
    public void close() {
        if (this.annotPtr == 0) {
            return;
        }
        boolean ret = nativeClose(this.annotPtr);
        if (ret) {
            this.annotPtr = 0;
            this.onAnnotationChanged = null;
        }
    }

    /**
     * Set the annotation to top display
     * @return True if set to success;otherwise false
     */
    public boolean setAnnotTop() {
        if (!isValid()) {
            return false;
        }
        return nativeSetAnnotTop(this.pdfPage.getPagePtr(), annotPtr);
    }

    /**
     * Get last index of annotation
     * @return The highest level
     */
    public int getAnnotIndexFromNative() {
        if (!isValid()) {
            return -1;
        }
        return nativeGetAnnotIndex(this.pdfPage.getPagePtr(), annotPtr);
    }

    /**
     * Move the annotation index
     * @param index the annotation index to move
     * @return True if move successfully;otherwise false
     */
    public boolean moveAnnotIndex(int index) {
        if (!isValid()) {
            return false;
        }
        if (index == -1) {
            return false;
        }
        return nativeMoveAnnotIndex(this.pdfPage.getPagePtr(), annotPtr, index);
    }

    /**
     * Set the page where the annotation is located
     * @param pdfPage The page where the annotation is located
     */
    public void setPdfPage(CPDFPage pdfPage) {
        this.pdfPage = pdfPage;
    }

    /**
     * Create a new reply annotation to the current annotation,like a PopupN annotation
     * @return CPDFReplyAnnotation
     */
    public CPDFReplyAnnotation createReplyAnnotation() {
        if (!isValid()) {
            return null;
        }
        CPDFReplyAnnotation annotation = nativeCreateReplyAnnotation(this.pdfPage.getPagePtr(), annotPtr);
        if (annotation != null) {
            annotation.setCreationDate(TTimeUtil.getCurrentDate());
            annotation.setRecentlyModifyDate(TTimeUtil.getCurrentDate());
            annotation.setPdfPage(this.pdfPage);
        }
        return annotation;
    }

    /**
     * Retrieves all reply annotations associated with the current annotation.
     *
     * @return an array of CPDFReplyAnnotation objects, or null if an error occurs
     */
    public CPDFReplyAnnotation[] getAllReplyAnnotations() {
        CPDFReplyAnnotation[] replyAnnotations = nativeGetAllReplyAnnotations(this.pdfPage.getPagePtr(), annotPtr);

        if (replyAnnotations == null) {
            return null;
        }

        int length = replyAnnotations.length;
        for (int i = 0; i < length; i++) {
            CPDFAnnotation cpdfReplyAnnotation = replyAnnotations[i];
            if (cpdfReplyAnnotation != null) {
                cpdfReplyAnnotation.setPdfPage(this.pdfPage);
            }
        }

        return replyAnnotations;
    }

    public abstract CPDFAnnotationUndoAttr getAnnotationAttr();

    public abstract void applyAnnotationAttr(CPDFAnnotationUndoAttr annotationAttr);


    private native boolean nativeSetMarkedAnnotState(long pagePtr, long annotPtr, int state,
                                                     String stateModel);

    private native int nativeGetMarkedAnnotState(long pagePtr, long annotPtr);


    private native boolean nativeSetReviewAnnotState(long pagePtr, long annotPtr, int state,
                                                     String stateModel);

    private native int nativeGetReviewAnnotState(long pagePtr, long annotPtr);

    private native int nativeGetFlag(long annotPtr);

    private native boolean nativeSetFlag(long annotPtr, int flag);

    private native boolean nativeSetRect(long annotPtr, float left, float top, float right,
                                         float bottom);

    private native RectF nativeGetRect(long annotPtr);

    private native float nativeGetBorderWidth(long annotPtr);

    private native boolean nativeSetBorderWidth(long annotPtr, float width);

    private native boolean nativeSetRGBColor(long annotPtr, float r, float g, float b);

    private native float[] nativeGetRGBColor(long annotPtr);

    private native String nativeGetContent(long annotPtr);

    private native boolean nativeSetContent(long annotPtr, String content);

    private native String nativeGetCreationDate(long annotPtr);

    private native boolean nativeSetCreationDate(long annotPtr, String date);

    private native String nativeGetRecentlyModifyDate(long annotPtr);

    private native boolean nativeSetRecentlyModifyDate(long annotPtr, String date);

    private native String nativeGetTitle(long annotPtr);

    private native boolean nativeSetTitle(long annotPtr, String title);

    private native String nativeGetName(long annotPtr);

    private native boolean nativeSetName(long annotPtr, String name);

    private native float nativeGetTransparency(long annotPtr);

    private native boolean nativeSetTransparency(long annotPtr, float transparency);

    private native boolean nativeSetFilledRGBColor(long annotPtr, float r, float g, float b);

    private native float[] nativeGetFilledRGBColor(long annotPtr);

    private native boolean nativeClearFilledRGBColor(long annotPtr);

    private native boolean nativeSetFilledTransparency(long annotPtr, float transparency);

    private native float nativeGetFilledTransparency(long annotPtr);

    private native boolean nativeClearFilledTransparency(long annotPtr);

    private native boolean nativeSetOverLayText(long annotPtr, String content);

    private native String nativeGetOverLayText(long annotPtr);

    private native boolean nativeSetBordorRGBColor(long annotPtr, float r, float g, float b);

    private native float[] nativeGetBordorRGBColor(long annotPtr);

    private native boolean nativeSetBgRGBColor(long annotPtr, float r, float g, float b);

    private native float[] nativeGetBgRGBColor(long annotPtr);

    private native boolean nativeHasAp(long annotPtr);

    private native boolean nativeRemoveAp(long annotPtr);

    private native int nativeGetAPRotation(long annotPtr);

    private native boolean nativeUpdateAp(long annotPtr, int rotation);

    private native boolean nativeSetSoundPath(long annotPtr, String filePath);

    private native boolean nativeHasSoundSource(long annotPtr);

    private native String nativeLoadSoundSource(long annotPtr, String fontPath, String flashPath);

    private native int nativeGetMediaSrcType(long annotPtr);

    private native String nativeLoadRichMediaSource(long annotPtr, String fontPath, String flashPath);

    private native String nativeGetRichMediaUrl(long annotPtr);

    private native boolean nativeGetAppearance(long annotPtr, Bitmap bitmap);

    private native boolean nativeSetBorderStyle(long annotPtr, CPDFBorderStyle borderStyle);

    private native CPDFBorderStyle nativeGetBorderStyle(long annotPtr);

    private native boolean nativeUpdateApWithImage(long annotPtr, String imagePath, String appearanceFilePath, int rotation);

    private native boolean nativeRemoveFromPage(long annotPtr);

    private native boolean nativeRemoveFromPageIncludeReplyAnnot(long annotPtr, long pagePtr);

    private native boolean nativeAddToPage(long annotPtr, long pagePtr);

    private native boolean nativeEqual(long annotPtr, long otherPtr);

    private native boolean nativeClose(long annotPtr);

    private native boolean nativeSetAnnotTop(long pagePtr, long annotPtr);

    private native int nativeGetAnnotIndex(long pagePtr, long annotPtr);

    private native boolean nativeMoveAnnotIndex(long pagePtr, long annotPtr, int index);

    private native CPDFReplyAnnotation nativeCreateReplyAnnotation(long pagePtr, long annotPtr);

    private native CPDFReplyAnnotation[] nativeGetAllReplyAnnotations(long pagePtr, long annotPtr);

    private native boolean nativeUpdateApWithBitmapPixel(long annotPtr, int[] pixel, int width, int height, int rotation);

    private native int[] nativeGetAppearancePixel(long annotPtr, int width, int height, int type);
}
