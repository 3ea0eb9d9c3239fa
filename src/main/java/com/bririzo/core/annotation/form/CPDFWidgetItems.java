/*
 * Wraps a native list box or combo box widget, where options, selection, font settings and reset
 * all live behind the annotPtr handle. Every public method checks isValid() first and returns a
 * fixed fallback (null, false, 0, 10.0f or transparent) when the handle is unusable. Selection is
 * handled as a single item: getSelectedIndexes finds the native selected item's text among
 * getOptions(), and the setters read only the first requested index. setOptionItems rebuilds the
 * whole list by clearing it and adding items from index 0, and fires onAnnotationChanged when
 * needListener is set. TPDFWidgetItemsAttr takes a snapshot of rect, options and selection, and
 * undo replays them with listening switched off.
 */
package com.bririzo.core.annotation.form;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.annotation.CPDFTextAttribute;
import com.bririzo.core.utils.ColorUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The abstract CPDFWidgetItems class represents a widget item, which can be used as either a list box or a combo box.
 * This class extends the CPDFWidget class.
 */
public abstract class CPDFWidgetItems extends CPDFWidget {

    /**
     * Only forwards the handle and widget type to CPDFWidget; no other state is kept at this
     * level.
     */
    public CPDFWidgetItems(long annotPtr, WidgetType type) {
        super(annotPtr, type);
    }

    /**
     * This method retrieves an array of CPDFWidgetItem objects that have been added to this widget.
     *
     * @return An array of CPDFWidgetItem objects that have been added to this widget.
     */
    public CPDFWidgetItem[] getOptions() {
        if (!isValid()) {
            return null;
        }
        // The native result can be null, which is why callers such as getSelectedIndexes and
        // clearAllOptions test for it.
        return nativeLoadWidgetItems(annotPtr);
    }

    /**
     * This method returns the currently selected options for this widget.
     * If no option is selected, null is returned.
     *
     * @return An array of indexes of the currently selected options.
     */
    public int[] getSelectedIndexes() {
        if (!isValid()) {
            return null;
        }
        CPDFWidgetItem[] options = getOptions();
        if (options == null) {
            return null;
        }
        // Natively only one selected item is fetched, so the returned array has at most one index,
        // even for a multi-select list box.
        CPDFWidgetItem nativeSelectedItem = nativeGetSelectedItem(annotPtr);
        if (nativeSelectedItem != null && null != nativeSelectedItem.text) {
            for (int i = 0; i < options.length; i++) {
                // Matching is by text, so the first option with equal text wins; with options A,
                // B, A and A selected the result is {0}. Options with null text are skipped.
                if (options[i].text != null && options[i].text.equals(nativeSelectedItem.text)) {
                    return new int[]{i};
                }
            }
        }
        // Null here covers both nothing selected and a selected text that matches no option.
        return null;
    }

    /**
     * This method retrieves the option item at a specified index in the widget.
     *
     * @param index The index of the option item to retrieve.
     * @return The CPDFWidgetItem object at the specified index, or null if the index is invalid.
     */
    public CPDFWidgetItem getOptionByIndex(int index) {
        // The index is bounds-checked against the native count so the native lookup only sees
        // positions 0 to count-1.
        if (!isValid() || index < 0 || index >= getItemCount()) {
            return null;
        }
        return nativeGetItemByIndex(annotPtr, index);
    }

    /**
     * This method sets the selected options for the widget.
     *
     * @param selectedIndexes An array of indexes of the options to be selected. Only the first index is used.
     * @return True if operation succeeds; false if the array is null or empty, or the operation fails.
     */
    public boolean setSelectedIndexes(int[] selectedIndexes) {
        if (!isValid() || selectedIndexes == null || selectedIndexes.length == 0){
            return false;
        }
        // Only the first entry is read; any further indexes in the array are ignored.
        int itemIndex = selectedIndexes[0];
        if (itemIndex >= getItemCount()) {
            return false;
        }
        int[] oldSelectedIndexes = getSelectedIndexes();
        // The listener fires when nothing was selected before or the selected index differs.
        // Because it runs before nativeSelectItem, callbacks see the old selection and fire even
        // if that call returns false.
        if (oldSelectedIndexes == null || (oldSelectedIndexes.length > 0 && oldSelectedIndexes[0] != itemIndex)) {
            // needListener is turned off by setNeedListen(false) during undo replay, so restoring
            // state does not report a user change.
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        return nativeSelectItem(annotPtr, itemIndex);
    }

    /**
     * This method retrieves the number of items in the list box or combo box.
     *
     * @return The number of items in the list box or combo box.
     */
    public int getItemCount() {
        if (!isValid()) {
            return 0;
        }
        return nativeGetItemCount(annotPtr);
    }

    /**
     * This method retrieves the text property settings of this widget.
     *
     * @return A CPDFTextAttribute object representing the text property settings of this widget, or null if the widget handle is invalid.
     */
    public CPDFTextAttribute getTextProperty(){
        if (!isValid()) {
            return null;
        }
        return nativeGetTextProperty(annotPtr);
    }

    /**
     * This method indicates whether the list box is a multi-select list box.
     *
     * @return True if this list box is a multi-select list box; false otherwise.
     */
    public boolean isMultiSelectListBox() {
        if (!isValid()) {
            return false;
        }
        return nativeIsMultiSelectListBox(annotPtr);
    }

    /**
     * Reset this form to default.
     *
     * @return True if the operation succeeds; false otherwise.
     */
    @Override
    public boolean resetForm() {
        if (!isValid()) {
            return false;
        }
        return nativeResetForm(annotPtr);
    }

    /**
     * Get font name.
     */
    public String getFontName() {
        if (!isValid()) {
            return null;
        }
        return nativeGetFontName(annotPtr);
    }

    /**
     * Set font name.
     *
     * @param fontName font name.
     * @return True if operation succeeds; false otherwise.
     */
    public boolean setFontName(String fontName) {
        if (!isValid() || TextUtils.isEmpty(fontName)) {
            return false;
        }
        return nativeSetFontName(annotPtr, fontName);
    }

    /**
     * Get font size.
     */
    public float getFontSize() {
        if (!isValid()) {
            // 10.0f is the size reported when there is no usable handle.
            return 10.0f;
        }
        return nativeGetFontSize(annotPtr);
    }

    /**
     * Set font size.
     *
     * @param size font size.
     * @return True if operation succeeds; false otherwise.
     */
    public boolean setFontSize(float size) {
        // Zero and negative sizes are rejected before reaching native code.
        if (!isValid() || size <= 0) {
            return false;
        }
        return nativeSetFontSize(annotPtr, size);
    }

    /**
     * Get font color.
     */
    public int getFontColor() {
        if (!isValid()) {
            return Color.TRANSPARENT;
        }
        float[] colors = nativeGetFontRGBColor(annotPtr);
        // The native getter yields float colour components, and ColorUtils.parseColor turns them
        // into a packed int colour.
        return ColorUtils.parseColor(colors);
    }

    /**
     * Set font color.
     *
     * @param color font color.
     * @return True if operation succeeds; false otherwise.
     */
    public boolean setFontColor(int color) {
        if (!isValid()) {
            return false;
        }
        float[] colors = ColorUtils.toFloatArray(color);
        // Only the first three entries of the converted array are passed to the native RGB setter.
        return nativeSetFontRGBColor(annotPtr, colors[0], colors[1], colors[2]);
    }

    /**
     * This method allows you to add a new option item to the widget.
     *
     * @param index      The index at which the new item should be inserted.
     * @param itemString The string value of the new item to add.
     * @param value      The value to associate with the new item.
     * @return True if the item was added successfully; false otherwise.
     */
    private boolean addOptionItem(int index, String itemString, String value) {
        // Both the display string and the value must be non-empty, or nothing is sent to native
        // code.
        if (!isValid() || TextUtils.isEmpty(itemString) || TextUtils.isEmpty(value)) {
            return false;
        }
        return nativeAddOptionItem(annotPtr, index, itemString, value);
    }

    /**
     * This method sets the option items and selected indexes of the widget.
     * The old items and indexes settings will be deleted.
     *
     * @param options         An array of CPDFWidgetItem objects to set as the new option items.
     * @param selectedIndexes An array of integers representing the indexes of the items that should be selected by default.
     * @return True if the option items were successfully set; false otherwise.
     */
    public boolean setOptionItems(CPDFWidgetItem[] options, int[] selectedIndexes) {

        // The change check runs before any validation, so listeners can fire even when the call
        // later returns false. Arrays.equals treats two nulls as equal, so null options on a
        // widget whose getOptions() is also null fire nothing.
        if (!Arrays.equals(options, getOptions())
            || !Arrays.equals(selectedIndexes, getSelectedIndexes())){
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }

        // Passing null options clears the current list. checkOptionItems then rejects null, so the
        // call returns false with the widget left empty. Undo relies on this to restore an empty
        // widget.
        if (options == null) {
            clearAllOptions();
        }

        // Options must be non-empty, with no null items and no null or repeated text, or the
        // existing list is kept unchanged.
        if (!isValid() || !checkOptionItems(options)) {
            return false;
        }
        // All old items are removed first so the new ones go in at indexes 0..n-1 in array order.
        clearAllOptions();

        for (int i = 0; i < options.length; i++) {
            // Each item's text and value are passed as addOptionItem passes them; the native add
            // result is not checked.
            nativeAddOptionItem(annotPtr, i, options[i].text, options[i].value);
        }

        // No selection requested means success with the list replaced and nothing selected by this
        // call.
        if (selectedIndexes == null || selectedIndexes.length == 0) {
            return true;
        }
        int itemIndex = selectedIndexes[0];
        // The list has already been replaced at this point. With three options and selectedIndexes
        // {3}, the new items stay but none is selected and false is returned.
        if (itemIndex >= options.length) {
            return false;
        }
        // The native select result is ignored; once the index passes the range check, the method
        // reports true.
        nativeSelectItem(annotPtr, itemIndex);
        return true;
    }

    /**
     * This method sets the option items and selected indexes of the widget.
     * The old items and indexes settings will be deleted.
     *
     * @param options An array of CPDFWidgetItem objects to set as the new option items.
     * @return True if the option items were successfully set; false otherwise.
     */
    public boolean setOptionItems(CPDFWidgetItem[] options) {
        return setOptionItems(options, null);
    }

    /**
     * This method allows you to remove an option item from the widget.
     *
     * @param index The index of the option item to remove.
     * @return True if the option item was successfully removed; false otherwise.
     */
    private boolean removeOptionByIndex(int index) {
        // Out-of-range or negative indexes return false without a native call.
        if (!isValid() || index < 0 || index >= getItemCount()) {
            return false;
        }
        return nativeRemoveOptionItem(annotPtr, index);
    }

    /**
     * Uniqueness is judged by text only, through the set size. For texts A, B, A the set holds 2
     * entries against 3 options, so the check fails. Values are not inspected.
     */
    private boolean checkOptionItems(CPDFWidgetItem[] options) {
        if (options == null || options.length == 0) {
            return false;
        }
        Set<String> valueSet = new HashSet<>();
        for (CPDFWidgetItem option : options) {
            if (option == null) {
                return false;
            }
            if (option.text == null) {
                return false;
            }
            valueSet.add(option.text);
        }
        return options.length == valueSet.size();
    }

    /**
     * The count is read once from a snapshot and index 0 is removed that many times, since each
     * removal shifts the remaining items down by one.
     */
    private void clearAllOptions() {
        CPDFWidgetItem[] oldOptions = getOptions();
        if (oldOptions == null || oldOptions.length <= 0) {
            return;
        }
        for (int i = 0; i < oldOptions.length; i++) {
            removeOptionByIndex(0);
        }
    }


    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr annotationUndoAttr) {
        // The snapshot object knows which fields to restore, so the work is delegated to it.
        annotationUndoAttr.applyAnnotationAttr(this);
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        // Each call makes a fresh snapshot of the widget's current rect, options and selection.
        return new TPDFWidgetItemsAttr(this);
    }

    /**
     * Fields stay null when the widget had no options or no selection at snapshot time; replay
     * then clears the list.
     */
    public static class TPDFWidgetItemsAttr extends CPDFAnnotationUndoAttr {

        private final RectF area = new RectF();
        private CPDFWidgetItem[] tWidgetItems = null;
        private int[] selectedIndexes = null;

        public TPDFWidgetItemsAttr(CPDFWidgetItems widgetItems) {
            super(widgetItems);

            area.set(widgetItems.getRect());
            CPDFWidgetItem[] items = widgetItems.getOptions();
            if (items != null && items.length > 0) {
                // Arrays.copyOf copies only the array, so the CPDFWidgetItem objects themselves
                // are shared with what getOptions() returned.
                tWidgetItems = Arrays.copyOf(items, items.length, CPDFWidgetItem[].class);
            }
            int[] selectedIndexes = widgetItems.getSelectedIndexes();
            if (selectedIndexes != null && selectedIndexes.length > 0) {
                this.selectedIndexes = Arrays.copyOf(selectedIndexes, selectedIndexes.length);
            }
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            if (!(annotation instanceof CPDFWidgetItems)) {
                return;
            }
            CPDFWidgetItems widgetItems = (CPDFWidgetItems) annotation;
            // Listening is off for the whole replay. Base attributes are applied first, then the
            // rect, then options and selection, and listening is switched back on at the end.
            widgetItems.setNeedListen(false);
            super.applyAnnotationAttr(annotation);
            widgetItems.setRect(area);
            widgetItems.setOptionItems(tWidgetItems, selectedIndexes);
            widgetItems.setNeedListen(true);
        }
    }

    //----------------------- native methods ---------------------
    private native CPDFWidgetItem[] nativeLoadWidgetItems(long annotationPtr);

    private native CPDFWidgetItem nativeGetSelectedItem(long annotationPtr);

    private native CPDFWidgetItem nativeGetItemByIndex(long annotationPtr, int index);

    private native int nativeGetItemCount(long annotationPtr);

    private native CPDFTextAttribute nativeGetTextProperty(long annotationPtr);

    private native boolean nativeIsMultiSelectListBox(long annotationPtr);

    private native boolean nativeResetForm(long annotationPtr);

    private native boolean nativeSelectItem(long annotationPtr, int index);

    private native String nativeGetFontName(long annotationPtr);

    private native boolean nativeSetFontName(long annotationPtr, String fontFamily);

    private native float nativeGetFontSize(long annotationPtr);

    private native boolean nativeSetFontSize(long annotationPtr, float fontSize);

    private native float[] nativeGetFontRGBColor(long annotationPtr);

    private native boolean nativeSetFontRGBColor(long annotationPtr, float r, float g, float b);

    private native boolean nativeAddOptionItem(long annotationPtr, int index, String itemString, String value);

    private native boolean nativeRemoveOptionItem(long annotationPtr, int index);
}
