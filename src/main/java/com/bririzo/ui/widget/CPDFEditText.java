package com.bririzo.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

import com.bririzo.core.utils.ColorUtils;

/**
 * Input box that a page view lays over a text field or free-text annotation: it sits at its area
 * (page view pixels) and draws the annotation's fill and border.
 */
public class CPDFEditText extends AppCompatEditText {

    private final RectF area = new RectF();

    private final GradientDrawable background = new GradientDrawable();

    private int borderColor = Color.TRANSPARENT;

    private int borderWidth = 0;

    public CPDFEditText(Context context) {
        super(context);
        background.setColor(Color.TRANSPARENT);
        setBackground(background);
    }

    public void setArea(RectF area) {
        this.area.set(area);
    }

    public RectF getArea() {
        return area;
    }

    public void setBgColor(int color, int alpha) {
        background.setColor(ColorUtils.argbToRGB(color, alpha));
    }

    public void setBorderColor(int color) {
        borderColor = color;
        background.setStroke(borderWidth, borderColor);
    }

    public void setBorderWidth(float width) {
        borderWidth = Math.round(width);
        background.setStroke(borderWidth, borderColor);
    }

    public void setAlign(Layout.Alignment alignment) {
        int horizontal = Gravity.START;
        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            horizontal = Gravity.CENTER_HORIZONTAL;
        } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            horizontal = Gravity.END;
        }
        setGravity(horizontal | Gravity.TOP);
    }

    /**
     * The page view measures it with its area's size, which it takes whatever its text (an empty box keeps its size);
     * measured unbounded (a free text's box), it takes its text's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    /** The page view lays it out over the whole page; it places itself at its area. */
    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout((int) area.left, (int) area.top, (int) area.right, (int) area.bottom);
    }
}
