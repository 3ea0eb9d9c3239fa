/*
 * Wraps a native text-field form annotation reached through annotPtr and keeps Java copies of its
 * text, multiline and password flags, font name, size, color, alignment and normal/date kind, all
 * read once in the constructor. Each setter checks isValid, calls the change listener only when
 * the new value differs from the cached one and listening is on, then writes through native code
 * and updates the cache only on success. Getters return the cache, and most reload it from native
 * code when it is null or, for font size, not positive. TPDFTextWidgetAttr snapshots these values
 * plus the rectangle and replays them through the setters with listening switched off.
 */
package com.bririzo.core.annotation.form;

import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.annotation.CPDFTextAlignment;
import com.bririzo.core.utils.ColorUtils;

/**
 * The {@link CPDFWidget} with {@link com.bririzo.core.annotation.form.CPDFWidget.WidgetType#Widget_TextField}.
 */
public class CPDFTextWidget extends CPDFWidget {

    /**
     * Cached field text; the constructor and resetForm turn a null native result into "", so a
     * valid widget normally reports "" rather than null.
     */
    private String text;
    private boolean isMultiLine;
    private boolean isPassword;
    private String fontName;
    /**
     * Cached size; getFontSize treats zero or a negative value as not loaded and asks native code
     * again.
     */
    private float fontSize;
    private int color;
    private CPDFTextAlignment alignment;
    private TextFiledSpecial textFiledSpecial;

    /**
     * Create a TextWidget
     */
    private CPDFTextWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_TextField);
        // For an invalid pointer no native read happens and every field keeps its Java default;
        // the public getters and setters check isValid first, so those defaults are not handed
        // out.
        if (!isValid()) {
            return;
        }
        this.text = nativeGetText(annotPtr);
        if (text == null) {
            this.text = "";
        }
        this.isMultiLine = nativeIsMultiLine(annotPtr);
        this.isPassword = nativeIsPassword(annotPtr);
        this.fontName = nativeGetFontName(annotPtr);
        if (fontName == null) {
            fontName = "";
        }
        this.fontSize = nativeGetFontSize(annotPtr);
        // Native code returns the color as a float array, which ColorUtils.parseColor turns into a
        // packed int color.
        this.color = ColorUtils.parseColor(nativeGetFontRGBColor(annotPtr));
        this.alignment = CPDFTextAlignment.valueOf(nativeGetJustification(annotPtr));
        // TextFiledSpecial.valueOf maps any code other than 0 or 1 to TextField_Normal, so an
        // unexpected code never throws here.
        this.textFiledSpecial = TextFiledSpecial.valueOf(nativeGetTextFieldSpecail(annotPtr));
    }

    /**
     * Set the static text of the {@link CPDFTextWidget}.
     */
    public boolean setText(String text) {
        if (!isValid()) {
            return false;
        }
        // Null and empty input both become "", so clearing a field stores an empty string instead
        // of being rejected.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        // The listener is told before the native write and is not told again if that write fails;
        // an unchanged value, such as setting "a" when the cache is "a", sends no notification but
        // is still written.
        if (!text.equals(this.text)) {
            // needListener is turned off by TPDFTextWidgetAttr during undo replay, so restored
            // values do not raise change events.
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        // The cache is only updated when native code reports success, so after a failed write it
        // still matches the document.
        boolean setText = nativeSetText(annotPtr, text);
        if (setText) {
            this.text = text;
        }
        return setText;
    }

    /**
     * Get the static text of the {@link CPDFTextWidget}.
     */
    public String getText() {
        if (!isValid()) {
            return null;
        }
        if (text == null) {
            text = nativeGetText(annotPtr);
        }
        return text;
    }

    /**
     * @return True is multiLine (default: single line).
     */
    public boolean isMultiLine() {
        if (!isValid()) {
            return false;
        }
        return isMultiLine;
    }

    /**
     * Set the text of the {@link CPDFTextWidget} multiLine or singleLine.
     */
    public boolean setMultiLine(boolean multiLine) {
        if (!isValid()) {
            return false;
        }
        if (multiLine != isMultiLine) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean setMultiLine = nativeSetMultiLine(annotPtr, multiLine);
        if (setMultiLine) {
            this.isMultiLine = multiLine;
        }
        return setMultiLine;
    }

    /**
     * @return True is password.
     */
    public boolean isPassword() {
        if (!isValid()) {
            return false;
        }
        return isPassword;
    }

    /**
     * Set the font name of the {@link CPDFTextWidget}.
     */
    public boolean setFontName(String fontName) {
        if (!isValid()) {
            return false;
        }
        // Unlike setText, a null or empty font name is refused with false and nothing is written.
        if (TextUtils.isEmpty(fontName)) {
            return false;
        }
        if (!fontName.equals(this.fontName)) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean setFontName = nativeSetFontName(annotPtr, fontName);
        if (setFontName) {
            this.fontName = fontName;
        }
        return setFontName;
    }

    /**
     * Get the font name of the {@link CPDFTextWidget}.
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

    /**
     * Set the font size of the {@link CPDFTextWidget}.
     */
    public boolean setFontSize(float fontSize) {
        if (!isValid()) {
            return false;
        }
        // Refusing zero and negative sizes keeps the cached size positive once set, which
        // getFontSize relies on to tell a loaded value from an unloaded one.
        if (fontSize <= 0) {
            return false;
        }
        // Exact float comparison: 12f against a cached 12f sends no notification, while 12.01f
        // does.
        if (Float.compare(fontSize, this.fontSize) != 0) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean setFontSize = nativeSetFontSize(annotPtr, fontSize);
        if (setFontSize) {
            this.fontSize = fontSize;
        }
        return setFontSize;
    }

    /**
     * Get the font size of the {@link CPDFTextWidget}.
     */
    public float getFontSize() {
        if (!isValid()) {
            // An invalid widget reports a fixed 10 rather than its cached size.
            return 10f;
        }
        if (fontSize <= 0) {
            this.fontSize = nativeGetFontSize(annotPtr);
        }
        return fontSize;
    }

    /**
     * Set the font color of the {@link CPDFTextWidget}.
     */
    public boolean setFontColor(int fontColor) {
        if (!isValid()) {
            return false;
        }
        // The int color is split into float components; only the first three are passed on, as R,
        // G and B.
        float[] results = ColorUtils.toFloatArray(fontColor);
        if (fontColor != color) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean setLineRGBColor = nativeSetFontRGBColor(annotPtr, results[0], results[1], results[2]);
        if (setLineRGBColor) {
            // The cache is read back from native code rather than taken from the argument, so it
            // holds what the document actually stored and later comparisons use that value.
            this.color = ColorUtils.parseColor(nativeGetFontRGBColor(annotPtr));
        }
        return setLineRGBColor;
    }

    /**
     * Get the font color of the {@link CPDFTextWidget}.
     */
    public int getFontColor() {
        if (!isValid()) {
            return 0;
        }
        return color;
    }

    /**
     * Set the text alignment of the {@link CPDFTextWidget}.
     */
    public boolean setTextAlignment(CPDFTextAlignment alignment) {
        if (!isValid()) {
            return false;
        }
        if (alignment != this.alignment) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        // Native code receives the alignment's numeric id, not the enum.
        boolean setAlignment = nativeSetJustification(annotPtr, alignment.id);
        if (setAlignment) {
            this.alignment = alignment;
        }
        return setAlignment;
    }

    /**
     * Get the text alignment of the {@link CPDFTextWidget}.
     */
    public CPDFTextAlignment getTextAlignment() {
        if (!isValid()) {
            return CPDFTextAlignment.ALIGNMENT_UNKNOWN;
        }
        if (this.alignment == null) {
            this.alignment = CPDFTextAlignment.valueOf(nativeGetJustification(annotPtr));
        }
        return alignment;
    }

    /**
     * Set the special text field type of the {@link CPDFTextWidget}.
     */
    public boolean setTextFieldSpecial(boolean isDate) {
        if (!isValid()) {
            return false;
        }
        // Compares the requested date flag with whether the cache is TextField_Date; for example a
        // Normal cache with isDate true counts as a change and notifies.
        if (isDate != (this.textFiledSpecial == TextFiledSpecial.TextField_Date)) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean setSpecial = nativeSetTextFieldSpecial(annotPtr, isDate);
        if (setSpecial) {
            // The boolean only selects between the two kinds, so this setter can produce no other
            // TextFiledSpecial.
            textFiledSpecial = isDate ? TextFiledSpecial.TextField_Date : TextFiledSpecial.TextField_Normal;
        }
        return setSpecial;
    }

    /**
     * Get the special text field type of the {@link CPDFTextWidget}.
     */
    public TextFiledSpecial getTextFieldSpecial() {
        if (!isValid()) {
            return TextFiledSpecial.TextField_Normal;
        }
        if (textFiledSpecial == null) {
            textFiledSpecial = TextFiledSpecial.valueOf(nativeGetTextFieldSpecail(annotPtr));
        }
        return textFiledSpecial;
    }


    /**
     * Reset form field text to default.
     *
     * @return <code>true</code> successful.
     */
    @Override
    public boolean resetForm() {
        if (!isValid()) {
            return false;
        }
        // After a successful reset only the cached text is reloaded; the other cached attributes
        // keep their earlier values.
        boolean reset = nativeResetForm(annotPtr);
        if (reset) {
            text = nativeGetText(annotPtr);
            if (text == null) {
                text = "";
            }
        }
        return reset;
    }

    /**
     * Special type of text field
     */
    public enum TextFiledSpecial {

        TextField_Normal(0),
        TextField_Date(1);


        public final int id;

        TextFiledSpecial(int id) {
            this.id = id;
        }

        /**
         * Overloads the enum's built-in name-based valueOf with a linear search by id, falling
         * back to TextField_Normal for an unknown id.
         */
        public static TextFiledSpecial valueOf(int id) {
            for (TextFiledSpecial f : values()) {
                if (f.id == id) {
                    return f;
                }
            }
            return TextField_Normal;
        }
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        // Captures the current state so it can be reapplied later through applyAnnotationAttr.
        return new TPDFTextWidgetAttr(this);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {
        // Hands the work to the snapshot, which decides whether this annotation's type matches and
        // which setters to run.
        attr.applyAnnotationAttr(this);
    }

    /**
     * Get the Widget Text.
     */
    private native String nativeGetText(long annotPtr);

    /**
     * Set the Text field of the Widget multiline or single line.
     */
    private native boolean nativeSetMultiLine(long annotPtr, boolean multiLine);

    /**
     * Get the Text field is multiline or single line.
     */
    private native boolean nativeIsMultiLine(long annotPtr);

    /**
     * Get the TextField is password
     */
    private native boolean nativeIsPassword(long annotPtr);

    /**
     * Get Text Widget FontRGBColor
     */
    private native float[] nativeGetFontRGBColor(long annotPtr);

    /**
     * Set Text Widget FontRGBColor
     */
    private native boolean nativeSetFontRGBColor(long annotPtr, float R, float G, float B);

    /**
     * Get Text Widget FontSize
     */
    private native float nativeGetFontSize(long annotPtr);

    /**
     * Set Text Widget FontSize
     */
    private native boolean nativeSetFontSize(long annotPtr, float fontSize);

    /**
     * Get Text Widget fontName
     */
    private native String nativeGetFontName(long annotPtr);

    /**
     * Set Text Widget fontName
     */
    private native boolean nativeSetFontName(long annotPtr, String fontName);

    /**
     * Set the Text of the Widget.
     */
    private native boolean nativeSetText(long annotPtr, String text);

    /**
     * Get Text Widget Justification
     */
    private native int nativeGetJustification(long annotPtr);

    /**
     * Set Text Widget Justification
     */
    private native boolean nativeSetJustification(long annotPtr, int justification);

    /**
     * Get Text Widget text field special type
     */
    private native int nativeGetTextFieldSpecail(long annotPtr);

    /**
     * Set Text Widget text field special
     */
    private native boolean nativeSetTextFieldSpecial(long annotPtr, boolean isDate);

    /**
     * Reset the widget to its initial value.
     */
    private native boolean nativeResetForm(long annotPtr);

    /**
     * Undo snapshot of a text widget: the constructor copies state through the widget's getters,
     * and applyAnnotationAttr writes it back through the setters.
     */
    public static class TPDFTextWidgetAttr extends CPDFAnnotationUndoAttr {

        private String text;
        private boolean isMultiLine;
        private String fontName;
        private float fontSize;
        private int color;
        private CPDFTextAlignment alignment;
        private TextFiledSpecial textFiledSpecial;

        /**
         * A separate RectF filled with set(), because CPDFWidget.getRect returns its own mutable
         * area object; later moves of the widget therefore leave the snapshot unchanged.
         */
        private final RectF area = new RectF();

        public TPDFTextWidgetAttr(CPDFTextWidget widget) {
            super(widget);
            text = widget.getText();
            isMultiLine = widget.isMultiLine();
            fontName = widget.getFontName();
            fontSize = widget.getFontSize();
            color = widget.getFontColor();
            alignment = widget.getTextAlignment();
            textFiledSpecial = widget.getTextFieldSpecial();
            area.set(widget.getRect());
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            // Snapshots applied to any other annotation type are ignored without error.
            if (annotation instanceof CPDFTextWidget) {
                CPDFTextWidget textWidget = (CPDFTextWidget) annotation;
                // Listening is switched off before the base class and every setter run, so none of
                // them calls the change listener, and is switched back on at the end.
                textWidget.setNeedListen(false);
                super.applyAnnotationAttr(annotation);
                textWidget.setText(this.text);
                textWidget.setMultiLine(isMultiLine);
                // Because setFontName refuses empty names, a snapshot holding "" leaves the
                // widget's current font name as it is.
                textWidget.setFontName(fontName);
                textWidget.setFontSize(fontSize);
                textWidget.setFontColor(color);
                textWidget.setTextAlignment(alignment);
                textWidget.setTextFieldSpecial(textFiledSpecial == TextFiledSpecial.TextField_Date);
                textWidget.setRect(area);
                textWidget.setNeedListen(true);
            }
        }
    }

}
