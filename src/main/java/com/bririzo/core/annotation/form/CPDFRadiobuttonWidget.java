/*
 * Wraps a native radio button widget handle without caching any state, so isChecked queries native
 * on every call. setChecked compares the request against that live state to decide whether to
 * notify the change listener, then returns the native result. Color calls delegate to the base
 * check color. TPDFRadiobuttonWidgetAttr snapshots the rect and checked state for undo and
 * restores them with notification off.
 */
package com.bririzo.core.annotation.form;

import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;

public class CPDFRadiobuttonWidget extends CPDFWidget {

    private CPDFRadiobuttonWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_RadioButton);
    }

    /**
     * Determine whether Radio Button Widget is selected
     *
     * @return Return whether the radioButtonWidget is selected
     */
    public boolean isChecked() {
        if (!isValid()) {
            return false;
        }
        return nativeIsChecked(annotPtr);
    }

    /**
     * Set Radio Button Widget selection state
     *
     * @param checked True to select, otherwise not selected.
     * @return True on success, otherwise false.
     */
    public boolean setChecked(boolean checked) {
        if (!isValid()) {
            return false;
        }
        // Uses isChecked(), a live native read, to decide whether this is a real change worth
        // reporting.
        if (checked != isChecked() && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        // Returns the native result directly, because there is no cached state to update.
        return nativeSetChecked(annotPtr, checked);
    }

    private native boolean nativeSetChecked(long annotPtr, boolean checked);

    private native boolean nativeIsChecked(long annotPtr);

    /**
     * Delegates to the base class check color.
     */
    public boolean setColor(int color) {
        return super.setCheckColor(color);
    }

    public int getColor() {
        return super.getCheckColor();
    }


    @Override
    public boolean resetForm() {
        if (!isValid()) {
            return false;
        }
        // No cached state is held, so nothing needs refreshing after a reset.
        return nativeResetForm(annotPtr);
    }

    private native boolean nativeResetForm(long annotPtr);

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new TPDFRadiobuttonWidgetAttr(this);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {
        attr.applyAnnotationAttr(this);
    }

    public static class TPDFRadiobuttonWidgetAttr extends CPDFAnnotationUndoAttr {
        private final boolean isChecked;
        /**
         * Filled by copying in the constructor, so later widget moves leave the snapshot
         * unchanged.
         */
        private final RectF area = new RectF();

        public TPDFRadiobuttonWidgetAttr(CPDFRadiobuttonWidget annotation) {
            super(annotation);
            area.set(annotation.getRect());
            isChecked = annotation.isChecked();
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            // Applies only to radio button widgets, and any other annotation is ignored.
            if (annotation instanceof CPDFRadiobuttonWidget) {
                CPDFRadiobuttonWidget widget = (CPDFRadiobuttonWidget) annotation;
                // Listening stays off while base attributes, checked state and rect are restored,
                // so the restore is not reported as a new change.
                widget.setNeedListen(false);
                super.applyAnnotationAttr(widget);
                widget.setChecked(isChecked);
                widget.setRect(area);
                widget.setNeedListen(true);
            }
        }
    }
}
