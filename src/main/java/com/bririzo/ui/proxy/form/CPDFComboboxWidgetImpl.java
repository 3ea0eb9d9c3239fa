/*
 * Handles taps on a combobox widget according to the reader's focus type. In form-fill mode a tap
 * inside the widget opens a dialog listing each option's text. Choosing an option makes it the
 * only selected index, regenerates the appearance, marks the proxy dirty and redraws. In form-edit
 * mode the tap goes to the base class once the editing checks pass.
 */
package com.bririzo.ui.proxy.form;

import android.app.AlertDialog;
import android.content.Context;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFComboboxWidget;
import com.bririzo.core.annotation.form.CPDFWidgetItem;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

public class CPDFComboboxWidgetImpl extends CPDFWidgetDefaultImpl{

    private CPDFComboboxWidget comboboxWidget;

    /**
     * Needs readerView set, because it supplies the dialog's context.
     */
    public void onComboboxFocused(CPDFComboboxWidget comboboxWidget){
        CPDFWidgetItem[] options = comboboxWidget.getOptions();

        String[] itemsStr = null;
        // With no options the dialog still shows a single empty entry, and picking it changes
        // nothing.
        if(options == null){
            itemsStr = new String[]{""};
        }else{
            itemsStr = new String[options.length];
            for(int i = 0; i < options.length; i ++){
                itemsStr[i] = options[i].text;
            }
        }

        Context context = readerView.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String[] finalItemsStr = itemsStr;
        // Items are built in option order, so which indexes options directly; picking the third
        // entry sets the selection to {2}.
        builder.setItems(finalItemsStr, (dialog, which) -> {
            if(options == null){
                return;
            }
            // Replaces any earlier selection with this single index.
            int[] selectedIndex = {which};
            comboboxWidget.setSelectedIndexes(selectedIndex);
            comboboxWidget.updateAp();
            refresh();
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage page, CPDFAnnotation annotation) {
        super.onInit(readerView, pageView, page, annotation);
        comboboxWidget = (CPDFComboboxWidget) annotation;
    }

    @Override
    public boolean onSingleTapUp(float px, float py) {
        boolean result = false;

        // Taps outside the area, or under any other focus type, return false.
        if(area != null && area.contains(px, py)){
            CPDFReaderView.CheckFocusType focusType = checkFocusType();
            if( focusType == CPDFReaderView.CheckFocusType.FORM_FILL) {
                onComboboxFocused(comboboxWidget);
                result = true;

            }else if( focusType == CPDFReaderView.CheckFocusType.FORM_EDIT) {
                if (comboboxWidget == null || readerView == null || !(readerView instanceof CPDFReaderView) || !canEditWidget()) {
                    return false;
                }
                return super.onSingleTapUp(px, py);
            }
        }
        return result;
    }

    /**
     * Sets the inherited dirty flag and invalidates the page view so the new appearance is drawn.
     */
    public void refresh(){
        isDirty = true;
        if(pageView != null) {
            pageView.invalidate();
        }
    }

    @Override
    public CPDFComboboxWidget onGetAnnotation() {
        return comboboxWidget;
    }


}
