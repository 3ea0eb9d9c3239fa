/*
 * Wraps a native page-background object, held as a long handle, and exposes its fill type, color
 * or image, opacity, scale, rotation, alignment with offsets, view and print flags, and page
 * range. Every accessor first checks that the handle is non-zero; if it is zero, the accessor
 * returns a sentinel (null, false, -1 or 0) without calling native code. The constructor is
 * private and loads the native object. release frees the native object and zeroes the handle,
 * after which every call does nothing and returns its sentinel.
 */
package com.bririzo.core.document;

import android.graphics.Bitmap;

import com.bririzo.core.annotation.CPDFImageScaleType;
import com.bririzo.core.utils.ColorUtils;

/**
 * <p>
 * CPDFBackground includes information such as the background image or background color added to the document page.
 * </p>
 * Description：CPDFBackground includes information such as the background image or background color added to the document page.
 */
public class CPDFBackground {

    /**
     * Native handle; 0 means released or never set, and isValid tests exactly this.
     */
    private long backgroundPtr;

    /**
     * Ids 0 and 1 are the values exchanged with native code for color and image fills.
     */
    public  enum Type {
        Color(0),
        Image(1),
        ;

        private final int id;

        Type(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Ids are shared across axes: Left and Top are both 0, Center is 1, and Right and Bottom are
     * both 2. The setters send only the id, so passing Top to setHorizalign has the same effect as
     * passing Left.
     */
    public enum CPDFBackgroundAlign {
        Left(0),Right(2),Top(0),Bottom(2),Center(1);

        private final int id;

        CPDFBackgroundAlign(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private CPDFBackground(long ptr) {
        this.backgroundPtr = ptr;
        // The boolean result of the load is not checked, so construction succeeds whatever native
        // code reports.
        nativeLoad(ptr);
    }

    public Type getType()
    {
        if (!isValid()) {
            return null;
        }
        // Any native value other than 1 is reported as Color, so an unexpected code such as 5
        // reads as a color background.
        int value = nativeGetType(backgroundPtr);
        if (value == 1) {
            return  Type.Image;
        }
        return Type.Color;
    }

    public boolean setType(Type type)
    {
        if (!isValid()) {
            return false;
        }
        if (type == Type.Image) {
            return nativeSetType(backgroundPtr, 1);
        } else {
            return nativeSetType(backgroundPtr, 0);
        }
    }

    public float getOpacity()
    {
        if (!isValid()) {
            // -1 marks a released handle here and in getScale and getRotation. For rotation, -1
            // could also be a real angle, so check isValid first when that matters.
            return  -1;
        }
        return  nativeGetOpacity(backgroundPtr);
    }

    public boolean setOpacity( float value)
    {
        if (!isValid()) {
            return false;
        }
        return nativeSetOpacity(backgroundPtr, value);
    }

    public float getScale()
    {
        if (!isValid()) {
            return -1;
        }
        return nativeGetScale(backgroundPtr);
    }

    public boolean setScale(float value)
    {
        if (!isValid()) {
            return false;
        }
        return nativeSetScale(backgroundPtr, value);
    }

    public float getRotation()
    {
        if (!isValid()) {
            return -1;
        }
        return nativeGetRotation(backgroundPtr);
    }

    public boolean setRotation(float value)
    {
        if (!isValid()) {
            return false;
        }
        return nativeSetRotation(backgroundPtr, value);
    }

    public CPDFBackgroundAlign getHorizalign()
    {
        if (!isValid()) {
            return null;
        }
        // 0 maps to Left, 1 to Center, and any other value, for example 2 or 7, to Right.
        int value = nativeGetHorizalign(backgroundPtr);
        if (value == 0) {
            return  CPDFBackgroundAlign.Left;
        } else if (value == 1) {
            return  CPDFBackgroundAlign.Center;
        } else  {
            return  CPDFBackgroundAlign.Right;
        }
    }

    public CPDFBackgroundAlign getVertalign()
    {
        if (!isValid()) {
            return null;
        }
        // Same mapping on the vertical axis: 0 is Top, 1 is Center, and anything else is Bottom.
        int value = nativeGetVertalign(backgroundPtr);
        if (value == 0) {
            return  CPDFBackgroundAlign.Top;
        } else if (value == 1) {
            return  CPDFBackgroundAlign.Center;
        } else  {
            return  CPDFBackgroundAlign.Bottom;
        }
    }

    public boolean setHorizalign(CPDFBackgroundAlign align)
    {
        if (!isValid()) {
            return false;
        }
        // A null align throws NullPointerException here, after the validity check has passed.
        return nativeSetHorizalign(backgroundPtr, align.getId());
    }

    public boolean setVertalign(CPDFBackgroundAlign align)
    {
        if (!isValid()) {
            return false;
        }
        return nativeSetVertalign(backgroundPtr, align.getId());
    }

    public float getXOffset()
    {
        if (!isValid()) {
            // Returns 0 for a released handle, which cannot be told apart from a real zero offset.
            return 0;
        }
        return  nativeGetHorizvalue(backgroundPtr);
    }

    public float getYOffset()
    {
        if (!isValid()) {
            return 0;
        }
        return  nativeGetVertvalue(backgroundPtr);
    }

    public boolean setXOffset( float value)
    {
        if (!isValid()) {
            return false;
        }
        return  nativeSetHorizvalue(backgroundPtr, value);
    }

    public boolean setYOffset(float value)
    {
        if (!isValid()) {
            return false;
        }
        return  nativeSetVertvalue(backgroundPtr, value);
    }

    public boolean isAllowsView()
    {
        if (!isValid()) {
            return false;
        }
        return nativeIsAllowsView(backgroundPtr);
    }

    public boolean isAllowsPrint()
    {
        if (!isValid()) {
            return false;
        }
        return nativeIsAllowsPrint(backgroundPtr);
    }

    public boolean setAllowsView( boolean value)
    {
        if (!isValid()) {
            return false;
        }
        // Booleans are passed to native code as 1 or 0.
        return nativeSetAllowsView(backgroundPtr, value?1:0);
    }

    public boolean setAllowsPrint(boolean value)
    {
        if (!isValid()) {
            return false;
        }
        return nativeSetAllowsPrint(backgroundPtr, value?1:0);
    }

    public String getPages()
    {
        if (!isValid()) {
            return null;
        }
        return nativeGetPages(backgroundPtr);
    }

    public boolean setPages(String pages)
    {
        if (!isValid()) {
            return false;
        }
        return nativeSetPages(backgroundPtr, pages);
    }

    public boolean setImage(String path,String thumbPath,CPDFImageScaleType scaleType)
    {
        if (!isValid()) {
            return false;
        }
        // scaleType must be non-null, because its id is read before the native call.
        return nativeSetImage(backgroundPtr, path, thumbPath, scaleType.getId());
    }

    public boolean setImage(Bitmap bitmap,CPDFImageScaleType scaleType)
    {
        if (!isValid()) {
            return false;
        }
        // A null or recycled bitmap returns false without calling native code.
        if (bitmap != null && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Copies the whole bitmap as packed ARGB ints, one per pixel in row order with a
            // stride of width; a 100 x 50 bitmap fills 5000 ints.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0,width,0,0,width,height);
            boolean success = nativeSetImageByPixels(backgroundPtr, pixels, width, height,scaleType.getId());
            return success;
        }
        return false;
    }

    public boolean setColor(int color)
    {
        if (!isValid()) {
            return false;
        }
        float[] values = ColorUtils.toFloatArray(color);
        // Only the first three entries of the converted array are sent, as red, green and blue.
        return  nativeSetColor(backgroundPtr, values[0], values[1], values[2]);
    }

    public int getColor()
    {
        if (!isValid()) {
            return 0;
        }
        // The native float array is turned back into a packed int by ColorUtils.parseColor; a
        // released handle returns 0 instead.
        float[]values = nativeGetColor(backgroundPtr);
        return ColorUtils.parseColor(values);
    }

    public void update()
    {
        if (!isValid()) {
            return;
        }
        nativeUpdate(backgroundPtr);
    }

    public void clear()
    {
        if (!isValid()) {
            return;
        }
        nativeClear(backgroundPtr);
    }

    public boolean isValid() {
        return backgroundPtr != 0;
    }

    public void release() {
        if (!isValid()) {
            return;
        }
        nativeRelease(backgroundPtr);
        // Zeroing the handle after freeing makes a second release, and every later call, return
        // early instead of passing the freed handle to native code.
        backgroundPtr = 0;
    }

    private native boolean nativeLoad(long backgroundptr);

    private native int nativeGetType(long backgroundptr);

    private native boolean nativeSetType(long backgroundptr, int type);

    private native float nativeGetOpacity(long backgroundptr);

    private native boolean nativeSetOpacity(long backgroundptr, float value);

    private native float nativeGetScale(long backgroundptr);

    private native boolean nativeSetScale(long backgroundptr, float value);

    private native float nativeGetRotation(long backgroundptr);

    private native boolean nativeSetRotation(long backgroundptr, float value);

    private native int nativeGetHorizalign(long backgroundptr);

    private native int nativeGetVertalign(long backgroundptr);

    private native boolean nativeSetHorizalign(long backgroundptr, int align);

    private native boolean nativeSetVertalign(long backgroundptr, int align);

    private native float nativeGetHorizvalue(long backgroundptr);

    private native float nativeGetVertvalue(long backgroundptr);

    private native boolean nativeSetHorizvalue(long backgroundptr, float value);

    private native boolean nativeSetVertvalue(long backgroundptr, float value);

    private native boolean nativeIsAllowsView(long backgroundptr);

    private native boolean nativeIsAllowsPrint(long backgroundptr);

    private native boolean nativeSetAllowsView(long backgroundptr, int allows);

    private native boolean nativeSetAllowsPrint(long backgroundptr, int allows);

    private native String nativeGetPages(long backgroundptr);

    private native boolean nativeSetPages(long backgroundptr, String pages);

    private native boolean nativeSetImage(long backgroundptr, String imageFilePath,String thumbImageFilePath,int scaleType);

    private native boolean nativeSetImageByPixels(long backgroundptr,int data[], int width, int height,int scaleType);

    private native float[] nativeGetColor(long backgroundptr);

    private native boolean nativeSetColor(long backgroundptr, float r, float g, float b);

    private native boolean nativeUpdate(long backgroundptr);

    private native boolean nativeClear(long backgroundptr);


    private native boolean nativeRelease(long backgroundptr);

}
