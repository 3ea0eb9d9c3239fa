/*
 * Sends drawing, touch and page updates to one helper per annotation kind, picked from the reader
 * view's currently focused annotation type and, for form widgets, its focused form type. The
 * constructor asks the reader view's registry for a helper class per annotation or widget class
 * and builds each one by reflection; kinds with no registered class leave their field null, and
 * every dispatch skips null helpers. onInit must come first: it stores the reader view, and
 * onDraw, onTouchEvent and setPDFPage return early while that is null. onInit reaches every
 * helper, but each later call reaches at most one.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFCircleAnnotation;
import com.bririzo.core.annotation.CPDFFreetextAnnotation;
import com.bririzo.core.annotation.CPDFHighlightAnnotation;
import com.bririzo.core.annotation.CPDFInkAnnotation;
import com.bririzo.core.annotation.CPDFLineAnnotation;
import com.bririzo.core.annotation.CPDFLinkAnnotation;
import com.bririzo.core.annotation.CPDFRedactAnnotation;
import com.bririzo.core.annotation.CPDFSoundAnnotation;
import com.bririzo.core.annotation.CPDFSquareAnnotation;
import com.bririzo.core.annotation.CPDFSquigglyAnnotation;
import com.bririzo.core.annotation.CPDFStampAnnotation;
import com.bririzo.core.annotation.CPDFStrikeoutAnnotation;
import com.bririzo.core.annotation.CPDFTextAnnotation;
import com.bririzo.core.annotation.CPDFUnderlineAnnotation;
import com.bririzo.core.annotation.form.CPDFCheckboxWidget;
import com.bririzo.core.annotation.form.CPDFComboboxWidget;
import com.bririzo.core.annotation.form.CPDFListboxWidget;
import com.bririzo.core.annotation.form.CPDFPushbuttonWidget;
import com.bririzo.core.annotation.form.CPDFRadiobuttonWidget;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.annotation.form.CPDFTextWidget;
import com.bririzo.core.annotation.form.CPDFUnkownWidget;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.proxy.CPDFAnnotImplRegistry;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.ReaderView;

/**
 * Composite IAnnotAttachHelper: it implements the same interface as the helpers it holds, so
 * callers treat it as one helper while it forwards each call to whichever sub-helper matches the
 * focus.
 */
public class CPDFAnnotAttachHelper implements IAnnotAttachHelper {

    /**
     * Null until onInit runs. Every dispatch method checks it first, and it is the source of the
     * focused type and form type that choose the target helper.
     */
    private CPDFReaderView readerView;
    /**
     * Kept from onInit; the same page view is handed to every sub-helper's onInit at that time.
     */
    private CPDFPageView pageView;
    /**
     * Last page given to setPDFPage. It is recorded only once readerView is set, because
     * setPDFPage returns before assigning it otherwise.
     */
    private CPDFPage tpdfPage;

    /**
     * Each field holds the helper built for one annotation class, e.g. this one for
     * CPDFSquareAnnotation. A field stays null when the registry returns no class for that
     * annotation, or when construction stopped before reaching it.
     */
    private IAnnotAttachHelper squareAnnotAttachHelper;
    private IAnnotAttachHelper circleAnnotAttachHelper;
    private IAnnotAttachHelper lineAnnotAttachHelper;
    private IAnnotAttachHelper freetextAnnotAttachHelper;
    private IAnnotAttachHelper highlightAnnotAttachHelper;
    private IAnnotAttachHelper underlineAnnotAttachHelper;
    private IAnnotAttachHelper strikeoutAnnotAttachHelper;
    private IAnnotAttachHelper squigglyAnnotAttachHelper;
    private IAnnotAttachHelper inkAnnotAttachHelper;
    private IAnnotAttachHelper stampAnnotAttachHelper;
    private IAnnotAttachHelper linkAnnotAttachHelper;
    private IAnnotAttachHelper textAnnotAttachHelper;
    private IAnnotAttachHelper soundAnnotAttachHelper;
    /**
     * Form widget helpers. Dispatch reaches these only when the focused type is WIDGET, and then
     * picks one by the focused form type rather than the annotation type.
     */
    private IAnnotAttachHelper checkboxWidgetAttachHelper;
    private IAnnotAttachHelper radiobuttonWidgetAttachHelper;
    private IAnnotAttachHelper textfieldWidgetAttachHelper;
    private IAnnotAttachHelper signatureWidgetAttachHelper;
    private IAnnotAttachHelper listboxWidgetAttachHelper;
    private IAnnotAttachHelper comboboxWidgetAttachHelper;
    private IAnnotAttachHelper pushButtonWidgetAttachHelper;
    /**
     * Chosen directly by the REDACT focused type, not through the widget switch, although its
     * field sits among the widget helpers.
     */
    private IAnnotAttachHelper redactAnnotAttachHelper;
    /**
     * Reached by the Widget_Unknown form type and built from the class registered for
     * CPDFUnkownWidget.
     */
    private IAnnotAttachHelper unknowWidgetAttachHelper;

    /**
     * Builds sub-helpers only; it does not keep readerView, so the instance stays inert until
     * onInit. The argument must really be a CPDFReaderView, or the cast below throws
     * ClassCastException. Each registered class needs an accessible no-argument constructor for
     * newInstance.
     */
    public CPDFAnnotAttachHelper(ReaderView readerView) {
        // The registry maps annotation and widget classes to helper classes; every lookup below
        // goes through it.
        CPDFAnnotImplRegistry implRegistry = ((CPDFReaderView)readerView).getAnnotImplRegistry();
        // One try block covers all 22 lookups. If, say, the fifth lookup (highlight) throws
        // InstantiationException, the square, circle, line and freetext helpers are already set,
        // but highlight and every helper after it stay null. Later dispatch then does nothing for
        // those kinds.
        try {
            // The raw Class result is cast to IAnnotAttachHelper after instantiation. A registered
            // class that does not implement the interface throws ClassCastException, which neither
            // catch clause handles.
            Class clazz = implRegistry.getAnnotAttachHelper(CPDFSquareAnnotation.class);
            if (clazz != null) {
                squareAnnotAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFCircleAnnotation.class);
            if (clazz != null) {
                circleAnnotAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFLineAnnotation.class);
            if (clazz != null) {
                lineAnnotAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFFreetextAnnotation.class);
            if (clazz != null) {
                freetextAnnotAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFHighlightAnnotation.class);
            if (clazz != null) {
                highlightAnnotAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFUnderlineAnnotation.class);
            if (clazz != null) {
                underlineAnnotAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFStrikeoutAnnotation.class);
            if (clazz != null) {
                strikeoutAnnotAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFSquigglyAnnotation.class);
            if (clazz != null) {
                squigglyAnnotAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFInkAnnotation.class);
            if (clazz != null) {
                inkAnnotAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFStampAnnotation.class);
            if (clazz != null) {
                stampAnnotAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFLinkAnnotation.class);
            if (clazz != null) {
                linkAnnotAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFTextAnnotation.class);
            if (clazz != null) {
                textAnnotAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFSoundAnnotation.class);
            if (clazz != null) {
                soundAnnotAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            // From here on, lookups are keyed by form widget classes; their helpers are dispatched
            // by form type under WIDGET.
            clazz = implRegistry.getAnnotAttachHelper(CPDFCheckboxWidget.class);
            if (clazz != null) {
                checkboxWidgetAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFRadiobuttonWidget.class);
            if (clazz != null) {
                radiobuttonWidgetAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFTextWidget.class);
            if (clazz != null) {
                textfieldWidgetAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFSignatureWidget.class);
            if (clazz != null) {
                signatureWidgetAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFListboxWidget.class);
            if (clazz != null) {
                listboxWidgetAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFComboboxWidget.class);
            if (clazz != null) {
                comboboxWidgetAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFPushbuttonWidget.class);
            if (clazz != null) {
                pushButtonWidgetAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            clazz = implRegistry.getAnnotAttachHelper(CPDFRedactAnnotation.class);
            if (clazz != null) {
                redactAnnotAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
            // Registered under the CPDFUnkownWidget class; dispatched when the focused form type
            // is Widget_Unknown.
            clazz = implRegistry.getAnnotAttachHelper(CPDFUnkownWidget.class);
            if (clazz != null) {
                unknowWidgetAttachHelper = (IAnnotAttachHelper) clazz.newInstance();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws only the focused annotation kind's overlay. It reads the focused type on every call,
     * so a focus change shows up on the next draw without any extra notice to this class.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn before onInit, since there is no reader view to ask for the focus.
        if (readerView == null) {
            return;
        }
        // A focused type matching none of these cases draws nothing, as does a matching case whose
        // helper is null.
        switch (readerView.getCurrentFocusedType()) {
            case SQUARE:
                if (squareAnnotAttachHelper != null) {
                    squareAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case CIRCLE:
                if (circleAnnotAttachHelper != null) {
                    circleAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case LINE:
                if (lineAnnotAttachHelper != null) {
                    lineAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case FREETEXT:
                if (freetextAnnotAttachHelper != null) {
                    freetextAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case HIGHLIGHT:
                if (highlightAnnotAttachHelper != null) {
                    highlightAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case UNDERLINE:
                if (underlineAnnotAttachHelper != null) {
                    underlineAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case STRIKEOUT:
                if (strikeoutAnnotAttachHelper != null) {
                    strikeoutAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case SQUIGGLY:
                if (squigglyAnnotAttachHelper != null) {
                    squigglyAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case INK:
                if (inkAnnotAttachHelper != null) {
                    inkAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case STAMP:
                if (stampAnnotAttachHelper != null) {
                    stampAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case LINK:
                if (linkAnnotAttachHelper != null) {
                    linkAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case TEXT:
                if (textAnnotAttachHelper != null) {
                    textAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case SOUND:
                if (soundAnnotAttachHelper != null) {
                    soundAnnotAttachHelper.onDraw(canvas);
                }
                break;
            case REDACT:
                if (redactAnnotAttachHelper != null) {
                    redactAnnotAttachHelper.onDraw(canvas);
                }
                break;
            // Widgets share one annotation type, so a second switch on the focused form type picks
            // the helper; e.g. WIDGET with Widget_ComboBox draws through
            // comboboxWidgetAttachHelper.
            case WIDGET:
                switch (readerView.getCurrentFocusedFormType()) {
                    // A form type matching no case here draws nothing.
                    case Widget_Unknown:
                        if (unknowWidgetAttachHelper != null) {
                            unknowWidgetAttachHelper.onDraw(canvas);
                        }
                        break;
                    case Widget_TextField:
                        if (textfieldWidgetAttachHelper != null) {
                            textfieldWidgetAttachHelper.onDraw(canvas);
                        }
                        break;
                    case Widget_ComboBox:
                        if (comboboxWidgetAttachHelper != null) {
                            comboboxWidgetAttachHelper.onDraw(canvas);
                        }
                        break;
                    case Widget_ListBox:
                        if (listboxWidgetAttachHelper != null) {
                            listboxWidgetAttachHelper.onDraw(canvas);
                        }
                        break;
                    case Widget_CheckBox:
                        if (checkboxWidgetAttachHelper != null) {
                            checkboxWidgetAttachHelper.onDraw(canvas);
                        }
                        break;
                    case Widget_RadioButton:
                        if (radiobuttonWidgetAttachHelper != null) {
                            radiobuttonWidgetAttachHelper.onDraw(canvas);
                        }
                        break;
                    case Widget_PushButton:
                        if (pushButtonWidgetAttachHelper != null) {
                            pushButtonWidgetAttachHelper.onDraw(canvas);
                        }
                        break;
                    case Widget_SignatureFields:
                        if (signatureWidgetAttachHelper != null) {
                            signatureWidgetAttachHelper.onDraw(canvas);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Must run before the other three methods, which all need readerView. Unlike them, it reaches
     * each non-null sub-helper whatever the focus, so every helper is ready before it is ever
     * selected.
     */
    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        // Stored before forwarding, so the early-return checks in the other methods pass once this
        // method has run.
        this.readerView = readerView;
        this.pageView = pageView;
        // All 22 helpers are given the same reader view and page view; the order of these calls
        // does not depend on focus.
        if (squareAnnotAttachHelper != null) {
            squareAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (circleAnnotAttachHelper != null) {
            circleAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (lineAnnotAttachHelper != null) {
            lineAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (freetextAnnotAttachHelper != null) {
            freetextAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (highlightAnnotAttachHelper != null) {
            highlightAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (underlineAnnotAttachHelper != null) {
            underlineAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (strikeoutAnnotAttachHelper != null) {
            strikeoutAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (squigglyAnnotAttachHelper != null) {
            squigglyAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (inkAnnotAttachHelper != null) {
            inkAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (stampAnnotAttachHelper != null) {
            stampAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (linkAnnotAttachHelper != null) {
            linkAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (textAnnotAttachHelper != null) {
            textAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (soundAnnotAttachHelper != null) {
            soundAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (checkboxWidgetAttachHelper != null) {
            checkboxWidgetAttachHelper.onInit(readerView, pageView);
        }
        if (radiobuttonWidgetAttachHelper != null) {
            radiobuttonWidgetAttachHelper.onInit(readerView, pageView);
        }
        if (textfieldWidgetAttachHelper != null) {
            textfieldWidgetAttachHelper.onInit(readerView, pageView);
        }
        if (signatureWidgetAttachHelper != null) {
            signatureWidgetAttachHelper.onInit(readerView, pageView);
        }
        if (listboxWidgetAttachHelper != null) {
            listboxWidgetAttachHelper.onInit(readerView, pageView);
        }
        if (comboboxWidgetAttachHelper != null) {
            comboboxWidgetAttachHelper.onInit(readerView, pageView);
        }
        if (pushButtonWidgetAttachHelper != null) {
            pushButtonWidgetAttachHelper.onInit(readerView, pageView);
        }
        if (redactAnnotAttachHelper != null) {
            redactAnnotAttachHelper.onInit(readerView, pageView);
        }
        if (unknowWidgetAttachHelper != null) {
            unknowWidgetAttachHelper.onInit(readerView, pageView);
        }
    }

    /**
     * Returns the focused helper's result, so it reports consumption for exactly one helper. It
     * returns false before onInit, for a focused type or form type that matches no case, and when
     * the matching helper is null.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Defaults to false, which is what every path that skips a helper returns.
        boolean result = false;
        if (readerView == null) {
            return result;
        }
        // Example: focus INK with a registered ink helper returns whatever that helper's
        // onTouchEvent returns; with no ink class in the registry the field is null and the result
        // stays false.
        switch (readerView.getCurrentFocusedType()) {
            case SQUARE:
                if (squareAnnotAttachHelper != null) {
                   result = squareAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case CIRCLE:
                if (circleAnnotAttachHelper != null) {
                    result = circleAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case LINE:
                if (lineAnnotAttachHelper != null) {
                    result = lineAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case FREETEXT:
                if (freetextAnnotAttachHelper != null) {
                    result = freetextAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case HIGHLIGHT:
                if (highlightAnnotAttachHelper != null) {
                    result = highlightAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case UNDERLINE:
                if (underlineAnnotAttachHelper != null) {
                    result = underlineAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case STRIKEOUT:
                if (strikeoutAnnotAttachHelper != null) {
                    result = strikeoutAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case SQUIGGLY:
                if (squigglyAnnotAttachHelper != null) {
                    result = squigglyAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case INK:
                if (inkAnnotAttachHelper != null) {
                    result = inkAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case STAMP:
                if (stampAnnotAttachHelper != null) {
                    result = stampAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case LINK:
                if (linkAnnotAttachHelper != null) {
                    result = linkAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case TEXT:
                if (textAnnotAttachHelper != null) {
                    result = textAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case SOUND:
                if (soundAnnotAttachHelper != null) {
                    result = soundAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            case REDACT:
                if (redactAnnotAttachHelper != null) {
                    result = redactAnnotAttachHelper.onTouchEvent(event);
                }
                break;
            // Widget touches go through the form type; e.g. Widget_CheckBox sends the event to
            // checkboxWidgetAttachHelper alone.
            case WIDGET:
                switch (readerView.getCurrentFocusedFormType()) {
                    case Widget_Unknown:
                        if (unknowWidgetAttachHelper != null) {
                            result = unknowWidgetAttachHelper.onTouchEvent(event);
                        }
                        break;
                    case Widget_TextField:
                        if (textfieldWidgetAttachHelper != null) {
                            result = textfieldWidgetAttachHelper.onTouchEvent(event);
                        }
                        break;
                    case Widget_ComboBox:
                        if (comboboxWidgetAttachHelper != null) {
                            result = comboboxWidgetAttachHelper.onTouchEvent(event);
                        }
                        break;
                    case Widget_ListBox:
                        if (listboxWidgetAttachHelper != null) {
                            result = listboxWidgetAttachHelper.onTouchEvent(event);
                        }
                        break;
                    case Widget_CheckBox:
                        if (checkboxWidgetAttachHelper != null) {
                            result = checkboxWidgetAttachHelper.onTouchEvent(event);
                        }
                        break;
                    case Widget_RadioButton:
                        if (radiobuttonWidgetAttachHelper != null) {
                            result = radiobuttonWidgetAttachHelper.onTouchEvent(event);
                        }
                        break;
                    case Widget_PushButton:
                        if (pushButtonWidgetAttachHelper != null) {
                            result = pushButtonWidgetAttachHelper.onTouchEvent(event);
                        }
                        break;
                    case Widget_SignatureFields:
                        if (signatureWidgetAttachHelper != null) {
                            result = signatureWidgetAttachHelper.onTouchEvent(event);
                        }
                        break;
                }
                break;
        }
        // A single return covers every case, so any true value comes only from the one helper that
        // handled the event.
        return result;
    }

    /**
     * Hands the page only to the focused helper; the others keep whatever page they had before. If
     * focus later moves from SQUARE to INK, the ink helper has not received this page through this
     * method until setPDFPage is called again.
     */
    @Override
    public void setPDFPage(CPDFPage tpdfPage) {
        // Returning here before the assignment means a page passed before onInit is dropped and
        // not kept in tpdfPage.
        if (readerView == null) {
            return;
        }
        this.tpdfPage = tpdfPage;
        // Same dispatch as onDraw: an unmatched focused type, or a null helper, still records the
        // page but forwards it to nothing.
        switch (readerView.getCurrentFocusedType()) {
            case SQUARE:
                if (squareAnnotAttachHelper != null) {
                    squareAnnotAttachHelper.setPDFPage(tpdfPage);
                }
                break;
            case CIRCLE:
                if (circleAnnotAttachHelper != null) {
                    circleAnnotAttachHelper.setPDFPage(tpdfPage);
                }
                break;
            case LINE:
                if (lineAnnotAttachHelper != null) {
                    lineAnnotAttachHelper.setPDFPage(tpdfPage);
                }
                break;
            case FREETEXT:
                if (freetextAnnotAttachHelper != null) {
                    freetextAnnotAttachHelper.setPDFPage(tpdfPage);
                }
                break;
            case HIGHLIGHT:
                if (highlightAnnotAttachHelper != null) {
                    highlightAnnotAttachHelper.setPDFPage(tpdfPage);
                }
                break;
            case UNDERLINE:
                if (underlineAnnotAttachHelper != null) {
                    underlineAnnotAttachHelper.setPDFPage(tpdfPage);
                }
                break;
            case STRIKEOUT:
                if (strikeoutAnnotAttachHelper != null) {
                    strikeoutAnnotAttachHelper.setPDFPage(tpdfPage);
                }
                break;
            case SQUIGGLY:
                if (squigglyAnnotAttachHelper != null) {
                    squigglyAnnotAttachHelper.setPDFPage(tpdfPage);
                }
                break;
            case INK:
                if (inkAnnotAttachHelper != null) {
                    inkAnnotAttachHelper.setPDFPage(tpdfPage);
                }
                break;
            case STAMP:
                if (stampAnnotAttachHelper != null) {
                    stampAnnotAttachHelper.setPDFPage(tpdfPage);
                }
                break;
            case LINK:
                if (linkAnnotAttachHelper != null) {
                    linkAnnotAttachHelper.setPDFPage(tpdfPage);
                }
                break;
            case TEXT:
                if (textAnnotAttachHelper != null) {
                    textAnnotAttachHelper.setPDFPage(tpdfPage);
                }
                break;
            case SOUND:
                if (soundAnnotAttachHelper != null) {
                    soundAnnotAttachHelper.setPDFPage(tpdfPage);
                }
                break;
            case REDACT:
                if (redactAnnotAttachHelper != null) {
                    redactAnnotAttachHelper.setPDFPage(tpdfPage);
                }
                break;
            // For widgets the page goes to the helper picked by the focused form type; an
            // unmatched form type forwards it nowhere.
            case WIDGET:
                switch (readerView.getCurrentFocusedFormType()) {
                    case Widget_Unknown:
                        if (unknowWidgetAttachHelper != null) {
                            unknowWidgetAttachHelper.setPDFPage(tpdfPage);
                        }
                        break;
                    case Widget_TextField:
                        if (textfieldWidgetAttachHelper != null) {
                            textfieldWidgetAttachHelper.setPDFPage(tpdfPage);
                        }
                        break;
                    case Widget_ComboBox:
                        if (comboboxWidgetAttachHelper != null) {
                            comboboxWidgetAttachHelper.setPDFPage(tpdfPage);
                        }
                        break;
                    case Widget_ListBox:
                        if (listboxWidgetAttachHelper != null) {
                            listboxWidgetAttachHelper.setPDFPage(tpdfPage);
                        }
                        break;
                    case Widget_CheckBox:
                        if (checkboxWidgetAttachHelper != null) {
                            checkboxWidgetAttachHelper.setPDFPage(tpdfPage);
                        }
                        break;
                    case Widget_RadioButton:
                        if (radiobuttonWidgetAttachHelper != null) {
                            radiobuttonWidgetAttachHelper.setPDFPage(tpdfPage);
                        }
                        break;
                    case Widget_PushButton:
                        if (pushButtonWidgetAttachHelper != null) {
                            pushButtonWidgetAttachHelper.setPDFPage(tpdfPage);
                        }
                        break;
                    case Widget_SignatureFields:
                        if (signatureWidgetAttachHelper != null) {
                            signatureWidgetAttachHelper.setPDFPage(tpdfPage);
                        }
                        break;
                }
                break;
        }
    }
}
