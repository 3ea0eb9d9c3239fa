package com.bririzo.core.annotation.form;

import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.document.action.CPDFAction;
import com.bririzo.core.utils.ColorUtils;

/**
 * Push button type widget.
 */
public class CPDFPushbuttonWidget extends CPDFWidget {
    private CPDFAction action;
    private String title;
    private float fontSize;
    private String fontName;
    private int color;

    private CPDFPushbuttonWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_PushButton);
        if (!isValid()) {
            return;
        }
        action = nativeGetButtonAction(annotPtr);
        color = ColorUtils.parseColor(nativeGetFontRGBColor(annotPtr));
        fontSize = nativeGetFontSize(annotPtr);
        fontName = (fontName = nativeGetFontName(annotPtr)) == null ? "" : fontName;
        title = (title = nativeGetButtonTitle(annotPtr)) == null ? "" : title;

    }

    /**
     * Gets the action of the push button widget.
     *
     * @return Widget's action
     */
    public CPDFAction getButtonAction() {
        if (!isValid()) {
            return null;
        }
        if (action == null) {
            action = nativeGetButtonAction(annotPtr);
        }
        return action;
    }

    private native CPDFAction nativeGetButtonAction(long annotPtr);

    /**
     * Set the action of the push button widget.
     *
     * @param action Need to add action for widget.
     * @return Return whether action successful
     */
    public boolean setButtonAction(final CPDFAction action) {
        if (!isValid() || action == null) {
            return false;
        }
        boolean actionbool = nativeSetButtonAction(annotPtr, action);
        if (actionbool) {
            this.action = action;
        }
        return actionbool;
    }

    private native boolean nativeSetButtonAction(long annotPtr, CPDFAction actPtr);

    /**
     * Set the text content of the button.
     *
     * @param title Button display caption
     * @return Return whether set successful
     */
    public boolean setButtonTitle(final String title) {
        if (!isValid() || title == null) {
            return false;
        }
        boolean titlebool = nativeSetButtonTitle(annotPtr, title);
        if (titlebool) {
            if (!title.equals(this.title) && onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
            this.title = title;
        }
        return titlebool;
    }

    /**
     * Get the text content caption of the button
     *
     * @return Return the text content of the button
     */
    public String getButtonTitle() {
        if (!isValid()) {
            return null;
        }
        if (title == null) {
            title = nativeGetButtonTitle(annotPtr);
        }
        return title;
    }

    private native String nativeGetButtonTitle(long annotPtr);

    private native boolean nativeSetButtonTitle(long annotPtr, String caption);


    /**
     * Sets the font name for the text in the button.
     *
     * @param fontName the name of font
     * @return Return whether set successful
     */
    public boolean setFontName(final String fontName) {
        if (!isValid() || TextUtils.isEmpty(fontName)) {
            return false;
        }
        boolean fontnamebool = nativeSetFontName(annotPtr, fontName);
        if (fontnamebool) {
            if (!fontName.equals(this.fontName) && onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
            this.fontName = fontName;
        }
        return fontnamebool;
    }

    /**
     * Get the font name of the button's text
     *
     * @return Return to the font name of the button's text
     */
    public String getFontName() {
        if (!isValid()) {
            return null;
        }
        if (fontName == null) {
            fontName = nativeGetFontName(annotPtr);
        }
        return fontName;
    }

    private native String nativeGetFontName(long annotPtr);

    private native boolean nativeSetFontName(long annotPtr, String fontName);

    /**
     * Sets the font size for the text in the button.
     *
     * @param fontSize the size of font
     * @return Return whether set successful
     */
    public boolean setFontSize(float fontSize) {
        if (!isValid() || fontSize <= 0) {
            return false;
        }
        boolean fontSizebool = nativeSetFontSize(annotPtr, fontSize);
        if (fontSizebool) {
            if (Float.compare(fontSize, this.fontSize) != 0 && onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
            this.fontSize = fontSize;
        }
        return fontSizebool;
    }

    /**
     * Get the font size for the text in the button.
     * Returns 10 if the widget is invalid.
     *
     * @return the size of font
     */
    public float getFontSize() {
        if (!isValid()) {
            return 10f;
        }
        if (fontSize < 0) {
            fontSize = nativeGetFontSize(annotPtr);
        }
        return fontSize;
    }

    private native boolean nativeSetFontSize(long annotPtr, float fontSize);

    private native float nativeGetFontSize(long annotPtr);


    /**
     * Set the font color for the text in the button.
     *
     * @param fontColor the color of font
     * @return Return whether set successful
     */
    public boolean setFontColor(int fontColor) {
        if (!isValid()) {
            return false;
        }
        float[] rgbArr = ColorUtils.toFloatArray(fontColor);
        boolean colorbool = nativeSetFontRGBColor(annotPtr, rgbArr[0], rgbArr[1], rgbArr[2]);
        if (colorbool) {
            if (fontColor != color && onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
            color = ColorUtils.parseColor(rgbArr);
        }
        return colorbool;
    }

    /**
     * Get the font color for the text in the button.
     * Returns 0 if the widget is invalid.
     *
     * @return Return to the font color for the text in the button.
     */
    public int getFontColor() {
        if (!isValid()) {
            return 0;
        }
        return color;
    }

    private native float[] nativeGetFontRGBColor(long annotPtr);

    private native boolean nativeSetFontRGBColor(long annotPtr, float r, float g, float b);

    @Override
    public boolean resetForm() {
        if (!isValid()) {
            return false;
        }
        return nativeResetForm(annotPtr);
    }

    private native boolean nativeResetForm(long annotPtr);

    @Override
    public void close() {
        if (action != null) {
            action.close();
        }
        super.close();
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new TPDFPushButtonAttr(this);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {
        attr.applyAnnotationAttr(this);
    }

    public static class TPDFPushButtonAttr extends CPDFAnnotationUndoAttr {
        private final CPDFAction action;
        private final String title;
        private final float fontSize;
        private final String fontName;
        private final int fontRGBColor;
        private final RectF area = new RectF();

        public TPDFPushButtonAttr(CPDFPushbuttonWidget annotation) {
            super(annotation);
            area.set(annotation.getRect());
            action = annotation.getButtonAction();
            title = annotation.getButtonTitle();
            fontSize = annotation.getFontSize();
            fontName = annotation.getFontName();
            fontRGBColor = annotation.getFontColor();
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            if (annotation instanceof CPDFPushbuttonWidget) {
                CPDFPushbuttonWidget widget = (CPDFPushbuttonWidget) annotation;
                widget.setNeedListen(false);
                super.applyAnnotationAttr(widget);
                widget.setRect(area);
                widget.setButtonAction(action);
                widget.setButtonTitle(title);
                widget.setFontSize(fontSize);
                widget.setFontName(fontName);
                widget.setFontColor(fontRGBColor);
                widget.setNeedListen(true);
            }
        }
    }
}
