/*
 * Builds and places the popup menus that the reader shows over page content. Each showContextMenu
 * call stores the page view, builds a fresh horizontal row, adds labelled buttons for the menu
 * type, and hands the row to show. show closes any open popup and places the new one just below
 * the rectangle's bottom-left corner. A button click dismisses the popup and then runs its page
 * view operation. Only one popup is held at a time, in popupWindow, and dismissContextMenu closes
 * and forgets it.
 */
package com.bririzo.ui.contextmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bririzo.ui.edit.CPDFEditSelections;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFPageView.EditImageFuncType;
import com.bririzo.ui.reader.CPDFPageView.EditTextAreaFuncType;
import com.bririzo.ui.reader.CPDFPageView.EditTextFuncType;
import com.bririzo.ui.reader.CPDFPageView.EditTextSelectFuncType;
import com.bririzo.ui.reader.CPDFPageView.SelectFuncType;
import com.bririzo.ui.reader.CPDFReaderView;

/**
 * The reader's default context menu: a popup row of text buttons under the rectangle a page view
 * names (page view pixels at scale 1), one set of buttons per ContextMenuType, each calling the
 * page view's operate* API. A host menu extends this class, as page views and EditAreaHelper cast
 * the reader's listener to it.
 */
public class CPDFContextMenuShowHelper implements IContextMenuShowListener {

    /**
     * Supplies the context for the menu views, the anchor for the popup, and the search-replace
     * helper that the SearchReplace buttons use.
     */
    protected final CPDFReaderView readerView;

    /**
     * This is the page view that last got a menu, or the one given to setPageView; the button
     * actions capture the page view passed to showContextMenu, not this field.
     */
    protected CPDFPageView pageView;

    /**
     * Replaced only by setEditSelection or by a non-null selection passed to showContextMenu, so a
     * call without a selection keeps the earlier one.
     */
    protected CPDFEditSelections editSelection;

    /**
     * The popup that is showing, or null when none is.
     */
    private PopupWindow popupWindow;

    public CPDFContextMenuShowHelper(CPDFReaderView readerView) {
        this.readerView = readerView;
    }

    public void setPageView(CPDFPageView pageView) {
        this.pageView = pageView;
    }

    public void setEditSelection(CPDFEditSelections editSelection) {
        this.editSelection = editSelection;
    }

    @Override
    public void showContextMenu(CPDFPageView pageView, ContextMenuType type, RectF rectF) {
        // Passes no selection, so the stored edit selection is kept.
        showContextMenu(pageView, type, rectF, (CPDFEditSelections) null);
    }

    @Override
    public void showContextMenu(CPDFPageView pageView, ContextMenuType type, RectF rectF, CPDFEditSelections editSelections) {
        this.pageView = pageView;
        if (editSelections != null) {
            this.editSelection = editSelections;
        }
        LinearLayout menu = newMenu();
        // Top-left corner of the rectangle in page view pixels at scale 1; Add text and Paste
        // place new content here.
        PointF point = new PointF(rectF.left, rectF.top);
        // A type with no case falls to the default branch and leaves the row empty, so show only
        // closes any open popup.
        switch (type) {
            case SelectText:
                addButton(menu, "Copy", () -> pageView.operateSelections(SelectFuncType.COPY));
                addButton(menu, "Highlight", () -> pageView.operateSelections(SelectFuncType.HIGHLIGHT));
                addButton(menu, "Underline", () -> pageView.operateSelections(SelectFuncType.UNDERLINE));
                addButton(menu, "Strikeout", () -> pageView.operateSelections(SelectFuncType.STRIKEOUT));
                addButton(menu, "Squiggly", () -> pageView.operateSelections(SelectFuncType.SQUIGGLY));
                addButton(menu, "Redact", () -> pageView.operateSelections(SelectFuncType.REDACTION));
                break;
            case LongPress:
                addButton(menu, "Edit text", () -> pageView.operateSelections(SelectFuncType.EDIT_TEXT));
                addButton(menu, "Edit image", () -> pageView.operateSelections(SelectFuncType.EDIT_IMAGE));
                break;
            case EditTextArea:
                addButton(menu, "Edit", () -> pageView.operateEditTextArea(EditTextAreaFuncType.EDIT));
                addButton(menu, "Copy", () -> pageView.operateEditTextArea(EditTextAreaFuncType.COPY));
                addButton(menu, "Copy text", () -> pageView.operateEditTextArea(EditTextAreaFuncType.COPY_WITHOUT_STYLE));
                addButton(menu, "Cut", () -> pageView.operateEditTextArea(EditTextAreaFuncType.CUT));
                addButton(menu, "Delete", () -> pageView.operateEditTextArea(EditTextAreaFuncType.DELETE));
                break;
            case EditText:
                addButton(menu, "Select", () -> pageView.operateEditText(EditTextFuncType.SELECT));
                addButton(menu, "Select all", () -> pageView.operateEditText(EditTextFuncType.SELECT_ALL));
                addButton(menu, "Paste", () -> pageView.operateEditText(EditTextFuncType.PASTE));
                break;
            case EditSelectText:
                addButton(menu, "Copy", () -> pageView.operateEditTextSelect(EditTextSelectFuncType.COPY));
                addButton(menu, "Cut", () -> pageView.operateEditTextSelect(EditTextSelectFuncType.CUT));
                addButton(menu, "Delete", () -> pageView.operateEditTextSelect(EditTextSelectFuncType.DELETE));
                break;
            case EditImageArea:
            case RotateEditImageArea:
                // Rotate always turns the image by 90; the other image operations take no value
                // and get null.
                addButton(menu, "Rotate", () -> pageView.operateEditImageArea(EditImageFuncType.ROTATE, 90f));
                addButton(menu, "Mirror", () -> pageView.operateEditImageArea(EditImageFuncType.HORIZENTAL_MIRROR, null));
                addButton(menu, "Crop", () -> pageView.operateEditImageArea(EditImageFuncType.ENTER_CROP, null));
                addButton(menu, "Copy", () -> pageView.operateEditImageArea(EditImageFuncType.COPY, null));
                addButton(menu, "Cut", () -> pageView.operateEditImageArea(EditImageFuncType.CUT, null));
                addButton(menu, "Delete", () -> pageView.operateEditImageArea(EditImageFuncType.DELETE, null));
                break;
            case CropImageArea:
                addButton(menu, "Done", () -> pageView.operateEditImageArea(EditImageFuncType.CROP, null));
                addButton(menu, "Cancel", () -> pageView.operateEditImageArea(EditImageFuncType.EXIT_CROP, null));
                break;
            case EditLongPress:
            case EditBlankLongPress:
                addButton(menu, "Add text", () -> pageView.addEditTextArea(point));
                addButton(menu, "Paste", () -> {
                    // When the page view's area info type is 2, the copied content is pasted as an
                    // image area, and any other value pastes a text area. In both cases it goes at
                    // point, with the copied area's width and height.
                    if (pageView.getAreaInfoType() == 2) {
                        pageView.pasteEditImageArea(point, pageView.getCopyTextAreaWidth(), pageView.getCopyTextAreaHeight());
                    } else {
                        pageView.pasteEditTextArea(point, pageView.getCopyTextAreaWidth(), pageView.getCopyTextAreaHeight());
                    }
                });
                break;
            case SearchReplace:
                // The search buttons act through the reader view's search-replace helper, not
                // through the page view.
                addButton(menu, "Previous", () -> readerView.getEditTextSearchReplace().searchBackward());
                addButton(menu, "Next", () -> readerView.getEditTextSearchReplace().searchForward());
                break;
            case ScreenShot:
                addButton(menu, "Clear", pageView::clearScreenShotRect);
                break;
            default:
                break;
        }
        show(pageView, menu, rectF);
    }

    @Override
    public void showContextMenu(CPDFPageView pageView, CPDFBaseAnnotImpl baseAnnotImpl, RectF rectF, ContextMenuType type) {
        // The type is not read: every annotation gets the same row with only a Delete button, and
        // the stored edit selection is left as it is.
        this.pageView = pageView;
        LinearLayout menu = newMenu();
        // Create, Edit and FreeTextEdit: the annotation's one default action
        addButton(menu, "Delete", () -> pageView.deleteAnnotation(baseAnnotImpl));
        show(pageView, menu, rectF);
    }

    @Override
    public void dismissContextMenu() {
        // Clearing the field makes later calls do nothing until a new popup is shown.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private LinearLayout newMenu() {
        LinearLayout menu = new LinearLayout(readerView.getContext());
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.setBackgroundColor(Color.DKGRAY);
        return menu;
    }

    private void addButton(LinearLayout menu, String text, Runnable action) {
        Context context = readerView.getContext();
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.DKGRAY);
        // Dismissing before running the action means that a popup the action itself opens is not
        // closed right after it appears.
        button.setOnClickListener(v -> {
            dismissContextMenu();
            action.run();
        });
        menu.addView(button);
    }

    private void show(CPDFPageView pageView, LinearLayout menu, RectF rectF) {
        // Closes the previous popup first, even when nothing new is shown, so at most one menu is
        // open.
        dismissContextMenu();
        // An empty row, a null page view or a null rectangle shows nothing.
        if (menu.getChildCount() == 0 || pageView == null || rectF == null) {
            return;
        }
        int[] location = new int[2];
        pageView.getLocationInWindow(location);
        float scale = pageView.getScaleValue();
        // WRAP_CONTENT sizes the popup to fit its buttons.
        popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The rectangle is scaled by the page view's current scale and offset by the page view's
        // window position. For example, a page view at window (0, 200) with scale 2 and a
        // rectangle with left 50 and bottom 100 puts the popup at (100, 400), just under the
        // rectangle.
        popupWindow.showAtLocation(readerView, Gravity.NO_GRAVITY,
                (int) (location[0] + rectF.left * scale), (int) (location[1] + rectF.bottom * scale));
    }
}
