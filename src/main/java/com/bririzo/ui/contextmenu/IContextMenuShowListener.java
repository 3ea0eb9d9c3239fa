/*
 * Callbacks a page view uses to ask for a context menu of a given kind over a rectangle, with
 * variants that also pass edit selections or an annotation, and to dismiss the menu.
 */
package com.bririzo.ui.contextmenu;

import android.graphics.RectF;

import com.bririzo.ui.edit.CPDFEditSelections;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;

public interface IContextMenuShowListener {
    void showContextMenu(CPDFPageView renderImageView, ContextMenuType type, RectF rectF);

    void showContextMenu(CPDFPageView renderImageView, ContextMenuType type, RectF rectF, CPDFEditSelections editSelections);

    void showContextMenu(CPDFPageView renderImageView, CPDFBaseAnnotImpl baseAnnotImpl, RectF rectF, ContextMenuType type);

    void dismissContextMenu();

    /**
     * Kinds of menu a request can name, covering text selection, long press, creation, content and
     * image editing, cropping, search-replace and screenshots.
     */
    enum ContextMenuType {
        SelectText, LongPress, Create,
        Edit, FreeTextEdit, EditTextArea, EditImageArea, EditSelectText, EditText,
        EditBlankLongPress, EditLongPress, RotateEditImageArea, CropImageArea, SearchReplace, ScreenShot
    }
}
