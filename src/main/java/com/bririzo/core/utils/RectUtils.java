package com.bririzo.core.utils;

import android.graphics.RectF;

public class RectUtils {

    /**
     * @return true if both rects are equal once rounded to integers (two nulls are equal)
     */
    public static boolean compareInteger(RectF rect1, RectF rect2) {
        if (rect1 == null || rect2 == null) {
            return rect1 == rect2;
        }
        return Math.round(rect1.left) == Math.round(rect2.left) && Math.round(rect1.top) == Math.round(rect2.top)
                && Math.round(rect1.right) == Math.round(rect2.right) && Math.round(rect1.bottom) == Math.round(rect2.bottom);
    }
}
