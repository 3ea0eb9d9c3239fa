/*
 * Wraps a native watermark object, reached through a long handle, in Java setters and getters.
 * Every call first checks the handle against zero: if it is zero, the call returns false or a
 * fixed default and skips native code; otherwise it forwards to the matching native method. The
 * handle is the only mutable state: release zeroes it after nativeClose succeeds, and clear calls
 * release after nativeClear succeeds, so later calls on the same object get the defaults. Colors
 * and bitmaps are converted on the Java side first, and alignments cross as the int ids of the
 * nested enums, with unmatched ints read back as the unknown constant.
 */
package com.bririzo.core.watermark;

import android.graphics.Bitmap;

import com.bririzo.core.utils.ColorUtils;

/**
 * Being abstract, this class is only used through subclasses, which pass the watermark type and
 * native handle to the constructor.
 */
public abstract class CPDFWatermark {

    /**
     * Set once in the constructor and never changed here, even after the handle is released.
     */
    private Type type;
    /**
     * Zero means there is no native object; every method except isValid and getType checks this
     * before calling native code.
     */
    private long watermarkPtr;

    /**
     * Neither argument is checked, so a subclass that passes zero gets an object whose methods
     * return only their defaults.
     */
    public CPDFWatermark(Type type, long watermarkPtr) {
        this.type = type;
        this.watermarkPtr = watermarkPtr;
    }


    /**
     * Get watermark type
     * @return {@link Type}
     */
    public Type getType() {
        return type;
    }


    /**
     * Scale must be strictly positive: 0 or -1.5 returns false without reaching native code, while
     * 0.5 is forwarded.
     */
    public boolean setScale(float scale){
        if (watermarkPtr == 0 || scale <= 0){
            return false;
        }
        return nativeSetScale(watermarkPtr, scale);
    }

    /**
     * Rotation is forwarded without a range check, so the native side decides what values such as
     * 450 or -90 mean.
     */
    public boolean setRotation(float rotation){
        if (watermarkPtr == 0){
            return false;
        }

        return nativeSetRotation(watermarkPtr, rotation);
    }

    /**
     * Opacity is not range-checked here either; the native result tells whether the value was
     * accepted.
     */
    public boolean setOpacity(float opacity){
        if (watermarkPtr == 0){
            return false;
        }
        return nativeSetOpacity(watermarkPtr, opacity);
    }

    public boolean setVertalign(Vertalign vertalign){
        if (watermarkPtr == 0){
            return false;
        }
        // Sends the enum's int id, so passing WATERMARK_VERTALIGN_UNKOWN sends -1, and a null
        // argument throws NullPointerException once the handle is nonzero.
        return nativeSetVertalign(watermarkPtr, vertalign.id);
    }

    public boolean setHorizalign(Horizalign horizalign){
        if (watermarkPtr == 0){
            return false;
        }
        // Same id mapping as vertical alignment: LEFT sends 0, CENTER 1, RIGHT 2.
        return nativeSetHorizalign(watermarkPtr, horizalign.id);
    }

    public boolean setVertOffset(float vertOffset){
        if (watermarkPtr == 0){
            return false;
        }
        return nativeSetVertOffset(watermarkPtr, vertOffset);
    }

    public boolean setHorizOffset(float horizOffset){
        if (watermarkPtr == 0){
            return false;
        }
        return nativeSetHorizOffset(watermarkPtr, horizOffset);
    }

    public boolean setPages(String pagesRange){
        if (watermarkPtr == 0){
            return false;
        }
        // The page range string is passed unparsed; its format is interpreted only by native code.
        return nativeSetPages(watermarkPtr, pagesRange);
    }

    public boolean setFront(boolean front){
        if (watermarkPtr == 0){
            return false;
        }
        return nativeSetFront(watermarkPtr, front);
    }

    public boolean setFullScreen(boolean fillScreen){
        if (watermarkPtr == 0){
            return false;
        }
        return nativeSetFullScreen(watermarkPtr, fillScreen);
    }

    public boolean setHorizontalSpacing(float horizontalSpacing){
        if (watermarkPtr == 0){
            return false;
        }
        return nativeSetHorizontalSpacing(watermarkPtr, horizontalSpacing);
    }

    public boolean setVerticalSpacing(float verticalSpacing){
        if (watermarkPtr == 0){
            return false;
        }
        return nativeSetVerticalSpacing(watermarkPtr, verticalSpacing);
    }


    /**
     * Get watermark scale
     * @return Watermark scale, 1 if the watermark is not valid.
     */
    public float getScale(){
        if (watermarkPtr == 0){
            return 1.0f;
        }
        return nativeGetScale(watermarkPtr);
    }


    /**
     * For an invalid handle, rotation defaults to 0 and opacity to 1, matching the scale default
     * of 1.
     */
    public float getRotation(){
        if (watermarkPtr == 0){
            return 0.0f;
        }
        return nativeGetRotation(watermarkPtr);
    }


    public float getOpacity(){
        if (watermarkPtr == 0){
            return 1.0f;
        }
        return nativeGetOpacity(watermarkPtr);
    }


    public Vertalign getVertalign(){
        if (watermarkPtr == 0){
            return Vertalign.WATERMARK_VERTALIGN_UNKOWN;
        }
        // Ints with no matching constant map to WATERMARK_VERTALIGN_UNKOWN; for example, a native
        // 5 reads back as UNKOWN, not as an error.
        return Vertalign.valueOf(nativeGetVertalign(watermarkPtr));
    }


    public Horizalign getHorizalign(){
        if (watermarkPtr == 0){
            return Horizalign.WATERMARK_HORIZALIGN_UNKOWN;
        }
        return Horizalign.valueOf(nativeGetHorizalign(watermarkPtr));
    }


    public float getVertOffset(){
        if (watermarkPtr == 0){
            return 0.0f;
        }
        return nativeGetVertOffset(watermarkPtr);
    }


    public float getHorizOffset(){
        if (watermarkPtr == 0){
            return 0.0f;
        }
        return nativeGetHorizOffset(watermarkPtr);
    }


    public String getPages(){
        if (watermarkPtr == 0){
            // An empty string stands for no pages when the handle is invalid, so callers cannot
            // tell this from an empty native value.
            return "";
        }
        return nativeGetPages(watermarkPtr);
    }

    /**
     * If watermark is front, display watermark at front of pdf content.
     */
    public boolean isFront(){
        if (watermarkPtr == 0){
            return false;
        }
        return nativeIsFront(watermarkPtr);
    }

    /**
     * Whether the watermark fills the whole page.
     */
    public boolean isFullScreen(){
        if (watermarkPtr == 0){
            return false;
        }
        return nativeIsFullScreen(watermarkPtr);
    }

    public float getHorizontalSpacing(){
        if (watermarkPtr == 0){
            return 0.0f;
        }
        return nativeGetHorizontalSpacing(watermarkPtr);
    }


    public float getVerticalSpacing(){
        if (watermarkPtr == 0){
            return 0.0f;
        }
        return nativeGetVerticalSpacing(watermarkPtr);
    }


    public boolean setText(String text){
        if (watermarkPtr == 0){
            return false;
        }
        return nativeSetText(watermarkPtr, text);
    }

    public boolean setFontName(String fontName){
        if (watermarkPtr == 0){
            return false;
        }
        return nativeSetFontName(watermarkPtr, fontName);
    }

    public boolean setFontSize(float fontSize){
        if (watermarkPtr == 0){
            return false;
        }
        return nativeSetFontSize(watermarkPtr, fontSize);
    }


    public boolean setTextRGBColor(int textRGBColor) {
        if (watermarkPtr == 0){
            return false;
        }
        // The int color is turned into a float array, and only its first three entries are sent as
        // the red, green and blue channels.
        float[] color = ColorUtils.toFloatArray(textRGBColor);
        return nativeSetTextRGBColor(watermarkPtr, color[0], color[1], color[2]);
    }


    public String getText(){
        if (watermarkPtr == 0){
            return "";
        }
        return nativeGetText(watermarkPtr);
    }

    public String getFontName(){
        if (watermarkPtr == 0){
            return "";
        }
        return nativeGetFontName(watermarkPtr);
    }

    public float getFontSize(){
        if (watermarkPtr == 0){
            // -1 marks an invalid handle, which no positive font size can be confused with.
            return -1;
        }
        return nativeGetFontSize(watermarkPtr);
    }


    public int getTextRGBColor() {
        if (watermarkPtr == 0){
            // 0 is returned for an invalid handle; otherwise the float array from native code is
            // rebuilt into an int color by ColorUtils.
            return 0;
        }
        float[] rgbColor = nativeGetTextRGBColor(watermarkPtr);
        return ColorUtils.parseColor(rgbColor);
    }

    /**
     * Set Image watermark
     * @param imagePath      image resource file path
     * @param maskImagePath  image mask file path
     * @param width          image width
     * @param height         image height
     */
    public boolean setImage(String imagePath, String maskImagePath,int width,int height){
        if (watermarkPtr == 0){
            return false;
        }
        return nativeSetImage(watermarkPtr,imagePath,maskImagePath,width,height);
    }


    /**
     * Set Image watermark
     * @param image          image resource data bitmap
     * @param width          image width
     * @param height         image height
     */
    public boolean setImage(Bitmap image,int width,int height){
        // Stays false when the bitmap is null or already recycled, so such input returns false
        // without calling native code.
        boolean createSuccess = false;
        if (watermarkPtr == 0){
            return false;
        }

        if (image != null && !image.isRecycled()){
            int bitmapWidth = image.getWidth();
            int bitmapHeight = image.getHeight();
            // One int per pixel: a 200 by 100 bitmap needs a 20000-int buffer.
            int[] pixels = new int[bitmapWidth * bitmapHeight];
            // A stride equal to the bitmap width with offset 0 packs the rows back to back, which
            // is the layout whose dimensions are passed next.
            image.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
            // The bitmap's real pixel size and the requested width and height are sent separately,
            // so the watermark size need not match the source image.
            createSuccess = nativeSetImageByPixels(watermarkPtr,pixels,bitmapWidth,bitmapHeight,width, height);
        }
        return createSuccess;
    }


    public Bitmap getImage(){
        if (watermarkPtr == 0){
            // Null is the invalid-handle result, so callers must check for it before using the
            // bitmap.
            return null;
        }
        return nativeGetImage(watermarkPtr);
    }

    public boolean saveImage(String imagePath, String outImagePath){
        if (watermarkPtr == 0){
            return false;
        }
        return nativeSaveImage(watermarkPtr,imagePath, outImagePath);
    }

    public boolean create(){
        if (watermarkPtr == 0){
            return false;
        }
        // The handle stays valid whatever create returns, so a failed call can be retried.
        return nativeCreate(watermarkPtr);
    }

    public boolean clear(){
        if (watermarkPtr == 0){
            return false;
        }
        // Clearing and releasing are tied together: the handle is closed only when clear succeeds,
        // and a failed clear leaves it usable.
        boolean clear = nativeClear(watermarkPtr);
        if (clear){
            // If release itself fails, the handle stays nonzero even though clear returns true.
            release();
        }
        return clear;
    }

    public boolean update(){
        if (watermarkPtr == 0){
            return false;
        }
        // Like create, update leaves the handle unchanged on either result.
        return nativeUpdate(watermarkPtr);
    }


    /**
     * Release watermark ptr
     */
    public boolean release(){
        // A second release finds the handle already zero and returns false, so the same native
        // object is never closed twice through this method.
        if (watermarkPtr == 0){
            return false;
        }
        boolean close = nativeClose(watermarkPtr);
        if (close){
            // The handle is zeroed only when native close reports success; on failure it remains
            // and release can be called again.
            this.watermarkPtr = 0;
        }
        return close;
    }

    public boolean isValid(){
        // Checks only that the handle is nonzero, not that the native object is still usable.
        return watermarkPtr != 0;
    }

    /**
     * The native methods take the handle as an argument instead of reading the field, so the zero
     * checks above apply only when they are reached through the wrapper methods.
     */
    public native boolean nativeSetImage(long watermarkPtr, String imagePath, String maskImagePath,int width,int height);

    public native boolean nativeSetImageByPixels(long watermarkPtr, int[] pixels,int pixelsWidth,int pixelsHeight,int width,int height);

    public native Bitmap nativeGetImage(long watermarkPtr);

    public native boolean nativeSaveImage(long watermarkPtr,String imagePath, String outImagePath);

    public native boolean nativeCreate(long watermarkPtr);

    public native boolean nativeClear(long watermarkPtr);

    public native boolean nativeUpdate(long watermarkPtr);

    public native boolean nativeClose(long watermarkPtr);

    public native boolean nativeSetScale(long watermarkPtr, float scale);

    public native boolean nativeSetRotation(long watermarkPtr, float rotation);

    public native boolean nativeSetOpacity(long watermarkPtr, float opacity);

    public native boolean nativeSetVertalign(long watermarkPtr, int vertalign);

    public native boolean nativeSetHorizalign(long watermarkPtr, int horizalign);

    public native boolean nativeSetVertOffset(long watermarkPtr, float vertOffset);

    public native boolean nativeSetHorizOffset(long watermarkPtr, float horizOffset);

    public native boolean nativeSetPages(long watermarkPtr, String pages);

    public native boolean nativeSetFront(long watermarkPtr, boolean front);

    public native boolean nativeSetFullScreen(long watermarkPtr, boolean fillScreen);

    public native boolean nativeSetHorizontalSpacing(long watermarkPtr, float horizontalSpacing);

    public native boolean nativeSetVerticalSpacing(long watermarkPtr, float verticalSpacing);

    public native boolean nativeSetText(long watermarkPtr, String text);

    public native boolean nativeSetFontName(long watermarkPtr, String fontName);

    public native boolean nativeSetFontSize(long watermarkPtr, float fontSize);

    /**
     * Receives the color as three separate float channels taken from the ColorUtils array.
     */
    public native boolean nativeSetTextRGBColor(long watermarkPtr, float r, float g, float b);

    public native float nativeGetScale(long watermarkPtr);

    public native float nativeGetRotation(long watermarkPtr);

    public native float nativeGetOpacity(long watermarkPtr);

    public native int nativeGetVertalign(long watermarkPtr);

    public native int nativeGetHorizalign(long watermarkPtr);

    public native float nativeGetVertOffset(long watermarkPtr);

    public native float nativeGetHorizOffset(long watermarkPtr);

    public native String nativeGetPages(long watermarkPtr);

    public native boolean nativeIsFront(long watermarkPtr);

    public native boolean nativeIsFullScreen(long watermarkPtr);

    public native float nativeGetHorizontalSpacing(long watermarkPtr);

    public native float nativeGetVerticalSpacing(long watermarkPtr);

    public native String nativeGetText(long watermarkPtr);

    public native String nativeGetFontName(long watermarkPtr);

    public native float nativeGetFontSize(long watermarkPtr);

    /**
     * The returned array is handed straight to ColorUtils.parseColor in getTextRGBColor.
     */
    public native float[] nativeGetTextRGBColor(long watermarkPtr);

    /**
     * Watermark type
     */
    public enum Type {
        /**
         * -1 is the fallback for ids with no match, not a type that native code is expected to
         * send.
         */
        WATERMARK_TYPE_UNKWON(-1),
        WATERMARK_TYPE_TEXT(0),
        WATERMARK_TYPE_IMG(1);

        public int id;

        Type(int id) {
            this.id = id;
        }

        /**
         * Overloads the generated valueOf(String) with an int parameter and searches the constants
         * in order; an unmatched id such as 7 returns WATERMARK_TYPE_UNKWON instead of throwing.
         */
        public static Type valueOf(int id) {
            for (Type type : Type.values()) {
                if (type.id == id){
                    return type;
                }
            }
            return WATERMARK_TYPE_UNKWON;
        }
    }

    /**
     * The ids here are the ints exchanged with nativeSetVertalign and nativeGetVertalign.
     */
    public enum Vertalign {
        WATERMARK_VERTALIGN_UNKOWN(-1),
        WATERMARK_VERTALIGN_TOP(0),
        WATERMARK_VERTALIGN_CENTER(1),
        WATERMARK_VERTALIGN_BOTTOM(2);

        public int id;

        Vertalign(int id) {
            this.id = id;
        }

        /**
         * Linear search over the four constants; any id outside -1 to 2 falls back to UNKOWN.
         */
        public static Vertalign valueOf(int id) {
            for (Vertalign vertalign : Vertalign.values()) {
                if (vertalign.id == id){
                    return vertalign;
                }
            }
            return WATERMARK_VERTALIGN_UNKOWN;
        }
    }

    /**
     * Mirrors Vertalign for the horizontal axis, with ids 0 to 2 for left, center and right.
     */
    public enum Horizalign {
        WATERMARK_HORIZALIGN_UNKOWN(-1),
        WATERMARK_HORIZALIGN_LEFT(0),
        WATERMARK_HORIZALIGN_CENTER(1),
        WATERMARK_HORIZALIGN_RIGHT(2);

        public int id;

        Horizalign(int id) {
            this.id = id;
        }

        /**
         * Returns WATERMARK_HORIZALIGN_UNKOWN for unmatched ids, so getHorizalign never returns
         * null.
         */
        public static Horizalign valueOf(int id) {
            for (Horizalign horizalign : Horizalign.values()) {
                if (horizalign.id == id){
                    return horizalign;
                }
            }
            return WATERMARK_HORIZALIGN_UNKOWN;
        }
    }





}
