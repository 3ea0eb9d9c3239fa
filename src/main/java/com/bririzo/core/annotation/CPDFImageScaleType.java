/*
 * Lists image scale modes, each tied to an integer id so a mode can be turned into that number and
 * looked up from it.
 */
package com.bririzo.core.annotation;

public enum CPDFImageScaleType {

    SCALETYPE_fitXY(0),

    SCALETYPE_fitCenter(1),

    SCALETYPE_fitStart(2),

    SCALETYPE_fitEnd(3),

    SCALETYPE_center(4),

    /**
     * 同CENTER，不过同时把“被截取区域”内的图片按原比例放大到图片显示区域大小显示出来
     */
    SCALETYPE_centerCrop(5),

    /**
     * 依照原图比例缩放显示图片到图片显示区域
     */
    SCALETYPE_centerInside(6),

    /**
     * 根据内部定义的Matrix矩阵显示图片
     */
    SCALETYPE_matrix(7);

    public final int id;

    CPDFImageScaleType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Scans values() in order; an id with no match, such as 9, falls back to SCALETYPE_fitCenter
     * instead of returning null.
     */
    public static CPDFImageScaleType valueOf(int id) {
        for (CPDFImageScaleType signatureType : CPDFImageScaleType.values()) {
            if (signatureType.id == id) {
                return signatureType;
            }
        }
        return CPDFImageScaleType.SCALETYPE_fitCenter;
    }
}
