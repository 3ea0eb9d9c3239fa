/*
 * Wraps one native image area of an editable page behind a long handle, passing frame, rotation,
 * mirror, crop, export, bitmap and transparency calls through to native methods. Each public
 * operation checks isValid first and returns a neutral value (false, null, 255, or true for
 * emptiness) once the handle is zero, so release should be the last call. The frame and the clip
 * rectangle are cached on the Java side, and the clip is read once at construction and guarded by
 * the page-wide lock. The two display rectangles are only stored and returned here.
 */
package com.bririzo.core.edit;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class CPDFEditImageArea extends CPDFEditArea {

    /**
     * Volatile so that a rectangle set on one thread is seen by a reader on another; nothing here
     * copies it, so the caller's instance is what is kept.
     */
    private volatile RectF displayFrame = null;
    private volatile RectF displayClipFrame = null;

    /**
     * Cached clip rectangle, filled from native at construction and replaced only when the native
     * clip update reports success.
     */
    private volatile RectF clipArea = null;
    private CPDFEditImageArea(long ptr, int pageNum) {
        super(ptr, pageNum);
        // Reads the clip once, so getClipRect returns this snapshot rather than querying native
        // again.
        this.clipArea = nativeGetClipRect(ptr);
    }

    @Override
    public void release() {
        if (isValid()) {
            nativeRelease(ptr);
        }
        // The handle is zeroed even when it was already invalid, so every later call takes the
        // isValid early exit instead of touching freed native memory.
        ptr = 0;
    }

    @Override
    public RectF getFrame(boolean refresh){
        if (!isValid()) {
            return null;
        }
        // Queries native only the first time or when refresh is true; otherwise the cached frame,
        // which setFrame may also have written, is returned.
        if (frame == null || refresh) {
            frame = nativeGetFrame(ptr);
        }
        return frame;
    }

    public void setDisplayFrame(RectF displayFrame) {
        this.displayFrame = displayFrame;
    }

    public RectF getDisplayFrame() {
        return displayFrame;
    }

    public void setDisplayClipFrame(RectF displayClipFrame) {
        this.displayClipFrame = displayClipFrame;
    }

    public RectF getDisplayClipFrame() {
        return displayClipFrame;
    }

    public boolean setFrame(RectF frame,boolean isSetToNative) {
        if (!isValid() || frame == null) {
            return false;
        }
        // When isSetToNative is true, native must accept the rectangle before the cache changes,
        // so a rejected frame leaves both sides unchanged; when it is false, only the cached copy
        // is updated.
        if (isSetToNative && !nativeSetFrame(ptr, frame.left, frame.top, frame.right, frame.bottom)) {
            return false;
        }
        if (this.frame == null) {
            this.frame = new RectF();
        }
        // Copies the values into the held instance, so later changes to the caller's rectangle do
        // not affect the cache.
        this.frame.set(frame);
        return true;
    }

    public boolean rotate(float angle) {
        if (!isValid()) {
            return false;
        }
        return nativeRotate(ptr,angle);
    }

    public boolean horizontalMirror() {
        if (!isValid()) {
            return false;
        }
        return nativeHorizontalMirror(ptr);
    }

    public boolean verticleMirror() {
        if (!isValid()) {
            return false;
        }
        return nativeVerticleMirror(ptr);
    }

    public boolean cutWithRect(float x1, float y1, float x2, float y2) {
        if (!isValid()) {
            return false;
        }
        return nativeCutWithRect(ptr, x1, y1, x2, y2);
    }

    public RectF getClipRect() {
        if (!isValid()) {
            return null;
        }
        // Takes the lock that is shared with CPDFPage, so a reader cannot run at the same moment
        // as a clip update made under the same lock.
        synchronized (CPDFEditPage.lockObj) {
            return this.clipArea;
        }
    }

    private boolean setClipRect(RectF rectF) {
        if (!isValid()) {
            return false;
        }
        synchronized (CPDFEditPage.lockObj) {
            boolean result = nativeSetClipRect(ptr, rectF.left, rectF.top, rectF.right, rectF.bottom);
            if (result) {
                // The caller's rectangle object itself is stored, not a copy.
                this.clipArea = rectF;
            }
            return result;
        }
    }
    
    public boolean extractImage(String outputPath) {
        if (!isValid()){
            return false;
        }
        return nativeExtractImage(ptr,outputPath);
    }

    public Bitmap getImage() {
        if (!isValid()) {
            return null;
        }
        return nativeGetBitmap(ptr);
    }

    public float getTransparency(){
        if (!isValid()) {
            // An invalid area reports fully opaque.
            return 255f;
        }
        // Native stores alpha as a fraction, so it is scaled to 0–255; for example, 0.5 from
        // native becomes 127.5.
        return nativeGetTransparency(ptr)*255f;
    }
    /**
     * Transparent value, 0 is fully transparent, 255 is completely opaque
     */
    public void setTransparency(float transparency) {
        if (!isValid()) {
            return;
        }
        // Converts back to a fraction; for example, 51 becomes 0.2 before it is stored natively.
        nativeSetTransparency(ptr, transparency/255f);
    }

    public boolean isEmptyArea(){
        if (!isValid()) {
            // An area without a native handle counts as empty.
            return true;
        }
        return nativeIsEmpty(ptr);
    }

    private native boolean nativeRelease(long ptr);

    private native RectF nativeGetFrame(long ptr);

    private native boolean nativeRotate(long ptr,float angle);

    private native boolean nativeSetFrame(long ptr, float leftX, float leftY, float rightX, float rightY);

    private native boolean nativeHorizontalMirror(long ptr);

    private native boolean nativeVerticleMirror(long ptr);

    private native boolean nativeCutWithRect(long ptr, float x1, float y1, float x2, float y2);

    private native boolean nativeExtractImage(long ptr,String outputPath);

    private native Bitmap nativeGetBitmap(long ptr);

    private native float nativeGetTransparency(long ptr);

    private native boolean nativeSetTransparency(long ptr, float alpha);

    private native boolean nativeIsEmpty(long ptr);

    private native RectF nativeGetClipRect(long ptr);

    private native boolean nativeSetClipRect(long ptr, float leftX, float leftY, float rightX, float rightY);
}
