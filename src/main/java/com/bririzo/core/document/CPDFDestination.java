/*
 * Plain mutable value object for a jump target, holding a page index, an x and y position and a
 * zoom, with value-based equals, hashCode and clone.
 */
package com.bririzo.core.document;

import java.util.Objects;

/**
 * The position of a page in a pdf document.
 */
public class CPDFDestination {

    /**
     * the page index of the destination.
     */
    private int pageIndex;

    /**
     * the x coordinate of destination on the page.
     */
    private float position_x;

    /**
     * the y coordinate of destination on the page.
     */
    private float position_y;

    /**
     * the value of zoom viewer.
     */
    private float zoom;

    public CPDFDestination(int pageIndex, float position_x, float position_y, float zoom) {
        this.pageIndex = pageIndex;
        this.position_x = position_x;
        this.position_y = position_y;
        this.zoom = zoom;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public float getPosition_x() {
        return position_x;
    }

    public void setPosition_x(float position_x) {
        this.position_x = position_x;
    }

    public float getPosition_y() {
        return position_y;
    }

    public void setPosition_y(float position_y) {
        this.position_y = position_y;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CPDFDestination{" +
                "pageIndex=" + pageIndex +
                ", position_x=" + position_x +
                ", position_y=" + position_y +
                ", zoom=" + zoom +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CPDFDestination that = (CPDFDestination) o;
        // Float.compare compares bit patterns, so NaN equals NaN and 0.0 differs from -0.0. This
        // agrees with hashCode, which boxes the floats and so uses Float.hashCode.
        return pageIndex == that.pageIndex && Float.compare(that.position_x, position_x) == 0 && Float.compare(that.position_y, position_y) == 0 && Float.compare(that.zoom, zoom) == 0;
    }

    @Override
    public int hashCode() {
        // All four fields feed the hash and all have setters, so a destination changed while
        // stored as a HashMap key or in a HashSet will no longer be found.
        return Objects.hash(pageIndex, position_x, position_y, zoom);
    }

    /**
     * clone a new CPDFDestination
     *
     * @return CPDFDestination
     */
    @Override
    public CPDFDestination clone() {
        // Copies the four primitive fields into a new object without calling Object.clone, so the
        // class does not need to implement Cloneable.
        return new CPDFDestination(pageIndex, position_x, position_y, zoom);
    }

}
