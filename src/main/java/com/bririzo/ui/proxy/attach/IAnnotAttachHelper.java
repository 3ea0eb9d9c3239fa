/*
 * Contract for page-level helpers: onInit binds the reader and page views, setPDFPage binds the
 * document page, and onDraw and onTouchEvent handle drawing and input.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public interface IAnnotAttachHelper {

    void onInit(CPDFReaderView parentView, CPDFPageView pageView);

    void onDraw(Canvas canvas);

    boolean onTouchEvent(MotionEvent event);

    void setPDFPage(CPDFPage tpdfPage);
}
