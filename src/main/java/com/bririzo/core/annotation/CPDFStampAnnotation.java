/*
 * Wraps a native stamp annotation and lets callers make it a standard, text, digital or image
 * stamp, then read it back, all through JNI calls on annotPtr. Each setter checks isValid and its
 * inputs and works out a rotation in quarter turns (image stamps excepted). It then raises
 * shouldUpdateAp and calls native, so that the next updateAp rebuilds the appearance once. The
 * nested undo attribute records the rect and restores it with change notification turned off. The
 * nested enums map native ints or strings to constants, and any value that matches none of them
 * falls back to a default.
 */
package com.bririzo.core.annotation;

import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.ColorUtils;
import com.bririzo.core.utils.RectUtils;

public class CPDFStampAnnotation extends CPDFAnnotation {
    /**
     * Raised only by the four stamp setters and cleared by updateAp, so an appearance rebuild
     * follows each content change once. Edits such as setRect or setStampSignature leave it false,
     * and updateAp then skips the rebuild.
     */
    private boolean shouldUpdateAp = false;

    private CPDFStampAnnotation(long annotPtr) {
        super(annotPtr, Type.STAMP);
    }

    /**
     * set standard stamp
     *
     * @param standardStamp set special stamp
     * @return true or false.
     */
    public boolean setStandardStamp(StandardStamp standardStamp) {
        if (!isValid() || standardStamp == null || TextUtils.isEmpty(standardStamp.content)){
            return false;
        }

        // Rotation is passed as a count of quarter turns. An existing appearance takes precedence
        // over the page. For example, an appearance at 270 gives 3, and a page at 90 gives 1 by
        // integer division. It stays 0 when correction is not allowed or neither source is usable.
        int rotation = 0;
        if (isAllowCorrectAnnotationAp()) {
            if (hasAp()) {
                rotation = getApRotation() / 90;
            }else if (pdfPage != null && pdfPage.isValid()){
                rotation = pdfPage.getRotation() / 90;
            }
        }

        // The flag is raised before the native call, so the next updateAp rebuilds even if the
        // native set fails.
        shouldUpdateAp = true;
        return nativeSetStandardStamp(annotPtr, standardStamp.content, rotation);
    }

    /**
     * get current standard stamp
     *
     * @return Enumeration {@link StandardStamp} for standard stamp
     */
    public StandardStamp getStandardStamp() {
        if (!isValid()) {
            return StandardStamp.UNKNOWN;
        }
        // The match is exact and case-sensitive, and any unmatched or null string comes back as
        // UNKNOWN.
        return StandardStamp.str2Enum(nativeGetStandardStamp(annotPtr));
    }

    public boolean setTextStamp(TextStamp textStamp) {
        // Unlike setStandardStamp, an empty content or date passes here; only null is rejected.
        if (!isValid() || textStamp == null || textStamp.content == null || textStamp.date == null) {
            return false;
        }
        int rotation = 0;
        if (isAllowCorrectAnnotationAp()) {
            if (hasAp()) {
                rotation = getApRotation() / 90;
            }else if (pdfPage != null && pdfPage.isValid()){
                rotation = pdfPage.getRotation() / 90;
            }
        }
        shouldUpdateAp = true;
        // Shape and color were turned into enum constants by the TextStamp constructor, so the ids
        // sent are always among the declared ones, even if the caller's ints were not.
        return nativeSetTextStamp(annotPtr, textStamp.content, textStamp.date, textStamp.textStampShape.id, textStamp.textStampColor.id, rotation);
    }

    /**
     * get current text stamp
     *
     * @return text stamp
     */
    public TextStamp getTextStamp() {
        if (!isValid()) {
            return null;
        }
        return nativeGetTextStamp(annotPtr);
    }

    public boolean setDigitalStamp(DigitalStamp digitalStamp) {
        if (!isValid() || digitalStamp == null || digitalStamp.unit == null || digitalStamp.date == null || digitalStamp.fullName == null) {
            return false;
        }
        int rotation = 0;
        if (isAllowCorrectAnnotationAp()) {
            if (hasAp()) {
                rotation = getApRotation() / 90;
            }else if (pdfPage != null && pdfPage.isValid()){
                rotation = pdfPage.getRotation() / 90;
            }
        }

        shouldUpdateAp = true;
        // The packed color is split into components, and indexes 0 to 2 go to native as r, g and
        // b. Alpha on a 0 to 255 scale becomes a fraction, for example 128 gives about 0.502.
        float[] colorArray = ColorUtils.toFloatArray(digitalStamp.color);
        float alpha = digitalStamp.alpha / 255f;
        return nativeSetDigitalStamp(annotPtr, digitalStamp.unit, digitalStamp.date, digitalStamp.fullName, colorArray[0], colorArray[1], colorArray[2], alpha, rotation);
    }

    public DigitalStamp getDigitalStamp() {
        if (!isValid()) {
            return null;
        }
        return nativeGetDigitalStamp(annotPtr);
    }

    public boolean setImageStamp(String imagePath) {
        if (!isValid() || TextUtils.isEmpty(imagePath)) {
            return false;
        }
        // Image stamps skip the rotation step, so native receives only the path.
        shouldUpdateAp = true;
        return nativeSetImageStamp(annotPtr, imagePath);
    }

    public StampType getStampType() {
        if (!isValid()) {
            return StampType.UNKNOWN_STAMP;
        }
        // This is the enum's own int lookup, not Enum.valueOf(String), so an unrecognised native
        // code yields UNKNOWN_STAMP rather than throwing.
        return StampType.valueOf(nativeGetStampType(annotPtr));
    }

    public boolean setStampSignature(boolean isStampSignature) {
        if (!isValid()) {
            return false;
        }
        // This does not raise shouldUpdateAp, so it does not by itself cause an appearance
        // rebuild.
        return nativeSetStampSignature(annotPtr, isStampSignature);
    }

    public boolean isStampSignature() {
        if (!isValid()) {
            return false;
        }
        return nativeIsStampSignature(annotPtr);
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr(){
        return new CPDFStampAnnotationAttr(this);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr){
        attr.applyAnnotationAttr(this);
    }

    private native DigitalStamp nativeGetDigitalStamp(long annot);

    private native String nativeGetStandardStamp(long annot);

    private native TextStamp nativeGetTextStamp(long annot);

    private native boolean nativeSetDigitalStamp(long annot, String unit, String date, String fullname, float r, float g, float b, float alpha, int rotation);

    private native boolean nativeSetTextStamp(long annot, String content, String date, int shape, int color, int rotation);

    private native boolean nativeSetStandardStamp(long annot, String content, int rotation);

    private native boolean nativeSetImageStamp(long annot, String imagePath);

    private native int nativeGetStampType(long annot);

    private native boolean nativeSetStampSignature(long annot, boolean isStampSignature);

    private native boolean nativeIsStampSignature(long annot);

    public static class CPDFStampAnnotationAttr extends CPDFAnnotationUndoAttr{

        /**
         * Filled by value in the constructor, so later moves of the annotation do not change the
         * snapshot.
         */
        private RectF area = new RectF();

        public CPDFStampAnnotationAttr(CPDFStampAnnotation annotation){
            super(annotation);

            area.set(annotation.getRect());
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            // Notification is off while restoring, so the setRect below is not reported as a new
            // edit. It is turned back on afterwards.
            annotation.needListener = false;

            super.applyAnnotationAttr(annotation);
            if (annotation instanceof CPDFStampAnnotation){
                ((CPDFStampAnnotation) annotation).setRect(area);
            }

            annotation.needListener = true;
        }
    }

    @Override
    public boolean setRect(RectF rect) {

        // A copy of the current rect is compared with the requested one. The listener fires before
        // the rect is applied, and it fires even if super.setRect then fails.
        if (!RectUtils.compareInteger(new RectF(getRect()), rect) &&
                onAnnotationChanged != null &&
                needListener) {

            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }

        return super.setRect(rect);
    }

    @Override
    public boolean updateAp() {
        if (shouldUpdateAp) {
            shouldUpdateAp = false;
            return super.updateAp();
        } else {
            return true;
        }
    }

    /**
     * Ids are the integer codes returned by nativeGetStampType.
     */
    public enum StampType {
        UNKNOWN_STAMP(0),
        STANDARD_STAMP(1),
        IMAGE_STAMP(2),
        TEXT_STAMP(3),
        DIGITAL_STAMP(4);

        public final int id;

        StampType(int id) {
            this.id = id;
        }

        public static StampType valueOf(int id) {
            for (StampType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return UNKNOWN_STAMP;
        }
    }

    /**
     * Bundles the arguments for nativeSetTextStamp. Unknown shape ints become TEXTSTAMP_NONE and
     * unknown color ints become TEXTSTAMP_WHITE.
     */
    public static class TextStamp {

        private String content;
        private String date;
        private TextStampShape textStampShape;
        private TextStampColor textStampColor;

        public TextStamp(String content, String date, int shape, int color) {
            this.content = content;
            this.date = date;
            this.textStampShape = TextStampShape.valueOf(shape);
            this.textStampColor = TextStampColor.valueOf(color);
        }
    }

    /**
     * Color is a packed int split into r, g and b by setDigitalStamp, and alpha runs 0 to 255
     * before being scaled to a fraction there.
     */
    public static class DigitalStamp {
        private String unit;
        private String date;
        private String fullName;
        private int color;
        private int alpha;

        public DigitalStamp(String unit, String date, String fullName, int color, int alpha) {
            this.unit = unit;
            this.date = date;
            this.fullName = fullName;
            this.color = color;
            this.alpha = alpha;
        }
    }

    public enum TextStampShape {
        TEXTSTAMP_RECT(0),              //!< Rectangle
        TEXTSTAMP_LEFT_TRIANGLE(1),     //!< Left- pointing triangle
        TEXTSTAMP_RIGHT_TRIANGLE(2),    //!< Right- pointing triangle
        TEXTSTAMP_NONE(3);              //!< None

        public final int id;

        TextStampShape(int id) {
            this.id = id;
        }

        public static TextStampShape valueOf(int id) {
            for (TextStampShape style : values()) {
                if (style.id == id) {
                    return style;
                }
            }
            return TEXTSTAMP_NONE;
        }
    }

    public enum TextStampColor {
        TEXTSTAMP_WHITE(0),
        TEXTSTAMP_RED(1),
        TEXTSTAMP_GREEN(2),
        TEXTSTAMP_BLUE(3);

        public final int id;

        TextStampColor(int id) {
            this.id = id;
        }

        public static TextStampColor valueOf(int id) {
            for (TextStampColor style : values()) {
                if (style.id == id) {
                    return style;
                }
            }
            return TEXTSTAMP_WHITE;
        }
    }

    /**
     * Content strings are sent to native unchanged. UNKNOWN has empty content, so setStandardStamp
     * rejects it and it only serves as the lookup fallback.
     */
    public enum StandardStamp {
        NOTAPPROVED("NotApproved"),
        APPROVED("Approved"),
        COMPLETED("Completed"),
        FINAL("Final"),
        DRAFT("Draft"),
        CONFIDENTIAL("Confidential"),
        NOTFORPUBLICRELEASE("NotForPublicRelease"),
        FORPUBLICRELEASE("ForPublicRelease"),
        FORCOMMENT("ForComment"),
        VOID("Void"),
        PRELIMINARYRESULTS("PreliminaryResults"),
        INFORMATIONONLY("InformationOnly"),
        ACCEPTED("Accepted"),
        REJECTED("Rejected"),
        WITNESS("Witness"),
        INITIALHERE("InitialHere"),
        SIGNHERE("SignHere"),
        REVISED("revised"),
        PRIVATEACCEPTED("PrivateMark#1"),
        PRIVATEREJECTED("PrivateMark#2"),
        PRIVATERADIOMARK("PrivateMark#3"),
        UNKNOWN("");

        public final String content;

        StandardStamp(String content) {
            this.content = content;
        }

        public static StandardStamp str2Enum(String content) {
            for (StandardStamp standardStamp : values()) {
                if (TextUtils.equals(standardStamp.content, content)) {
                    return standardStamp;
                }
            }
            return UNKNOWN;
        }
    }
}
