/*
 * getItemOffsets reserves one pixel under each row and onDraw fills exactly that pixel. The line
 * therefore sits in the gap between rows and never over a row's own content.
 */
package com.dalsafen.systweakpdfeditor.home.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsafen.systweakpdfeditor.R;

/** A one-pixel grey line under each row of the file lists. */
public class ViewFilesDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();

    public ViewFilesDividerItemDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.grey));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The bottom offset of 1 must match the 1-pixel height drawn in onDraw. Changing only one
        // of them leaves a blank gap or paints over the next row.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only attached children are drawn. Each line runs across the parent's width minus its
        // left and right padding.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + 1, mPaint);
        }
    }
}
