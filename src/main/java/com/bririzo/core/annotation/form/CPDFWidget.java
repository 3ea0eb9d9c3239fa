package com.bririzo.core.annotation.form;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.utils.ColorUtils;
import com.bririzo.core.utils.RectUtils;

/**
 * Widget annotation we used to store the Form Field information. And PDFSDK can also control the form field add,delete,modify by this base control
 * class and parse Widget type to create the concrete Widget control such as {@link CPDFTextWidget}, {@link CPDFComboBoxWidget}.etc.
 */
public abstract class CPDFWidget extends CPDFAnnotation {

    private WidgetType widgetType;

    private float borderWidth;

    private RectF area;

    private int defaultFillColor = Color.parseColor("#00000000");


    /**
     * Annotation Widget. used as a Base Class of create the Concrete Type of Widget
     * such as {@link CPDFTextWidget}, {@link CPDFComboBoxWidget} etc.
     */
    public CPDFWidget(long annotPtr, WidgetType widgetType) {
        super(annotPtr, Type.WIDGET);
        this.widgetType = widgetType;
        this.borderWidth = super.getBorderWidth();
        this.area = super.getRect();
    }

    /**
     * Get the WidgetType.
     */
    public WidgetType getWidgetType() {
        return widgetType;
    }

    /**
     * Set field name of the Widget. Field name is a text string that shall be used to identify the form field.
     */
    public boolean setFieldName(String fieldName) {
        if (!isValid()) {
            return false;
        }
        if (TextUtils.isEmpty(fieldName)) {
            return false;
        }
        return nativeSetFieldName(annotPtr, fieldName);
    }

    /**
     * Get FieldName of the field.
     */
    public String getFieldName() {
        if (!isValid()) {
            return null;
        }
        return nativeGetFieldName(annotPtr);
    }

    /**
     * Set field flag of the Widget.
     */
    public boolean setFieldFlag(int flags) {
        if (!isValid()) {
            return false;
        }
        boolean result = nativeSetFieldFlag(annotPtr, flags);
        return result;
    }

    /**
     * Get FieldFlag of the Widget.
     */
    public int getFieldFlag() {
        if (!isValid()) {
            return 0;
        }
        return nativeGetFieldFlag(annotPtr);
    }

    @Override
    public boolean isReadOnly() {
        int fieldFlag = getFieldFlag();
        boolean readOnly = (fieldFlag & Flags.ReadOnly) != 0;
        return readOnly;
    }

    @Override
    public boolean setReadOnly(boolean readOnly) {
        if (!isValid()) {
            return false;
        }
        int fieldFlag = getFieldFlag();
        boolean success;
        if (readOnly) {
            success = setFieldFlag(fieldFlag | Flags.ReadOnly);
        } else {
            success = setFieldFlag(fieldFlag & ~Flags.ReadOnly);
        }
        return success;
    }

    /**
     * Set FieldType of the Widget.
     */
    public boolean setFieldType(String fieldType) {
        if (!isValid()) {
            return false;
        }
        if (TextUtils.isEmpty(fieldType)) {
            return false;
        }
        boolean result = nativeSetFieldType(annotPtr, fieldType);
        return result;
    }

    /**
     * Get FiledType of the Widget.
     */
    public String getFieldType() {
        if (!isValid()) {
            return null;
        }
        return nativeGetFieldType(annotPtr);
    }

    /**
     * Set FillColor of the widget.
     */
    public boolean setFillColor(int color) {
        if (!isValid()) {
            return false;
        }
        boolean setFillColor;
        if (color == Color.TRANSPARENT) {
            setFillColor = clearFillColor();
        } else {
            float[] colorFloat = ColorUtils.toFloatArray(color);
            setFillColor = nativeSetWidgetBgRGBColor(annotPtr, colorFloat[0], colorFloat[1], colorFloat[2]);
        }
        return setFillColor;
    }

    /**
     * Get FillColor of the Widget.
     */
    public int getFillColor() {
        float[] colorFloat = nativeGetWidgetBgRGBColor(annotPtr);
        if (colorFloat == null) {
            return defaultFillColor;
        } else {
            return ColorUtils.parseColor(colorFloat);
        }
    }

    /**
     * Clear the FillColor of the widget.
     */
    public boolean clearFillColor() {
        if (!isValid()) {
            return false;
        }
        return nativeClearWidgetBgRGBColor(annotPtr);
    }

    /**
     * Set the border color of the Widget.
     */
    public boolean setBorderColor(int color) {
        if (!isValid()) {
            return false;
        }
        boolean borderColor;
        if (color == Color.TRANSPARENT) {
            borderColor = clearBorderColor();
        } else {
            float[] colorFloat = ColorUtils.toFloatArray(color);
            borderColor = nativeSetWidgetBorderRGBColor(annotPtr, colorFloat[0], colorFloat[1], colorFloat[2]);
        }
        return borderColor;
    }

    /**
     * Get the border color of the Widget.
     */
    public int getBorderColor() {
        float[] colorFloat = nativeGetWidgetBorderRGBColor(annotPtr);
        if (colorFloat == null) {
            return Color.TRANSPARENT;
        } else {
            return ColorUtils.parseColor(colorFloat);
        }
    }

    /**
     * clear the Widget border color.
     */
    public boolean clearBorderColor() {
        if (!isValid()) {
            return false;
        }
        return nativeClearWidgetBorderRGBColor(annotPtr);
    }


    /**
     * Set the Widget border Styles.
     */
    public boolean setBorderStyles(BorderStyle borderStyles) {
        if (!isValid()) {
            return false;
        }
        return nativeSetWidgetBorderStyle(annotPtr, borderStyles.id);
    }

    /**
     * Get the Widget border Styles.
     */
    public BorderStyle getBorderStyles() {
        if (!isValid()) {
            return BorderStyle.BS_Solid;
        }
        return BorderStyle.valueOf(nativeGetWidgetBorderStyle(annotPtr));
    }

    /**
     * Set the check styles of the Checkbox Widget.
     */
    public boolean setCheckStyle(CheckStyle checkStyle) {
        if (!isValid()) {
            return false;
        }
        return nativeSetWidgetCheckStyle(annotPtr, checkStyle.id);
    }

    /**
     * Get the check styles of the Checkbox Widget.
     */
    public CheckStyle getCheckStyle() {
        if (!isValid()) {
            return CheckStyle.CK_Check;
        }
        return CheckStyle.valueOf(nativeGetWidgetCheckStyle(annotPtr));
    }

    /**
     * Set the inner color of the Checkbox Widget.
     */
    public boolean setCheckColor(int color) {
        if (!isValid()) {
            return false;
        }
        float[] colorFloat = ColorUtils.toFloatArray(color);
        return nativeSetWidgetCheckColor(annotPtr, colorFloat[0], colorFloat[1], colorFloat[2]);
    }

    /**
     * Get the inner color of the Checkbox Widget.
     */
    public int getCheckColor() {
        if (!isValid()) {
            return Color.TRANSPARENT;
        }
        float[] checkColor = nativeGetWidgetCheckColor(annotPtr);
        return ColorUtils.parseColor(checkColor);
    }

    /**
     * Get the border width of the Widget when not recalculated a new box range.
     */
    @Override
    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Sets the width of a Widget’s border in points. {@code 0} means “No border.”
     */
    @Override
    public boolean setBorderWidth(float width) {
        boolean setWidth = super.setBorderWidth(width);
        if (setWidth) {
            this.borderWidth = width;
        }
        return setWidth;
    }

    /**
     * Set the fill alpha of the Widget.
     */
    public boolean setFillAlpha(float alpha) {
        return super.setFilledTransparency(alpha);
    }

    /**
     * Get the fill alpha of the Widget.
     */
    public float getFillAlpha() {
        return super.getFilledTransparency();
    }

    /**
     * Update the Widget Ap matches the Changes.
     */
    @Override
    public boolean updateAp() {
        return updateAp(false);
    }

    public boolean updateAp(boolean onFormFieldUpdate) {
        if (!isValid()){
            return false;
        }
        // Rotation is passed to the native layer in quarter turns.
        int rotation = 0;
        if (isAllowCorrectAnnotationAp()) {
            if (hasAp()) {
                rotation = getApRotation() / 90;
            } else {
                if (pdfPage != null && pdfPage.isValid()){
                    rotation = pdfPage.getRotation() / 90;
                }
            }
        }
        return nativeUpdateFormCustomAp(annotPtr, onFormFieldUpdate,rotation, null,null);
    }

    /**
     * Set the area of the Widget when annotation.
     */
    @Override
    public boolean setRect(RectF rect) {
        if (rect == null) {
            return false;
        }
        if (!RectUtils.compareInteger(area, rect)) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean setArea = super.setRect(rect);
        if (setArea) {
            this.area.set(rect);
        }
        return setArea;
    }

    @Override
    public RectF getRect() {
        return area;
    }

    public void setNeedListen(boolean needListener) {
        this.needListener = needListener;
    }

    public boolean isNeedListen() {
        return needListener;
    }

    /**
     * Reset the widget to its initial value.
     */
    public boolean resetForm() {
        return true;
    }

    /**
     * The type of Widget.
     */
    public enum WidgetType {

        /**
         * Widget type Pushbutton
         */
        Widget_PushButton(0),

        /**
         * Widget is checkbox
         */
        Widget_CheckBox(1),

        /**
         * Widget is radioButton
         */
        Widget_RadioButton(2),

        /**
         * Widget is textField
         */
        Widget_TextField(3),

        /**
         * Widget is Combobox
         */
        Widget_ComboBox(4),

        /**
         * Widget is listbox
         */
        Widget_ListBox(5),

        /**
         * Widget is signature form
         */
        Widget_SignatureFields(6),

        /**
         * Unknown Widget.
         */
        Widget_Unknown(0XFF);

        public final int id;

        WidgetType(int id) {
            this.id = id;
        }

        public static WidgetType valueOf(int id) {
            for (WidgetType widgetType : values()) {
                if (widgetType.id == id) {
                    return widgetType;
                }
            }
            return Widget_Unknown;
        }
    }

    /**
     * Enum for the field flags Of the Widget Annotation.
     */
    public interface Flags {

        /**
         * If set, the <b>user may not change</b> the value of the field. Any associated widget annotations shall not interact with the user; that is, 
         * they shall not respond to mouse clicks or change their appearance in response to mouse motions. 
         * This flag is useful for fields whose values are computed or imported from a database.
         */
        int ReadOnly = 1;

        /**
         * If set, <b>the field shall have a value at the time it is exported</b>.
         */
        int Required = 1 << 1;

        /**
         * If set, <b>the field shall not be exported</b> by a submit-form action.
         */
        int NoExport = 1 << 2;

        /**
         * (Radio buttons only) If set, exactly one radio button shall be selected at all times. 
         * Selecting the currently selected button has no effect. If clear, clicking the selected button deselects it, leaving no button selected.
         */
        int NoToggleToOff = 16384;

        /**
         * (Text fields only) If set, the field may contain multiple lines of text; 
         * if clear, the field’s text shall be restricted to a single line.
         */
        int Multiline = 4096;

        /**
         * (Text fields only) If set, the field is intended for entering a secure password that should not be echoed visibly to the screen. 
         * Characters typed from the keyboard shall instead be echoed in some unreadable form, such as asterisks or bullet characters.
         */
        int Password = 8192;

        /**
         * (Button fields only) If set, the field is a pushbutton that does not retain a permanent value.
         */
        int Pushbutton = 1 << 16;

        /**
         * (Button fields only) If set, the field is a set of radio buttons; if clear, the field is a check box.
         */
        int Radio = 1 << 15;

        /**
         * (Choice fields only) If set, the combobox shall include an editable text box as well as a drop-down list; if clear, it shall include only 
         * a drop-down list. This flag shall be used only if the {@link Flags#Combo} flag is also set.
         */
        int Edit = 1 << 18;

        /**
         * (Choice fields only) If set, the field’s options shall be sorted alphabetically. 
         */
        int Sort = 1 << 19;

        /**
         * (Choice fields only) If set, more than one of the field’s options may be selected simultaneously; if clear, at most one option may
         * be selected at any given time.
         */
        int MultiSelect = 1 << 21;

        /**
         * (Text fields only) If set, text entered in the field shall not be spell-checked.
         */
        int DoNotSpellCheck = 1 << 22;

        /**
         * (Text fields only) If set, the field shall not scroll to accommodate more text than fits within its annotation rectangle. 
         * Once the field is full, further text shall be rejected.
         */
        int DoNotScroll = 1 << 23;

        /**
         * (Text fields only) If set, the field shall be divided into as many equally spaced positions, or combs, as there are characters in the
         * field’s MaxLen entry, and the value entered shall be laid out within those 
         * combs. This flag shall be used only if {@link Flags#Multiline}, {@link Flags#Password}, and {@link Flags#FileSelect}
         * flags are clear.
         */
        int Comb = 1 << 24;

        /**
         * (Text fields only) If set, the value of this field shall be a pathname of a file to be submitted
         * as the field’s value. For a field having this flag set, the user may enter a path in a text-editing window associated
         * with the field, or may browse for a file using the field’s Browse button.
         */
        int FileSelect = 1 << 20;

        /**
         * (Choice fields only) If set, the field shall be a combobox; if clear, the field shall be a list box.
         */
        int Combo = 1 << 17;

        /**
         * (Radio buttons only) If set, radio buttons within the field that use the same value for the on state
         * shall be turned on and off in unison.
         */
        int RadioInUnison = 1 << 25;

        /**
         * (Choice fields only) If set, the field’s option items shall be committed as soon as a selection is made (commonly with the pointing device).
         */
        int CommitOnSelCHange = 1 << 26;

        /**
         * (Text fields only) If set, text entered in the field shall be evaluated as rich text, consisting of XFA-conformant XHTML and 
         * XFA-conformant prototypes. The DA key in the field shall be ignored and the DR key (if available) shall be consulted. This flag shall be
         * ignored if the field is being imported into a non-XFA environment.
         */
        int RichText = 1 << 25;


    }

    /**
     * Enum for the border style Of the Widget Annotation.
     */
    public enum BorderStyle {

        /**
         * A solid rectangle surrounding the Widget annotation.
         */
        BS_Solid(0),

        /**
         * A dashed rectangle surrounding the Widget annotation.
         */
        BS_Dashded(1),

        /**
         * A simulated embossed rectangle that appears to be raised above the surface of the page.
         */
        BS_Beveled(2),

        /**
         * A simulated engraved rectangle that appears to be recessed below the surface of the page.
         */
        BS_Inset(3),

        /**
         * A single line along the bottom of the annotation rectangle.
         */
        BS_Underline(4);

        public final int id;

        BorderStyle(int id) {
            this.id = id;
        }

        public static BorderStyle valueOf(int id) {
            for (BorderStyle borderStyle : values()) {
                if (borderStyle.id == id) {
                    return borderStyle;
                }
            }
            return BS_Solid;
        }
    }

    /**
     * Enum for the check style Of the checkbox Widget Annotation.
     */
    public enum CheckStyle {

        /**
         * A check mark
         */
        CK_Check(0),

        /**
         * A circle
         */
        CK_Circle(1),

        /**
         * A cross
         */
        CK_Cross(2),

        /**
         * A diamond
         */
        CK_Diamond(3),

        /**
         * A square
         */
        CK_Square(4),

        /**
         * A star shape
         */
        CK_Star(5);

        public final int id;

        CheckStyle(int id) {
            this.id = id;
        }

        public static CheckStyle valueOf(int id) {
            for (CheckStyle checkStyle : values()) {
                if (checkStyle.id == id) {
                    return checkStyle;
                }
            }
            return CK_Check;
        }
    }


    private native String nativeGetFieldName(long annotPtr);

    private native boolean nativeSetFieldName(long annotPtr, String fieldName);

    private native boolean nativeSetFieldFlag(long annotPtr, int flags);

    private native int nativeGetFieldFlag(long annotPtr);

    private native boolean nativeSetFieldType(long annotPtr, String fieldType);

    private native String nativeGetFieldType(long annotPtr);

    private native float[] nativeGetWidgetBgRGBColor(long annotPtr);

    private native boolean nativeSetWidgetBgRGBColor(long annotPtr, float R, float G, float B);

    private native boolean nativeClearWidgetBgRGBColor(long annotPtr);

    private native boolean nativeSetWidgetBorderRGBColor(long annotPtr, float R, float G, float B);

    private native boolean nativeClearWidgetBorderRGBColor(long annotPtr);
    
    private native float[] nativeGetWidgetBorderRGBColor(long annotPtr);

    private native int nativeGetWidgetBorderStyle(long annotPtr);

    private native boolean nativeSetWidgetBorderStyle(long annotPtr,int styleId);

    private native boolean nativeSetWidgetCheckStyle(long annotPtr, int checkStyleId);

    private native int nativeGetWidgetCheckStyle(long annotPtr);

    private native boolean nativeSetWidgetCheckColor(long annotPtr, float R, float G, float B);

    private native float[] nativeGetWidgetCheckColor(long annotPtr);

    private native boolean nativeUpdateFormAp(long annotPtr, int flag, String apFile, String option);

    private native boolean nativeUpdateFormCustomAp(long annotPtr, boolean isCreateAp, int updateRotation, String apFile, String option);

}
