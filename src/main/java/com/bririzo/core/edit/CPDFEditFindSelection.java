/*
 * Plain holder for one find result: the text area it lies in, the highlight rectangles, the
 * character range and a CPDFEditRange, plus an optional replace range. Fields are public, and the
 * setters store the given objects without copying.
 */
package com.bririzo.core.edit;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class CPDFEditFindSelection {

    public CPDFEditTextArea textArea;
    public ArrayList<RectF> selections;
    public CPDFEditCharRange charRange;
    public CPDFEditRange range;

    /**
     * Null until setCharReplaceRange is called; the other fields also start null, because the
     * constructor sets nothing.
     */
    public CPDFEditCharRange charReplaceRange = null;

    public CPDFEditFindSelection() {
    }

    public CPDFEditTextArea getTextArea() {
        return textArea;
    }

    public CPDFEditCharRange getCharRange() {
        return charRange;
    }

    public List<RectF> getSelections() {
        return selections;
    }

    public CPDFEditRange getRange() {
        return range;
    }

    public void setTextArea(CPDFEditTextArea textArea) {
        this.textArea = textArea;
    }

    public void setCharRange(CPDFEditCharRange charRange) {
        this.charRange = charRange;
    }

    public void setSelections(ArrayList<RectF> selections) {
        this.selections = selections;
    }

    public void setRange(CPDFEditRange range) {
        this.range = range;
    }

    public void setCharReplaceRange(CPDFEditCharRange charReplaceRange) {
        this.charReplaceRange = charReplaceRange;
    }

    public CPDFEditCharRange getCharReplaceRange() {
        return charReplaceRange;
    }
}
