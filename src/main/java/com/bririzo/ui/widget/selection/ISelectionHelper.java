/*
 * Declares the contract for a text-selection helper on a PDF page view. The helper is attached and
 * detached, draws on a canvas, reacts to long presses and touch events, and keeps a list of page
 * text selections. It reports selection progress to an ISelectCallback in three stages: start,
 * ongoing and end.
 */
package com.bririzo.ui.widget.selection;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextSelection;

import java.util.ArrayList;
import java.util.List;

public interface ISelectionHelper {

    void onAttach();

    void onDetach();

    boolean isAttached();

    void onDraw(Canvas canvas);

    boolean onLongPress(float mx, float my);

    boolean onTouchEvent(MotionEvent event);

    boolean onSelectTouchEvent(MotionEvent event, ISelectCallback selectCallback);

    void setISelectCallback(ISelectCallback selectCallback);

    List<CPDFTextSelection> getSelections();

    void cancelSelections();

    void setSelections(ArrayList<RectF> rects);

    List<RectF> getSelectionsRect();

    interface ISelectCallback {

        boolean startSelect(CPDFPage page, List<CPDFTextSelection> selections);

        boolean selecting(CPDFPage page, List<CPDFTextSelection> selections);

        boolean endSelecting(CPDFPage page, List<CPDFTextSelection> selections);

    }

}
