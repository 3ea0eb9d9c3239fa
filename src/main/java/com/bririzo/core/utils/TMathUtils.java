package com.bririzo.core.utils;

import android.graphics.PointF;
import android.graphics.RectF;

public class TMathUtils {

    /**
     * dst = src with every coordinate multiplied by scale
     */
    public static void scaleRectF(RectF src, RectF dst, float scale) {
        if (src == null || dst == null) {
            return;
        }
        dst.set(src.left * scale, src.top * scale, src.right * scale, src.bottom * scale);
    }

    /**
     * dst = src with both coordinates multiplied by scale
     */
    public static void scalePointF(PointF src, PointF dst, float scale) {
        if (src == null || dst == null) {
            return;
        }
        dst.set(src.x * scale, src.y * scale);
    }

    public static float distancePoint2Point(PointF p1, PointF p2) {
        return (float) Math.hypot(p1.x - p2.x, p1.y - p2.y);
    }
}
