/*
 * Holds one selection in edited text: a rectangle plus begin and end CPDFEditCharPlace values. The
 * rectangle-only constructor copies its argument and leaves both places null until the setters are
 * called.
 */
package com.bririzo.core.edit;

import android.graphics.RectF;

public class CPDFEditSelection {
    private  RectF rectF;
    private CPDFEditCharPlace begin;
    private CPDFEditCharPlace end;
    public CPDFEditSelection(float left,float top,float right,float bottom,int begin,int end,int beginBomb,int beginDrop,int endBomb,int endDrop,int beginLocation,int endLocation){
        rectF = new RectF(left,top,right,bottom);
        this.begin = new CPDFEditCharPlace(begin,end,beginBomb,beginDrop);
        this.end = new CPDFEditCharPlace(endBomb,endDrop,beginLocation,endLocation);
    }

    public CPDFEditSelection(RectF rectF){
        // Copies the rectangle, so later changes to the caller's instance do not move this
        // selection.
        this.rectF = new RectF(rectF);
    }
    public RectF getRectF() {
        return rectF;
    }

    public CPDFEditCharPlace getBeginPlace() {
        return begin;
    }

    public CPDFEditCharPlace getEndPlace() {
        return end;
    }

    public void setBeginPlace(CPDFEditCharPlace begin) {
        this.begin = begin;
    }

    public void setEndPlace(CPDFEditCharPlace end) {
        this.end = end;
    }
}
