package com.bririzo.ui.widget.selection;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.edit.CPDFEditSelection;
import com.bririzo.core.page.CPDFPage;

import java.util.ArrayList;
import java.util.List;

public interface IEditSelectionHelper {

    void onAttach();

    void updateSelections();

    /**
     * set selection Callback
     *
     * @param selectCallback
     */
    void setISelectCallback(IEditSelectCallback selectCallback);

    /**
     * cancel selection
     *
     * @param immediately
     */
    void cancelSelections(boolean immediately);

    /**
     * get page selection list
     */
    List<CPDFEditSelection> getSelections();

    void setSelections(ArrayList<RectF> selections);

    boolean isAttached();

    void onDetach();

    void onDraw(Canvas canvas);

    /**
     * Create edit selection here
     *
     * @param x
     * @param y
     */
    boolean onLongPress(float x, float y);

    boolean onTouchEvent(MotionEvent event);

    /**
     * Actively call up the edit box interface
     *
     * @param event
     * @param callback
     */
    boolean onSelectTouchEvent(MotionEvent event, IEditSelectionHelper.IEditSelectCallback callback);

    /**
     * Update the drawable resources of the left and right mark points
     */
    void updateSelectDrawableRes(int leftDrawableRes, int rightDrawableRes);

    interface IEditSelectCallback {
        boolean startSelect(CPDFPage page, List<CPDFEditSelection> selections);

        boolean selecting(CPDFPage page, List<CPDFEditSelection> selections);

        boolean endSelecting(CPDFPage page, List<CPDFEditSelection> selections);
    }

}
