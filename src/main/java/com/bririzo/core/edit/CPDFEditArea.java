/*
 * Pairs a native edit-area handle with its page number and a frame rectangle kept on the Java
 * side.
 */
package com.bririzo.core.edit;

import android.graphics.RectF;

public class CPDFEditArea {
    /**
     * Volatile, so a release on another thread is seen by isValid.
     */
    public volatile long ptr;
    private int pageNum;

    public RectF frame;

    public CPDFEditArea(long ptr, int pageNum) {
        this.ptr = ptr;
        this.pageNum = pageNum;

    }

    public long getPtr() {
        return ptr;
    }

    public boolean isValid() {
        return ptr != 0;
    }

    public int getPageNum() {
        return pageNum;
    }

    /**
     * @return the area's bounding box on the page
     */
    public RectF getFrame(boolean refresh) {
        return frame;
    }

    /**
     * Stores a copy, so later edits to the caller's RectF don't affect frame; a null rect or a
     * zero handle returns false.
     */
    public boolean setFrame(RectF rect, boolean changeArea) {
        if (!isValid() || rect == null) {
            return false;
        }
        frame = new RectF(rect);
        return true;
    }

    public void release() {
        ptr = 0;
    }

}
