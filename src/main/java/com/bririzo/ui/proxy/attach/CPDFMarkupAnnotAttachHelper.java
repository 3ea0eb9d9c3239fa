/*
 * Routes a page view's touch input to its selection helper and acts as that helper's selection
 * callback. It is the base for the text-markup helpers. onInit must run before any touch, because
 * it takes the reader attribute and the selection helper from the views. setPDFPage supplies the
 * page that subclasses write annotations into. Here the callbacks do little: startSelect only
 * reports an error when a valid text page has no characters, and endSelecting returns true.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.IPDFErrorMessageCallback;
import com.bririzo.ui.widget.selection.ISelectionHelper;

import java.util.List;

public class CPDFMarkupAnnotAttachHelper implements IAnnotAttachHelper, ISelectionHelper.ISelectCallback {



    protected CPDFReaderAttribute readerAttribute;
    protected ISelectionHelper selectionHelper;
    protected CPDFReaderView readerView;
    protected CPDFPageView pageView;
    /**
     * Page given by setPDFPage; this class only stores it, and subclasses read it when they create
     * annotations.
     */
    protected CPDFPage tpdfPage;


    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        this.readerView = readerView;
        this.pageView = pageView;
        readerAttribute = readerView.getReaderAttribute();
        selectionHelper = pageView.getSelectionHelper();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Without a selection helper every event is declined; otherwise the helper decides, with
        // this object passed as its callback.
        return selectionHelper != null && selectionHelper.onSelectTouchEvent(e, this);
    }

    @Override
    public void onDraw(Canvas canvas) {

    }

    @Override
    public void setPDFPage(CPDFPage tpdfPage) {
        this.tpdfPage = tpdfPage;
    }

    @Override
    public boolean startSelect(CPDFPage page, List<CPDFTextSelection> textPageSelections) {
        if(page != null && page.isValid()) {
            CPDFTextPage textPage = page.getTextPage();
            // A valid text page with a character count of zero or less has nothing to select, so
            // NO_TEXT_ON_PAGE is sent to the error callback; a null or invalid text page reports
            // nothing.
            if (textPage != null && textPage.isValid() && textPage.getCountChars() <= 0) {
                //no text on page
                if (readerView != null) {
                    IPDFErrorMessageCallback pdfErrorMessageCallback = readerView.getPdfErrorMessageCallback();
                    if (pdfErrorMessageCallback != null) {
                        pdfErrorMessageCallback.onError(IPDFErrorMessageCallback.ErrorId.NO_TEXT_ON_PAGE);
                    }
                }
            }
        }
        // Returns false whether or not the error was reported.
        return false;
    }

    @Override
    public boolean selecting(CPDFPage page, List<CPDFTextSelection> textPageSelections) {
        return false;
    }

    @Override
    public boolean endSelecting(CPDFPage page, List<CPDFTextSelection> textPageSelections) {
        return true;
    }
}
