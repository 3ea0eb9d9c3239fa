/*
 * Describes an annotation border as an integer style code, a width and an optional dash array. The
 * public API converts between the code and the Style enum. equals, hashCode and clone all handle
 * the dash array by its contents: two styles with equal dash values compare equal, and a clone
 * owns a separate copy of the array. The annotation classes use equals to decide whether a change
 * listener fires, and clone to keep undo snapshots independent.
 */
package com.bririzo.core.annotation;

import java.util.Arrays;
import java.util.Objects;

public class CPDFBorderStyle {
    private int style;
    private float borderWidth;
    private float[] dashArr;

    public CPDFBorderStyle() {
    }

    /**
     * Keeps the raw int code, so clone preserves a code that has no Style constant instead of
     * collapsing it to Border_UNKNOWN.
     */
    private CPDFBorderStyle(int style, float borderWidth, float[] dashArr) {
        this.style = style;
        this.borderWidth = borderWidth;
        this.dashArr = dashArr;
    }

    public CPDFBorderStyle(Style style, float borderWidth, float[] dashArr) {
        this.style = style.id;
        this.borderWidth = borderWidth;
        this.dashArr = dashArr;
    }


    public enum Style {
        Border_UNKNOWN(-1),
        Border_Solid(0),
        Border_Dashed(1),
        Border_Beveled(2),
        Border_Inset(3),
        Border_Underline(4);
        public int id;

        Style(int id) {
            this.id = id;
        }

        /**
         * Codes outside 0..4 return Border_UNKNOWN without scanning. For example, valueOf(7) and
         * valueOf(-1) both give Border_UNKNOWN, while valueOf(1) gives Border_Dashed.
         */
        public static Style valueOf(int style) {
            if (style > Border_UNKNOWN.id && style <= Border_Underline.id) {
                for (Style s :
                        values()) {
                    if (s.id == style) {
                        return s;
                    }
                }
            }
            return Border_UNKNOWN;
        }
    }

    public Style getStyle() {
        return Style.valueOf(style);
    }

    public void setStyle(Style style) {
        this.style = style.id;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * Returns the internal array itself, so changes made through it alter this style. Likewise,
     * setDashArr stores the given reference.
     */
    public float[] getDashArr() {
        return dashArr;
    }

    public void setDashArr(float[] dashArr) {
        this.dashArr = dashArr;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CPDFBorderStyle that = (CPDFBorderStyle) o;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which agrees
        // with how Objects.hash hashes the boxed width.
        return style == that.style && Float.compare(that.borderWidth, borderWidth) == 0 && Arrays.equals(dashArr, that.dashArr);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(style, borderWidth);
        result = 31 * result + Arrays.hashCode(dashArr);
        return result;
    }

    @Override
    public String toString() {
        return "TBorderStyle{" +
                "style=" + style +
                ", borderWidth=" + borderWidth +
                ", dashArr=" + Arrays.toString(dashArr) +
                '}';
    }

    @Override
    public CPDFBorderStyle clone() {
        return new CPDFBorderStyle(this.style, this.borderWidth, this.dashArr == null ? null : Arrays.copyOf(this.dashArr, this.dashArr.length));
    }


}
