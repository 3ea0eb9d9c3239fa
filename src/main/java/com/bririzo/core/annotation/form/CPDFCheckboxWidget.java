/*
 * Wraps a native checkbox form widget handle and keeps Java-side copies of its style and checked
 * state, which are read from native once at construction. Each setter writes to native first and
 * updates its cached copy only when that write succeeds, so each getter returns the last
 * successful value without calling native again. When the new value differs from the cached one, a
 * change listener is notified before the native write. TPDFCheckboxWidgetAttr snapshots the rect,
 * style and checked state for undo, and restores them with change notification switched off.
 */
package com.bririzo.core.annotation.form;

import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;

public class CPDFCheckboxWidget extends CPDFWidget {

    /**
     * CheckboxWidget style type.
     */
    public enum CheckboxStyle {
        /**
         * Check mark
         */
        CHECKBOX_TICK(0),
        /**
         * Small circle
         */
        CHECKBOX_CIRCLE(1);

        public final int id;

        CheckboxStyle(int id) {
            this.id = id;
        }


        /**
         * Maps a native style id to its constant by scanning values(). Any unknown id falls back
         * to CHECKBOX_TICK, so an id of 5 yields CHECKBOX_TICK rather than null.
         */
        public static CheckboxStyle valueOf(int id) {
            for (CheckboxStyle type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return CHECKBOX_TICK;
        }
    }

    /**
     * Cached value read in the constructor. It changes only through a successful setCheckBoxStyle;
     * resetForm does not refresh it.
     */
    private CheckboxStyle checkboxStyle;
    /**
     * Cached checked state, refreshed by a successful setChecked or resetForm.
     */
    private boolean isChecked;

    private CPDFCheckboxWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_CheckBox);
        checkboxStyle = CheckboxStyle.valueOf(nativeGetCheckBoxStyle(annotPtr));
        isChecked = nativeIsChecked(annotPtr);
    }

    /**
     * Set checked state of Check Box Widget
     *
     * @param checked True for checked, otherwise False.
     * @return Return whether action successful
     */
    public boolean setChecked(boolean checked) {
        if (!isValid()){
            return false;
        }
        // Notifies only when the value actually differs, a listener is set and needListener is on.
        // The undo apply switches needListener off so that restoring state is not reported as a
        // new change.
        if (checked != isChecked && onAnnotationChanged!= null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        boolean checkBool = nativeSetChecked(annotPtr, checked);
        // Updating the cache only on native success keeps isChecked() matched to the document.
        if (checkBool){
            this.isChecked = checked;
        }
        return checkBool;
    }

    /**
     * Whether the CheckBox Widget is selected
     *
     * @return Return whether the checkboxWidget is selected
     */
    public boolean isChecked() {
        if (!isValid()){
            return false;
        }
        // Returns the cached value, not a fresh native read.
        return isChecked;
    }

    /**
     * Set CheckboxWidget style
     *
     * @param style the CheckboxStyle to apply
     * @return Return whether set successful
     */
    public boolean setCheckBoxStyle(final CheckboxStyle style) {
        if (!isValid()){
            return false;
        }
        if (style != checkboxStyle && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        boolean styleBool = nativeSetCheckBoxStyle(annotPtr, style.id);
        if (styleBool){
            this.checkboxStyle = style;
        }
        return styleBool;
    }

    /**
     * Get the current style of the checkboxWidget
     *
     * @return CheckboxStyle
     */
    public CheckboxStyle getCheckBoxStyle() {
        if (!isValid()){
            // Returns null for an invalid widget, so callers must handle null.
            return null;
        }
        return checkboxStyle;
    }

    private native boolean nativeIsChecked(long annotPtr);

    private native int nativeGetCheckBoxStyle(long annotPtr);

    private native boolean nativeSetCheckBoxStyle(long annotPtr, int style);

    private native boolean nativeSetChecked(long annotPtr, boolean checked);

    @Override
    public boolean resetForm() {
        if (!isValid()){
            return false;
        }
        boolean reset = nativeResetForm(annotPtr);
        if (reset) {
            // A native reset may change the checked state, so it is re-read here to keep the cache
            // in sync.
            isChecked = nativeIsChecked(annotPtr);
        }
        return reset;
    }

    /**
     * Delegates to the base class check color, which is the mark drawn inside the box.
     */
    public boolean setColor(int color) {
        return super.setCheckColor(color);
    }

    public int getColor() {
        return super.getCheckColor();
    }

    private native boolean nativeResetForm(long annotPtr);


    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        // Captures the current state as an undo snapshot.
        return new TPDFCheckboxWidgetAttr(this);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {
        // Dispatches to the attr so that it can check the widget type and apply its own fields.
        attr.applyAnnotationAttr(this);
    }


    public static class TPDFCheckboxWidgetAttr extends CPDFAnnotationUndoAttr {

        private final boolean isChecked;
        private final CheckboxStyle checkboxStyle;
        /**
         * A separate RectF is filled by copying in the constructor, so later changes to the widget
         * rect leave the snapshot unchanged.
         */
        private final RectF area = new RectF();

        public TPDFCheckboxWidgetAttr(CPDFCheckboxWidget annotation) {
            super(annotation);
            area.set(annotation.getRect());
            checkboxStyle = annotation.getCheckBoxStyle();
            isChecked = annotation.isChecked();
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            // Attributes from this snapshot are applied only to checkbox widgets. Any other
            // annotation is silently ignored.
            if (annotation instanceof CPDFCheckboxWidget) {
                CPDFCheckboxWidget widget = (CPDFCheckboxWidget) annotation;
                // Listening is off while base attributes, checked state, style and rect are
                // restored in order, and it is switched back on at the end.
                widget.setNeedListen(false);
                super.applyAnnotationAttr(widget);
                widget.setChecked(isChecked);
                widget.setCheckBoxStyle(checkboxStyle);
                widget.setRect(area);
                widget.setNeedListen(true);
            }
        }
    }
}
