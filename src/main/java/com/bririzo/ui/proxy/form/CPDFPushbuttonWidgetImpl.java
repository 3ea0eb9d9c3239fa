/*
 * Runs a push button's PDF action when it is tapped in form-fill mode, and hands form-edit taps to
 * the base widget handling when editing is allowed. In fill mode, onSingleTapUp reads the button's
 * action into the action field and then calls doAction, which works on that stored field rather
 * than on a parameter. So doAction does nothing until a fill-mode tap has stored an action. URI
 * actions open through a utility callback that reports failures to the reader's error callback.
 * Named and GoTo actions change the displayed page index. onInit must run first so that
 * pushbuttonWidget is set.
 */
package com.bririzo.ui.proxy.form;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFPushbuttonWidget;
import com.bririzo.core.document.CPDFDestination;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.document.action.CPDFAction;
import com.bririzo.core.document.action.CPDFGoToAction;
import com.bririzo.core.document.action.CPDFNamedAction;
import com.bririzo.core.document.action.CPDFUriAction;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.IPDFErrorMessageCallback;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFCommomUtils;

/**
 * <p>Implementation class for a push button form widget.</p>
 * <p>The "Submit" and "Reset" buttons in the forms.</p>
 */
public class CPDFPushbuttonWidgetImpl extends CPDFWidgetDefaultImpl {

    /**
     * Named-action strings that doAction matches against getNamedAction(); being compile-time
     * constants, they can serve as switch labels.
     */
    public static final String FirstPage = "FirstPage";
    public static final String LastPage = "LastPage";
    public static final String NextPage = "NextPage";
    public static final String PrevPage = "PrevPage";

    private CPDFPushbuttonWidget pushbuttonWidget;
    /**
     * Refreshed from the widget on each fill-mode tap and read by doAction.
     */
    private CPDFAction action;

    /**
     * Dispatches on the stored action's type; action types other than URI, Named and GoTo fall to
     * default and change nothing.
     */
    public void doAction(@NonNull CPDFDocument pdfDocument) {
        if (action != null) {
            switch (action.getActionType()) {
                case PDFActionType_URI:
                    CPDFUriAction uriAction = (CPDFUriAction) action;
                    // A URI action with no URI reports INVALID_LINK, but only when the reader is a
                    // CPDFReaderView with a registered error callback, then returns without
                    // opening anything.
                    if (uriAction.getUri() == null) {
                        if (readerView != null && readerView instanceof CPDFReaderView) {
                            CPDFReaderView cpdfReaderView = (CPDFReaderView) readerView;
                            IPDFErrorMessageCallback pdfErrorMessageCallback = cpdfReaderView.getPdfErrorMessageCallback();
                            if (pdfErrorMessageCallback != null) {
                                pdfErrorMessageCallback.onError(IPDFErrorMessageCallback.ErrorId.INVALID_LINK);
                            }
                        }
                        return;
                    }
                    // The callback reports failure to open a website or an email app as
                    // NO_BROWSE_APP or NO_EMAIL_APP; success callbacks do nothing.
                    CPDFCommomUtils.doUriAction(readerView.getContext(), uriAction.getUri(), new CPDFCommomUtils.OnUriActionCallback() {
                        @Override
                        public void onGotoWebsiteSucc() { }

                        @Override
                        public void onGotoWebsiteFailed() {
                            if (readerView != null && readerView instanceof CPDFReaderView) {
                                CPDFReaderView cpdfReaderView = (CPDFReaderView) readerView;
                                IPDFErrorMessageCallback pdfErrorMessageCallback = cpdfReaderView.getPdfErrorMessageCallback();
                                if (pdfErrorMessageCallback != null) {
                                    pdfErrorMessageCallback.onError(IPDFErrorMessageCallback.ErrorId.NO_BROWSE_APP);
                                }
                            }
                        }

                        @Override
                        public void onGotoEmailSucc() { }

                        @Override
                        public void onGotoEmailFailed() {
                            if (readerView != null && readerView instanceof CPDFReaderView) {
                                CPDFReaderView cpdfReaderView = (CPDFReaderView) readerView;
                                IPDFErrorMessageCallback pdfErrorMessageCallback = cpdfReaderView.getPdfErrorMessageCallback();
                                if (pdfErrorMessageCallback != null) {
                                    pdfErrorMessageCallback.onError(IPDFErrorMessageCallback.ErrorId.NO_EMAIL_APP);
                                }
                            }
                        }
                    });
                    break;
                    
                case PDFActionType_Named:
                    CPDFNamedAction namedAction = (CPDFNamedAction) action;
                    // Names other than the four constants match no case and leave the page
                    // unchanged.
                    switch (namedAction.getNamedAction()) {
                        case LastPage:
                            // Page indices are zero-based, so with 10 pages this shows index 9.
                            readerView.setDisplayPageIndex(readerView.getPageCount() - 1);
                            break;
                        case PrevPage:
                            // Steps relative to the page this widget sits on, not the reader's
                            // current page; from page 3 this requests page 2.
                            readerView.setDisplayPageIndex(pageView.getPageNum() - 1);
                            break;
                        case NextPage:
                            readerView.setDisplayPageIndex(pageView.getPageNum() + 1);
                            break;
                        case FirstPage:
                            readerView.setDisplayPageIndex(0);
                            break;
                    }
                    break;
                case PDFActionType_GoTo:
                    // The destination is resolved against the given document; a null result leaves
                    // the view where it is.
                    CPDFDestination destination = ((CPDFGoToAction) action).getDestination(pdfDocument);
                    if (destination != null) {
                        readerView.setDisplayPageIndex(destination.getPageIndex());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onInit(@NonNull ReaderView readerView, @NonNull PageView pageView, @Nullable CPDFPage cpdfPage, @NonNull CPDFAnnotation cpdfAnnotation) {
        super.onInit(readerView, pageView, cpdfPage, cpdfAnnotation);
        this.pushbuttonWidget = (CPDFPushbuttonWidget) cpdfAnnotation;
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        // Taps outside the widget's area, or in neither edit nor fill mode, return false so the
        // tap is not consumed here.
        if (area != null && area.contains(x, y)) {
            CPDFReaderView.CheckFocusType type = checkFocusType();
            if (type == CPDFReaderView.CheckFocusType.FORM_EDIT) {
                if (pushbuttonWidget != null && readerView != null && readerView instanceof CPDFReaderView && canEditWidget()){
                    return super.onSingleTapUp(x, y);
                }
            } else if (type == CPDFReaderView.CheckFocusType.FORM_FILL) {
                // The action is re-read on every tap, so changes to the button's action take
                // effect on the next tap.
                action = pushbuttonWidget.getButtonAction();
                if (action != null && action.isValid() && readerView != null && readerView instanceof CPDFReaderView) {
                    CPDFReaderView cpdfReaderView = (CPDFReaderView) this.readerView;
                    CPDFDocument pdfDocument = cpdfReaderView.getPDFDocument();
                    doAction(pdfDocument);
                    // Returning true consumes the tap only when a valid action ran; an invalid or
                    // missing action falls through to false.
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public CPDFPushbuttonWidget onGetAnnotation() {
        return pushbuttonWidget;
    }
}
