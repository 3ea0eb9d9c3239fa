/*
 * Draws an annotation onto a page canvas, scaling its geometry by scaleValue.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Canvas;

public interface IAnnotationRender {

    void onDraw(Context context, Canvas canvas, float scaleValue);
}
