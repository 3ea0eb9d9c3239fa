/*
 * One character in edited text: its position as a CPDFEditCharPlace plus optional low and high
 * points. Identity rests on the place alone, so equals and hashCode ignore the points.
 */
package com.bririzo.core.edit;

import android.graphics.PointF;

import java.util.Objects;

public class CPDFEditCharItem {

    public PointF lowPoint;
    public PointF highPoint;
    public CPDFEditCharPlace place;

    public CPDFEditCharItem(CPDFEditCharPlace place) {
        this.place = place;
    }

    public CPDFEditCharItem(CPDFEditCharPlace place, PointF lowPoint, PointF highPoint) {
        this.place = place;
        this.lowPoint = lowPoint;
        this.highPoint = highPoint;
    }

    public CPDFEditCharPlace getPlace() {
        return place;
    }

    public PointF getHighPoint() {
        return highPoint;
    }

    public PointF getLowPoint() {
        return lowPoint;
    }

    /**
     * Deep copy: each point is rebuilt when present and the place is cloned, so place must be
     * non-null while either point may be null.
     */
    @Override
    public CPDFEditCharItem clone() {
        PointF lowPoint = this.lowPoint == null ? null : new PointF(this.lowPoint.x, this.lowPoint.y);
        PointF highPoint = this.highPoint == null ? null : new PointF(this.highPoint.x, this.highPoint.y);
        CPDFEditCharPlace place = this.place.clone();
        return new CPDFEditCharItem(place, lowPoint, highPoint);
    }

    /**
     * Items at the same place are equal even when their points differ; for example, place
     * (0,0,1,2) with lowPoint (1,1) equals place (0,0,1,2) with lowPoint (5,5).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CPDFEditCharItem item = (CPDFEditCharItem) o;
        return place.equals(item.place);
    }

    @Override
    public String toString() {
        return "CPDFEditCharItem{" +
                "place=" + place +
                ", lowPoint=" + lowPoint +
                ", highPoint=" + highPoint +
                '}';
    }

    @Override
    public int hashCode() {
        return Objects.hash(place);
    }
}
