package com.bririzo.core.edit;

import android.graphics.RectF;

public class CPDFEditArea {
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

}
