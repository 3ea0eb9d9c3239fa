/*
 * Represents a form widget whose type is not recognised, tagged Widget_Unknown, and supports undo
 * by saving and restoring only its rectangle along with the base annotation attributes.
 */
package com.bririzo.core.annotation.form;

import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;

public class CPDFUnkownWidget extends CPDFWidget {

    private CPDFUnkownWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_Unknown);
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new TPDFUnkownWidgetAttr(this);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {
        attr.applyAnnotationAttr(this);
    }


    public static class TPDFUnkownWidgetAttr extends CPDFAnnotationUndoAttr {

        /**
         * Copied with set() so that later changes to the widget's area object do not alter the
         * saved rectangle.
         */
        private final RectF area = new RectF();

        public TPDFUnkownWidgetAttr(CPDFUnkownWidget widget) {
            super(widget);
            area.set(widget.getRect());
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            if (annotation instanceof CPDFUnkownWidget) {
                CPDFUnkownWidget widget = (CPDFUnkownWidget) annotation;
                // Listening is off while the base attributes and rectangle are restored, so no
                // change notification is sent.
                widget.setNeedListen(false);
                super.applyAnnotationAttr(annotation);
                widget.setRect(area);
                widget.setNeedListen(true);
            }
        }
    }

}
