/*
 * Draws a circular magnifier. update stores a bitmap and a target area and builds a circular clip
 * path from that area. onDraw paints a shadowed disk of the same size, then draws the bitmap
 * clipped to the circle, so the content appears as a round lens with a soft black halo.
 */
package com.bririzo.ui.widget.selection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CPDFSelectionMagnifierView extends View {

    private Context context;
    private Bitmap bitmap;
    private Paint bitmapPaint;
    private Paint shadowPaint;

    private RectF showArea;

    private Path path = new Path();

    public CPDFSelectionMagnifierView(Context context) {
        super(context);
        initView(context);
    }

    public CPDFSelectionMagnifierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CPDFSelectionMagnifierView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // A software layer is used so the shadow layer on shadowPaint is rendered around the drawn
        // circle.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bitmapPaint = new Paint();
        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAntiAlias(true);
        showArea = new RectF();
        setWillNotDraw(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until update has supplied a bitmap, or once that bitmap has been
        // recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.save();
            shadowPaint.setShadowLayer(10, 0, 0, Color.BLACK);
            canvas.drawCircle(showArea.centerX(), showArea.centerY(), showArea.width() / 2, shadowPaint);
            canvas.restore();
            canvas.clipPath(path);
            canvas.drawBitmap(bitmap, null, showArea, bitmapPaint);
        }
    }

    public void update(Bitmap bitmap, RectF showArea) {
        this.bitmap = bitmap;
        this.showArea.set(showArea);
        path.reset();
        // The radius is half the width, so a non-square area is still drawn as a circle sized by
        // its width.
        path.addCircle(showArea.centerX(), showArea.centerY(), showArea.width() / 2, Path.Direction.CW);
        invalidate();
    }
}
