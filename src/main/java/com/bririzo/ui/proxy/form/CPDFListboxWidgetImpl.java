/*
 * Handles taps on a list box widget according to the reader's focus type. In form-fill mode a tap
 * inside the widget opens a dialog listing each option's text. Choosing an option makes it the
 * sole selected index, regenerates the appearance, marks the proxy dirty and redraws. In form-edit
 * mode the tap goes to the base class after the editing checks pass.
 */
package com.bririzo.ui.proxy.form;

import android.app.AlertDialog;
import android.content.Context;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFListboxWidget;
import com.bririzo.core.annotation.form.CPDFWidgetItem;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

public class CPDFListboxWidgetImpl extends CPDFWidgetDefaultImpl{

    private CPDFListboxWidget listboxWidget;

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage page, CPDFAnnotation annotation) {
        super.onInit(readerView, pageView, page, annotation);
        listboxWidget = (CPDFListboxWidget) annotation;
    }

    /**
     * Needs readerView set, because it provides the dialog's context.
     */
    public void onListboxFocused(CPDFListboxWidget listboxWidget){
        CPDFWidgetItem[] options = listboxWidget.getOptions();

        String[] itemsStr = null;
        // With no options the dialog still shows one empty entry, and picking it returns without
        // changing anything.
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
        // Items keep option order, so which is the option index; picking the first entry sets the
        // selection to {0}.
        builder.setItems(finalItemsStr, (dialog, which) -> {
            if(options == null){
                return;
            }
            // Any earlier selection, including a multi-item one, is replaced by this single index.
            int[] selectedIndex = {which};
            listboxWidget.setSelectedIndexes(selectedIndex);
            listboxWidget.updateAp();
            refresh();
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    public boolean onSingleTapUp(float px, float py) {
        boolean result = false;
        // Taps outside the area, or under any other focus type, return false.
        if(area != null && area.contains(px, py)){
            CPDFReaderView.CheckFocusType focusType = checkFocusType();
            if( focusType == CPDFReaderView.CheckFocusType.FORM_FILL) {
                onListboxFocused(listboxWidget);
                result = true;

            }else if( focusType == CPDFReaderView.CheckFocusType.FORM_EDIT) {
                // Editing requires a CPDFReaderView and permission from canEditWidget.
                if (listboxWidget == null || readerView == null || !(readerView instanceof CPDFReaderView) || !canEditWidget()) {
                    return false;
                }
                return super.onSingleTapUp(px, py);
            }
        }
        return result;
    }

    /**
     * Sets the inherited dirty flag and invalidates the page view so the updated appearance is
     * drawn.
     */
    public void refresh(){
        isDirty = true;
        if(pageView != null) {
            pageView.invalidate();
        }
    }

    @Override
    public CPDFListboxWidget onGetAnnotation() {
        return listboxWidget;
    }


}
