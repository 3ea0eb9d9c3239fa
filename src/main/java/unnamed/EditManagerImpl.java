/*
 * Switches a CPDFReaderView between browsing and editing page text and images, and forwards undo,
 * redo and keyboard events to the editing layer. enable() builds the edit config and an
 * EditAreaHelper and captures the reader's document. beginEdit() puts the reader in EDIT touch
 * mode, picks a load type from the requested type and the licensed abilities, and starts editing
 * on every attached page view. endEdit() reverses those steps. The enabled flag, the pristine flag
 * and the captured document together decide whether the undo, redo and endEdit calls do anything.
 * Calls must therefore run enable(), then beginEdit(), before the rest take effect.
 */
package unnamed;

import android.content.res.Configuration;

import com.bririzo.core.document.CPDFAbility;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditConfig.Builder;
import com.bririzo.core.edit.CPDFEditManager;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.edit.OnEditStatusChangeListener;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.keyboard.SystemUiController;
import com.bririzo.core.utils.keyboard.listener.KeyboardListener;
import com.bririzo.ui.R;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.CPDFReaderView.TouchMode;
import com.bririzo.ui.reader.CPDFReaderView.ViewMode;
import com.bririzo.ui.reader.EditAreaHelper;
import com.bririzo.ui.reader.IPDFErrorMessageCallback;
import com.bririzo.ui.utils.CPDFScreenUtils;

public class EditManagerImpl implements CPDFEditManager, KeyboardListener {

    private final CPDFReaderView readerView;
    private Builder configBuilder;
    /**
     * Only enable() and disable() change this flag; initConfig, beginEdit and isEditable all
     * refuse to work while it is false.
     */
    private boolean enabled = false;
    private CPDFDocument document;
    private OnEditStatusChangeListener editStatusListener;
    /**
     * Stays true until beginEdit gets past its early checks into the try block; the finally then
     * clears it, even when an ability check returns early. Until that happens, isEditable is
     * false, so undo, redo, canUndo, canRedo and endEdit do nothing.
     */
    private boolean pristine = true;
    /**
     * Created only in initConfig, so it is null until the first enable(); clearEditSelection and
     * onConfigurationChanged use it without a null check.
     */
    private EditAreaHelper editController;

    public EditManagerImpl(CPDFReaderView readerView) {
        this.readerView = readerView;
        // Keyboard height changes reach onKeyBoardHeightChange through the SystemUiController
        // singleton until release() sets its listener back to null.
        SystemUiController.getInstance().setKeyBoardListener(this);
    }

    /**
     * A true result also guarantees that document is non-null, which currentEditPage needs before
     * it dereferences the document.
     */
    private boolean isEditable() {
        if (!enabled) {
            return false;
        }
        return !pristine && document != null && document.isValid();
    }

    /**
     * Builds a new Builder with the default handle drawables each time, so a config set through
     * updateEditConfig is replaced when the manager is disabled and enabled again. The 5 dp touch
     * radius is converted to pixels for the screen density.
     */
    private void initConfig() {
        if (readerView == null || !enabled) {
            return;
        }
        configBuilder = new Builder();
        configBuilder.setSelectDrawableRes(R.drawable.ic_select_bottom);
        configBuilder.setSelectLeftDrawableRes(R.drawable.ic_select_left);
        configBuilder.setSelectRightDrawableRes(R.drawable.ic_select_right);
        configBuilder.setTouchNodeRadius(
                CPDFScreenUtils.dp2px(readerView.getContext(), 5.0F));
        editController = new EditAreaHelper(
                readerView.getContext(),
                readerView,
                configBuilder.build()
        );
        // The document is captured only here, so isEditable keeps checking this one until enable()
        // runs again after a disable().
        document = readerView.getPDFDocument();
    }

    /**
     * Uses the page the reader is currently showing, so history on other pages is never reached.
     * Returns null when that page has no valid edit page.
     */
    private CPDFEditPage currentEditPage() {
        int i = readerView.getPageNum();
        CPDFPage page = document.pageAtIndex(i);
        CPDFEditPage editPage = page.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return null;
        }
        return editPage;
    }

    @Override
    public void addEditStatusChangeListener(OnEditStatusChangeListener listener) {
        // Holds only one listener, so a second call replaces the first; passing null stops the
        // onBegin, onExit and onUndoRedo notifications.
        this.editStatusListener = listener;
    }

    @Override
    public void beginEdit(int type) {
        if (!enabled) {
            return;
        }
        if (readerView == null) {
            return;
        }
        // Editing needs the PDFEDIT view mode. Without it, the error goes to the error callback if
        // one is set, and is dropped silently otherwise.
        if (readerView.getViewMode() != ViewMode.PDFEDIT) {
            if (readerView.getPdfErrorMessageCallback() != null) {
                readerView.getPdfErrorMessageCallback()
                        .onError(IPDFErrorMessageCallback.ErrorId.NOT_IN_PDFEIT_MODE);
            }
            return;
        }

        // Returning here when EDIT touch mode is already on makes sure onBegin fires only once for
        // each editing session.
        if (isEditMode()) {
            return;
        }
        // The finally clears pristine however the block exits, including the early returns on
        // missing abilities.
        try {
            boolean hasEditText =
                    CPDFAbility.checkAbility(CPDFAbility.Ability.EDIT_TEXT);
            boolean hasEditImage =
                    CPDFAbility.checkAbility(CPDFAbility.Ability.EDIT_IMAGE);
            // 1 = text, 2 = image, 3 = text and image
            int loadType;
            if (1 == type) {
                if (!hasEditText) {
                    return;
                }
                loadType = 1;
            } else if (2 == type) {
                if (!hasEditImage) {
                    return;
                }
                loadType = 2;
            } else {
                // Type 3 falls back to whichever ability is licensed: with text only it loads 1,
                // and with neither it returns. Any other type, such as 0 or 4, returns without
                // changing anything.
                if (3 == type) {
                    if (hasEditText && hasEditImage) {
                        loadType = 3;
                    } else if (hasEditText) {
                        loadType = 1;
                    } else if (hasEditImage) {
                        loadType = 2;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            // Touch mode and load type are set on the reader before each page view starts editing.
            // The listener then gets the resolved loadType, which can differ from the requested
            // type.
            readerView.setTouchMode(TouchMode.EDIT);
            readerView.setLoadType(loadType);
            // Only page views currently attached as children are started, and every child is cast
            // to CPDFPageView.
            for (int i = 0; i < readerView.getChildCount(); i++) {
                CPDFPageView view = (CPDFPageView) readerView.getChildAt(i);
                view.beginEdit(loadType);
            }
            if (editStatusListener != null) {
                editStatusListener.onBegin(loadType);
            }
        } finally {
            this.pristine = false;
        }

    }

    @Override
    public boolean canRedo() {
        if (!isEditable()) {
            return false;
        }
        // Asks only the current page's edit page, so the answer follows whichever page is on
        // screen.
        CPDFEditPage page = currentEditPage();
        if (page != null && page.canRedo()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean canUndo() {
        if (!isEditable()) {
            return false;
        }
        CPDFEditPage page = currentEditPage();
        if (page != null && page.canUndo()) {
            return true;
        }
        return false;
    }

    @Override
    public void changeEditType(int type) {
        if (isEditMode()) {
            if (readerView == null) {
                return;
            }
            // While editing, the type goes to setLoadType without the ability mapping in
            // beginEdit. Each page view then re-reads it through changeEditType().
            readerView.setLoadType(type);
            for (int i = 0; i < readerView.getChildCount(); i++) {
                CPDFPageView pageView = (CPDFPageView) readerView.getChildAt(i);
                if (pageView != null) {
                    pageView.changeEditType();
                }
            }
        } else {
            // Outside edit mode, the type goes through beginEdit, which checks abilities and may
            // reject it.
            beginEdit(type);
        }
    }

    @Override
    public void disable() {
        // Only clears the flag; the controller, builder, captured document and current touch mode
        // are all left as they are.
        if (enabled) {
            enabled = false;
        }
    }

    @Override
    public void enable() {
        // initConfig runs only when the flag goes from false to true, so repeated enable() calls
        // keep the existing controller.
        if (!enabled) {
            enabled = true;
            initConfig();
        }
    }

    @Override
    public void endEdit() {
        // Does nothing before beginEdit has cleared pristine, even when the reader is already in
        // EDIT touch mode.
        if (!isEditable()) {
            return;
        }
        if (!enabled) {
            return;
        }
        if (readerView.getViewMode() != ViewMode.PDFEDIT) {
            return;
        }
        if (!isEditMode()) {
            return;
        }
        // Teardown order: back to BROWSE touch, release the controller, reset the load type to 0,
        // release text editing on the document, end editing on each attached page view, and
        // finally notify onExit.
        readerView.setTouchMode(TouchMode.BROWSE);
        if (editController != null) {
            editController.release();
        }
        readerView.setLoadType(0);
        // This local hides the field, so text editing is released on the reader's current document
        // rather than on the one captured in initConfig.
        CPDFDocument document = readerView.getPDFDocument();
        if (document != null && document.isValid()) {
            document.releaseTextEdit();
        }
        for (int i = 0; i < readerView.getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) readerView.getChildAt(i);
            pageView.endEdit();
        }
        if (editStatusListener != null) {
            editStatusListener.onExit();
        }
    }

    @Override
    public CPDFEditConfig.Builder getEditConfigBuilder() {
        return configBuilder;
    }

    @Override
    public boolean isEditMode() {
        // Both conditions must hold: PDFEDIT view mode alone, with touch still in BROWSE, counts
        // as not editing.
        return readerView.getViewMode() == ViewMode.PDFEDIT
                && readerView.getTouchMode() == TouchMode.EDIT;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void onKeyBoardHeightChange(int inset, int dragOffset) {
        if (editController != null) {
            // Forwards the keyboard inset and drag offset so the controller can adjust the area
            // being edited.
            editController.updateKeyboardInset(inset, dragOffset);
        }
    }

    @Override
    public void onUndoRedoCallback(int eventType, boolean undo, boolean redo) {
        if (editStatusListener == null) {
            return;
        }
        // Relays the undo and redo availability, with its event type, to the registered status
        // listener.
        editStatusListener.onUndoRedo(eventType, undo, redo);
    }

    @Override
    public CPDFEditArea redo() {
        if (!isEditable()) {
            return null;
        }
        CPDFEditPage page = currentEditPage();
        if (page != null) {
            return page.redo();
        }
        return null;
    }

    @Override
    public CPDFEditArea undo() {
        if (!isEditable()) {
            return null;
        }
        CPDFEditPage page = currentEditPage();
        if (page != null) {
            return page.undo();
        }
        return null;
    }

    @Override
    public void updateEditConfig(CPDFEditConfig config) {
        // A null config is ignored. Otherwise the builder is rebuilt from the config so that
        // getEditConfigBuilder reflects it, and an existing controller gets the config at once.
        if (config == null) {
            return;
        }
        this.configBuilder = new Builder(config);
        if (editController != null) {
            editController.applyConfig(config);
        }
    }

    public EditAreaHelper getEditAreaHelper() {
        return editController;
    }

    /**
     * Drops only the keyboard and status listeners; the controller and reader state are left
     * untouched.
     */
    public void release() {
        SystemUiController.getInstance().setKeyBoardListener(null);
        editStatusListener = null;
    }

    /**
     * Clears the selected edit area and dismisses any active editing before detaching the
     * controller from the reader; it needs enable() to have created the controller.
     */
    public void clearEditSelection() {
        editController.setCurrentArea(null);
        editController.dismissEditing();
        if (readerView != null) {
            editController.detachFromView(readerView);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Passes configuration changes to the controller, which exists only after enable().
        editController.onConfigurationChanged(newConfig);
    }

}
