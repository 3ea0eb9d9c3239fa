/*
 * Builds one attribute holder for each annotation and form-field type, all given the same module
 * name, and forwards the load, store and fetcher-setting calls to eighteen of them. Callers first
 * pass a fetcher to setAttributeDataFetcher, then call onload to fill the holders from storage.
 * They then read or change values through the getters and call onstore to write them back.
 */
package com.bririzo.ui.attribute;

import android.content.Context;

import com.bririzo.ui.attribute.form.CPDFCheckboxAttr;
import com.bririzo.ui.attribute.form.CPDFComboboxAttr;
import com.bririzo.ui.attribute.form.CPDFListboxAttr;
import com.bririzo.ui.attribute.form.CPDFPushButtonAttr;
import com.bririzo.ui.attribute.form.CPDFRadiobuttonAttr;
import com.bririzo.ui.attribute.form.CPDFSignatureWidgetAttr;
import com.bririzo.ui.attribute.form.CPDFTextfieldAttr;

public class CPDFAnnotAttribute implements IAttributeCallback {

    private Context context;

    /**
     * Passed to the holders and from them to the fetcher. With CPDFAttributeDataFether it becomes
     * the SharedPreferences file name, so the holders share one preference file and are kept apart
     * only by their key prefixes, such as circle_ or ink_.
     */
    private String moduleName = "TAnnnotation";

    private CPDFHighlightAttr highlightAttr;
    private CPDFStrikeoutAttr strikeoutAttr;
    private CPDFUnderlineAttr underlineAttr;
    private CPDFSquigglyAttr squigglyAttr;
    private CPDFInkAttr inkAttr;
    private CPDFSquareAttr squareAttr;
    private CPDFCircleAttr circleAttr;
    private CPDFLineAttr lineAttr;
    private CPDFFreetextAttr freetextAttr;
    private CPDFStampAttr stampAttr;
    private CPDFRedactionAttr redactionAttr;

    private CPDFCheckboxAttr checkboxAttr;
    private CPDFRadiobuttonAttr radiobuttonAttr;
    private CPDFTextfieldAttr textfieldAttr;
    private CPDFSignatureWidgetAttr signatureWidgetAttr;
    private CPDFListboxAttr listboxAttr;
    private CPDFComboboxAttr comboboxAttr;
    private CPDFTextAttr textAttr;
    private CPDFPushButtonAttr pushButtonAttr;

    /**
     * Creating the holders reads nothing from storage. Stored values arrive only when onload runs
     * after a fetcher has been set.
     */
    public CPDFAnnotAttribute(Context context) {
        this.context = context;
        highlightAttr = new CPDFHighlightAttr(moduleName);
        strikeoutAttr = new CPDFStrikeoutAttr(moduleName);
        underlineAttr = new CPDFUnderlineAttr(moduleName);
        squigglyAttr = new CPDFSquigglyAttr(moduleName);
        inkAttr = new CPDFInkAttr(moduleName);
        squareAttr = new CPDFSquareAttr(moduleName);
        circleAttr = new CPDFCircleAttr(moduleName);
        lineAttr = new CPDFLineAttr(moduleName);
        freetextAttr = new CPDFFreetextAttr(moduleName);
        stampAttr = new CPDFStampAttr();
        redactionAttr = new CPDFRedactionAttr(moduleName);

        checkboxAttr = new CPDFCheckboxAttr(moduleName);
        radiobuttonAttr = new CPDFRadiobuttonAttr(moduleName);
        textfieldAttr = new CPDFTextfieldAttr(moduleName);
        signatureWidgetAttr = new CPDFSignatureWidgetAttr(moduleName);
        listboxAttr = new CPDFListboxAttr(moduleName);
        comboboxAttr = new CPDFComboboxAttr(moduleName);
        textAttr = new CPDFTextAttr(moduleName);
        pushButtonAttr = new CPDFPushButtonAttr(moduleName);
    }

    /**
     * The getters return the held instances themselves. Changes made through a holder's setters
     * are therefore what a later onstore writes.
     */
    public CPDFCheckboxAttr getCheckboxAttr() {
        return checkboxAttr;
    }

    public CPDFCircleAttr getCircleAttr() {
        return circleAttr;
    }

    public CPDFComboboxAttr getComboboxAttr() {
        return comboboxAttr;
    }

    public CPDFFreetextAttr getFreetextAttr() {
        return freetextAttr;
    }

    public CPDFHighlightAttr getHighlightAttr() {
        return highlightAttr;
    }

    public CPDFInkAttr getInkAttr() {
        return inkAttr;
    }

    public CPDFLineAttr getLineAttr() {
        return lineAttr;
    }

    public CPDFListboxAttr getListboxAttr() {
        return listboxAttr;
    }

    public CPDFPushButtonAttr getPushButtonAttr() {
        return pushButtonAttr;
    }

    public CPDFRadiobuttonAttr getRadiobuttonAttr() {
        return radiobuttonAttr;
    }

    public CPDFRedactionAttr getRedactionAttr() {
        return redactionAttr;
    }

    public CPDFSignatureWidgetAttr getSignatureWidgetAttr() {
        return signatureWidgetAttr;
    }

    public CPDFSquareAttr getSquareAttr() {
        return squareAttr;
    }

    public CPDFSquigglyAttr getSquigglyAttr() {
        return squigglyAttr;
    }

    public CPDFStampAttr getStampAttr() {
        return stampAttr;
    }

    public CPDFStrikeoutAttr getStrikeoutAttr() {
        return strikeoutAttr;
    }

    public CPDFTextAttr getTextAttr() {
        return textAttr;
    }

    public CPDFTextfieldAttr getTextfieldAttr() {
        return textfieldAttr;
    }

    public CPDFUnderlineAttr getUnderlineAttr() {
        return underlineAttr;
    }

    /**
     * The holders shown read their fetcher field without a null check. setAttributeDataFetcher
     * must run before this, or the first such holder fails with a NullPointerException.
     */
    @Override
    public void onload() {
        highlightAttr.onload();
        strikeoutAttr.onload();
        underlineAttr.onload();
        squigglyAttr.onload();
        inkAttr.onload();
        squareAttr.onload();
        circleAttr.onload();
        lineAttr.onload();
        freetextAttr.onload();
        redactionAttr.onload();
        checkboxAttr.onload();;
        radiobuttonAttr.onload();;
        textfieldAttr.onload();;
        signatureWidgetAttr.onload();;
        listboxAttr.onload();
        comboboxAttr.onload();
        textAttr.onload();
        pushButtonAttr.onload();;
    }

    /**
     * Writes each holder's current values back through the shared fetcher. With
     * CPDFAttributeDataFether each value is committed separately, so one call here makes one
     * synchronous write per key.
     */
    @Override
    public void onstore() {
        highlightAttr.onstore();
        strikeoutAttr.onstore();
        underlineAttr.onstore();
        squigglyAttr.onstore();
        inkAttr.onstore();
        squareAttr.onstore();
        circleAttr.onstore();
        lineAttr.onstore();
        freetextAttr.onstore();
        redactionAttr.onstore();
        checkboxAttr.onstore();
        radiobuttonAttr.onstore();
        textfieldAttr.onstore();
        signatureWidgetAttr.onstore();
        listboxAttr.onstore();
        comboboxAttr.onstore();
        textAttr.onstore();
        pushButtonAttr.onstore();
    }

    /**
     * The null check runs before any holder is touched. A null argument therefore throws without
     * leaving some holders updated and others not.
     */
    public void setAttributeDataFetcher(IAttributeDataFether attributeDataFether) {
        if (attributeDataFether == null) {
            throw new IllegalArgumentException("attributeDataFether is null!");
        }
        highlightAttr.setAttributeDataFetcher(attributeDataFether);
        strikeoutAttr.setAttributeDataFetcher(attributeDataFether);
        underlineAttr.setAttributeDataFetcher(attributeDataFether);
        squigglyAttr.setAttributeDataFetcher(attributeDataFether);
        inkAttr.setAttributeDataFetcher(attributeDataFether);
        squareAttr.setAttributeDataFetcher(attributeDataFether);
        circleAttr.setAttributeDataFetcher(attributeDataFether);
        lineAttr.setAttributeDataFetcher(attributeDataFether);
        freetextAttr.setAttributeDataFetcher(attributeDataFether);
        redactionAttr.setAttributeDataFetcher(attributeDataFether);
        checkboxAttr.setAttributeDataFetcher(attributeDataFether);;
        radiobuttonAttr.setAttributeDataFetcher(attributeDataFether);;
        textfieldAttr.setAttributeDataFetcher(attributeDataFether);;
        signatureWidgetAttr.setAttributeDataFetcher(attributeDataFether);;
        listboxAttr.setAttributeDataFetcher(attributeDataFether);;
        comboboxAttr.setAttributeDataFetcher(attributeDataFether);;
        textAttr.setAttributeDataFetcher(attributeDataFether);;
        pushButtonAttr.setAttributeDataFetcher(attributeDataFether);;
    }
}
