package com.bririzo.tools.common.pdf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.util.Consumer;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFLineAnnotation;
import com.bririzo.core.annotation.CPDFMovieAnnotation;
import com.bririzo.core.annotation.CPDFStampAnnotation;
import com.bririzo.core.annotation.CPDFTextAnnotation;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.annotation.form.CPDFWidgetItem;
import com.bririzo.core.annotation.form.CPDFWidgetItems;
import com.bririzo.core.common.CPDFDocumentException;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.document.CPDFDocument.PDFDocumentSaveType;
import com.bririzo.core.document.CPDFDocumentPermissionInfo;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.undo.CPDFUndoManager;
import com.bririzo.core.undo.exception.CPDFRedoFailedException;
import com.bririzo.core.undo.exception.CPDFUndoFailedException;
import com.bririzo.core.watermark.CPDFWatermark;
import com.bririzo.tools.R;
import com.bririzo.tools.common.pdf.config.CPDFConfiguration;
import com.bririzo.tools.common.views.pdfview.Constants;
import com.bririzo.tools.common.views.pdfview.PDFFile;
import com.bririzo.ui.proxy.CPDFMovieAnnotImpl;
import com.bririzo.ui.proxy.CPDFTextAnnotImpl;
import com.bririzo.ui.proxy.attach.CPDFTextAnnotAttachHelper;
import com.bririzo.ui.proxy.form.CPDFSignatureWidgetImpl;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.IDocumentStatusCallback;
import com.bririzo.ui.textsearch.ITextSearcher;

import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * The PDF editor: opens a file with CPDFDocument (asking for its password when the one given fails) and shows it in the
 * reader (CPDFReaderView) it creates, in the reader mode the configuration gives, one page a row. Its app bar's options
 * menu (res/menu/tools_pdf_document_menu.xml) has search, go to page, undo/redo and save in every mode, and the
 * annotation or form field tools of the annotations or forms mode, the password, watermark or page jobs of the
 * security, watermark or document editor mode (each ending in a save). A tap on an unsigned signature field signs it
 * with a name. A file that doesn't open is shown as a message, with no reader.
 */
public class CPDFDocumentActivity extends AppCompatActivity {

    private static final String EXTRA_FILE_PATH = "file_path";
    private static final String EXTRA_FILE_PASSWORD = "file_password";
    private static final String EXTRA_CONFIGURATION = "configuration";

    /** The annotations mode's items and the type each makes (Arrow: a line with an arrow at its end; Stamp: chooseStamp). */
    private static final int[] ANNOTATION_ITEMS = {R.id.ink, R.id.square, R.id.circle, R.id.line, R.id.arrow, R.id.freetext,
            R.id.note, R.id.link};
    private static final CPDFAnnotation.Type[] ANNOTATION_TYPES = {CPDFAnnotation.Type.INK, CPDFAnnotation.Type.SQUARE,
            CPDFAnnotation.Type.CIRCLE, CPDFAnnotation.Type.LINE, CPDFAnnotation.Type.LINE, CPDFAnnotation.Type.FREETEXT,
            CPDFAnnotation.Type.TEXT, CPDFAnnotation.Type.LINK};
    /** The forms mode's items and the field each makes. */
    private static final int[] FORM_ITEMS = {R.id.text_field, R.id.check_box, R.id.radio_button, R.id.combo_box, R.id.list_box,
            R.id.push_button, R.id.signature_field};
    private static final CPDFWidget.WidgetType[] FORM_TYPES = {CPDFWidget.WidgetType.Widget_TextField,
            CPDFWidget.WidgetType.Widget_CheckBox, CPDFWidget.WidgetType.Widget_RadioButton, CPDFWidget.WidgetType.Widget_ComboBox,
            CPDFWidget.WidgetType.Widget_ListBox, CPDFWidget.WidgetType.Widget_PushButton, CPDFWidget.WidgetType.Widget_SignatureFields};
    /** The permissions the security mode's password dialog offers, in CPDFDocumentPermissionInfo's order. */
    private static final int[] PERMISSIONS = {R.string.tools_reader_pdf_info_allowPrint,
            R.string.tools_reader_pdf_info_allows_high_quality_printing, R.string.tools_reader_pdf_info_allowCopy,
            R.string.tools_reader_pdf_info_allows_document_changes, R.string.tools_reader_pdf_info_allows_document_assembly,
            R.string.tools_reader_pdf_info_allows_document_commenting, R.string.tools_reader_pdf_info_allows_document_form_field_entry};

    private CPDFReaderView readerView;
    private CPDFConfiguration.ReaderMode mode;
    private TextView tvError;

    /** Opens the file in the editor; a null configuration is the default asset's (tools_default_configuration.json). */
    public static void startActivity(Context context, String filePath, String password, CPDFConfiguration configuration) {
        Intent intent = new Intent(context, CPDFDocumentActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        intent.putExtra(EXTRA_FILE_PASSWORD, password);
        intent.putExtra(EXTRA_CONFIGURATION, configuration);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_pdf_document);
        tvError = findViewById(R.id.tv_error);
        CPDFConfiguration configuration = (CPDFConfiguration) getIntent().getSerializableExtra(EXTRA_CONFIGURATION);
        if (configuration == null) {
            configuration = CPDFConfigurationUtils.normalConfig(this, "tools_default_configuration.json");
        }
        mode = configuration == null ? CPDFConfiguration.ReaderMode.VIEWER : configuration.initialViewMode;
        open(getIntent().getStringExtra(EXTRA_FILE_PASSWORD));
    }

    /** Opens the file with the password; on a password error asks for it, again after a wrong one (Cancel: the error). */
    private void open(String password) {
        CPDFDocument document = new CPDFDocument(this);
        CPDFDocument.PDFDocumentError error = document.open(getIntent().getStringExtra(EXTRA_FILE_PATH), password);
        if (error == CPDFDocument.PDFDocumentError.PDFDocumentErrorSuccess) {
            showReader(document);
        } else if (error == CPDFDocument.PDFDocumentError.PDFDocumentErrorPassword) {
            ask(this, R.string.tools_enter_password, passwordInput(R.id.et_user_password, 0), this::open, () -> showError(error));
        } else {
            showError(error);
        }
    }

    private void showReader(CPDFDocument document) {
        readerView = new CPDFReaderView(this);
        readerView.getAnnotImplRegistry()
                .registImpl(CPDFTextAnnotation.class, TextAnnotImpl.class)
                .registImpl(CPDFMovieAnnotation.class, MovieAnnotImpl.class)
                .registImpl(CPDFSignatureWidget.class, SignatureWidgetImpl.class)
                .registAttachHelper(CPDFTextAnnotation.class, TextAnnotAttachHelper.class);
        readerView.setDocumentStatusCallback(new IDocumentStatusCallback() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onLoadComplete() {
            }

            @Override
            public void onLoadFailed() {
                runOnUiThread(() -> showError(CPDFDocument.PDFDocumentError.PDFDocumentErrorPage));
            }
        });
        readerView.setPdfErrorMessageCallback(id ->
                Toast.makeText(this, getResources().getStringArray(R.array.tools_reader_errors)[id.ordinal()], Toast.LENGTH_SHORT).show());
        readerView.setPdfAddAnnotCallback((pageView, annotation) -> askItems(annotation.onGetAnnotation()));
        ((FrameLayout) findViewById(R.id.fl_reader)).addView(readerView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // one page a row, as a phone's screen has room for
        readerView.setDoublePageMode(false);
        readerView.getUndoManager().enable(true);
        // Undo and Redo are enabled by what the manager can do; it may hear of changes on the reader's worker
        readerView.getUndoManager().addOnUndoHistoryChangeListener((manager, operation, type) -> runOnUiThread(this::invalidateOptionsMenu));
        readerView.setPDFDocument(document);
        // before the page views come: they take the screenshot frame's style from the edit manager's configuration
        readerView.getEditManager().enable();
        applyMode();
        File file = new File(getIntent().getStringExtra(EXTRA_FILE_PATH));
        setTitle(file.getName());
        addToHistory(file);
        invalidateOptionsMenu();
    }

    private void applyMode() {
        if (mode == CPDFConfiguration.ReaderMode.ANNOTATIONS) {
            readerView.setViewMode(CPDFReaderView.ViewMode.ANNOT);
        } else if (mode == CPDFConfiguration.ReaderMode.FORMS) {
            readerView.setViewMode(CPDFReaderView.ViewMode.FORM);
        } else if (mode == CPDFConfiguration.ReaderMode.CONTENT_EDITOR) {
            readerView.setViewMode(CPDFReaderView.ViewMode.PDFEDIT);
            readerView.getEditManager().beginEdit(3);
            if (!readerView.getEditManager().isEditMode()) {
                Toast.makeText(this, R.string.tools_can_not_edit, Toast.LENGTH_LONG).show();
            }
        } else {
            readerView.setViewMode(CPDFReaderView.ViewMode.VIEW);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (readerView != null && readerView.getPDFDocument() != null) {
            readerView.getPDFDocument().close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (readerView == null) {
            return false;
        }
        getMenuInflater().inflate(R.menu.tools_pdf_document_menu, menu);
        menu.setGroupVisible(R.id.group_annotations, mode == CPDFConfiguration.ReaderMode.ANNOTATIONS);
        menu.setGroupVisible(R.id.group_forms, mode == CPDFConfiguration.ReaderMode.FORMS);
        menu.setGroupVisible(R.id.group_security, mode == CPDFConfiguration.ReaderMode.SECURITY);
        menu.setGroupVisible(R.id.group_watermark, mode == CPDFConfiguration.ReaderMode.WATERMARK);
        menu.setGroupVisible(R.id.group_document_editor, mode == CPDFConfiguration.ReaderMode.DOCUMENT_EDITOR);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_search_previous).setVisible(readerView.isSearchingKeyword());
        menu.findItem(R.id.menu_search_next).setVisible(readerView.isSearchingKeyword());
        menu.findItem(R.id.menu_undo).setEnabled(readerView.getUndoManager().canUndo());
        menu.findItem(R.id.menu_redo).setEnabled(readerView.getUndoManager().canRedo());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        CPDFUndoManager undoManager = readerView.getUndoManager();
        CPDFDocument document = readerView.getPDFDocument();
        int page = readerView.getPageNum();
        try {
            if (id == R.id.menu_search) {
                search();
            } else if (id == R.id.menu_search_previous) {
                readerView.getTextSearcher().searchBackward();
            } else if (id == R.id.menu_search_next) {
                readerView.getTextSearcher().searchForward();
            } else if (id == R.id.btn_save) {
                save(PDFDocumentSaveType.PDFDocumentSaveIncremental, null);
            } else if (id == R.id.menu_undo && undoManager.canUndo()) {
                undoManager.undo();
            } else if (id == R.id.menu_redo && undoManager.canRedo()) {
                undoManager.redo();
            } else if (id == R.id.menu_go_to_page) {
                goToPage();
            } else if (id == R.id.btn_done) {
                readerView.getInkDrawHelper().onSave();
            } else if (id == R.id.browse) {
                readerView.setTouchMode(CPDFReaderView.TouchMode.BROWSE);
            } else if (id == R.id.screenshot) {
                readerView.setTouchMode(CPDFReaderView.TouchMode.SCREENSHOT);
            } else if (id == R.id.fill) {
                readerView.setViewMode(CPDFReaderView.ViewMode.VIEW);
            } else if (id == R.id.stamp) {
                chooseStamp();
            } else if (indexOf(ANNOTATION_ITEMS, id) >= 0) {
                CPDFAnnotation.Type type = ANNOTATION_TYPES[indexOf(ANNOTATION_ITEMS, id)];
                if (type == CPDFAnnotation.Type.LINE) {
                    readerView.getReaderAttribute().getAnnotAttribute().getLineAttr().setLineType(CPDFLineAnnotation.LineType.LINETYPE_NONE,
                            id == R.id.arrow ? CPDFLineAnnotation.LineType.LINETYPE_ARROW : CPDFLineAnnotation.LineType.LINETYPE_NONE);
                }
                addAnnotation(type);
            } else if (indexOf(FORM_ITEMS, id) >= 0) {
                readerView.setViewMode(CPDFReaderView.ViewMode.FORM);
                readerView.setTouchMode(CPDFReaderView.TouchMode.ADD_ANNOT);
                readerView.setCurrentFocusedFormType(FORM_TYPES[indexOf(FORM_ITEMS, id)]);
            } else if (id == R.id.sw_setting_password) {
                setPassword();
            } else if (id == R.id.iv_remove_password) {
                save(PDFDocumentSaveType.PDFDocumentSaveRemoveSecurity, null);
            } else if (id == R.id.cl_add_watermark) {
                addWatermark();
            } else if (id == R.id.cl_remove_watermark) {
                boolean removed = true;
                while (removed && document.getWatermarkCount() > 0) {
                    removed = document.getWatermark(0).clear();
                }
                saveIf(removed, R.string.tools_watermark_removed_failed);
            } else if (id == R.id.ll_insert) {
                RectF size = document.getPageSize(page);
                saveIf(document.insertBlankPage(page + 1, size.width(), size.height()) != null, R.string.tools_page_edit_failed);
            } else if (id == R.id.ll_delete && document.getPageCount() == 1) {
                Toast.makeText(this, R.string.tools_page_edit_alert_content_allpage, Toast.LENGTH_SHORT).show();
            } else if (id == R.id.ll_delete) {
                saveIf(document.removePages(new int[]{page}), R.string.tools_page_edit_failed);
            } else if (id == R.id.ll_rotate) {
                CPDFPage shown = document.pageAtIndex(page);
                saveIf(shown.setRotation((shown.getRotation() + 90) % 360), R.string.tools_page_edit_failed);
            } else if (id == R.id.menu_move_page) {
                askPage(R.string.tools_please_enter_page, to -> saveIf(document.movePage(page, to), R.string.tools_page_edit_failed));
            } else {
                return super.onOptionsItemSelected(item);
            }
        } catch (CPDFUndoFailedException | CPDFRedoFailedException e) {
            e.printStackTrace();
        }
        return true;
    }

    private static int indexOf(int[] items, int id) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** A tap or drag on a page makes an annotation of the type. */
    private void addAnnotation(CPDFAnnotation.Type type) {
        readerView.setTouchMode(CPDFReaderView.TouchMode.ADD_ANNOT);
        readerView.setCurrentFocusedType(type);
    }

    /** The standard stamp a tap puts on a page, chosen from a list (all but the last, UNKNOWN). */
    private void chooseStamp() {
        CPDFStampAnnotation.StandardStamp[] stamps = CPDFStampAnnotation.StandardStamp.values();
        String[] names = new String[stamps.length - 1];
        for (int i = 0; i < names.length; i++) {
            names[i] = stamps[i].content;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.tools_standard_stamp)
                .setItems(names, (dialog, which) -> {
                    readerView.getReaderAttribute().getAnnotAttribute().getStampAttr().setStandardStamp(stamps[which]);
                    addAnnotation(CPDFAnnotation.Type.STAMP);
                })
                .show();
    }

    /** Asks for a text and shows its first match, on whatever page; Cancel ends the search. */
    private void search() {
        EditText input = new EditText(this);
        input.setId(R.id.et_search);
        input.setHint(R.string.tools_search_hint);
        input.setSingleLine();
        ITextSearcher searcher = readerView.getTextSearcher();
        ask(this, R.string.tools_find, input, keyword -> {
            searcher.setSearchConfig(keyword, 0);
            int page = 0;
            while (page < readerView.getPageCount() && searcher.searchKeyword(page).isEmpty()) {
                page++;
            }
            if (page < readerView.getPageCount()) {
                searcher.searchBegin(page, 0);
            } else {
                searcher.cancelSearch();
                Toast.makeText(this, R.string.tools_sorry_no_contents, Toast.LENGTH_SHORT).show();
            }
            invalidateOptionsMenu();
        }, () -> {
            searcher.cancelSearch();
            invalidateOptionsMenu();
        });
    }

    /** Asks for a page number and shows that page. */
    private void goToPage() {
        askPage(R.string.tools_enter_a_page_number, readerView::setDisplayPageIndex);
    }

    /** Asks for a page number and hands on its index; one out of range is refused. */
    private void askPage(int title, IntConsumer done) {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        ask(this, title, input, text -> {
            int page;
            try {
                page = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                page = 0;
            }
            if (page < 1 || page > readerView.getPageCount()) {
                Toast.makeText(this, getString(R.string.tools_page_choose_skip_input_error, readerView.getPageCount()), Toast.LENGTH_SHORT).show();
            } else {
                done.accept(page - 1);
            }
        }, null);
    }

    /**
     * Saves the document the way given; a save that is not incremental closes it, so it is opened again (with the
     * password when one is given, else the one it was opened with) and the reader reloaded.
     */
    private void save(PDFDocumentSaveType type, String password) {
        CPDFDocument document = readerView.getPDFDocument();
        boolean saved;
        try {
            saved = document.save(type);
        } catch (CPDFDocumentException e) {
            saved = false;
        }
        if (document.shouleReloadDocument()) {
            if (password == null) {
                document.reload();
            } else {
                document.reload(password);
            }
            readerView.reloadPages();
        }
        Toast.makeText(this, saved ? R.string.tools_save_success : R.string.tools_save_failed, Toast.LENGTH_SHORT).show();
    }

    /** Saves the document after a change that was made; one that failed is told with the message. */
    private void saveIf(boolean changed, int failed) {
        if (changed) {
            save(PDFDocumentSaveType.PDFDocumentSaveIncremental, null);
            readerView.reloadPages();
        } else {
            Toast.makeText(this, failed, Toast.LENGTH_SHORT).show();
        }
    }

    private EditText passwordInput(int id, int hint) {
        EditText input = new EditText(this);
        input.setId(id);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (hint != 0) {
            input.setHint(hint);
        }
        return input;
    }

    /**
     * Asks for the password that opens the document, the one that changes its permissions and the permissions allowed
     * without it; the document is saved protected by them (no password at all is refused).
     */
    private void setPassword() {
        CPDFDocument document = readerView.getPDFDocument();
        CPDFDocumentPermissionInfo permissions = document.getPermissionsInfo();
        boolean[] allowed = {permissions.isAllowsPrinting(), permissions.isAllowsHighQualityPrinting(), permissions.isAllowsCopying(),
                permissions.isAllowsDocumentChanges(), permissions.isAllowsDocumentAssembly(), permissions.isAllowsCommenting(),
                permissions.isAllowsFormFieldEntry()};
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText user = passwordInput(R.id.et_user_password, R.string.tools_password_to_open_the_document);
        EditText owner = passwordInput(R.id.et_owner_password, R.string.tools_setting_permission_password);
        form.addView(user);
        form.addView(owner);
        CheckBox[] boxes = new CheckBox[PERMISSIONS.length];
        for (int i = 0; i < boxes.length; i++) {
            boxes[i] = new CheckBox(this);
            boxes[i].setText(PERMISSIONS[i]);
            boxes[i].setChecked(allowed[i]);
            form.addView(boxes[i]);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(form);
        ask(this, R.string.tools_set_password, scroll, () -> {
            String userPassword = user.getText().toString();
            String ownerPassword = owner.getText().toString();
            if (userPassword.isEmpty() && ownerPassword.isEmpty()) {
                Toast.makeText(this, R.string.tools_enter_password_can_not_be_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            permissions.setAllowsPrinting(boxes[0].isChecked());
            permissions.setAllowsHighQualityPrinting(boxes[1].isChecked());
            permissions.setAllowsCopying(boxes[2].isChecked());
            permissions.setAllowsDocumentChanges(boxes[3].isChecked());
            permissions.setAllowsDocumentAssembly(boxes[4].isChecked());
            permissions.setAllowsCommenting(boxes[5].isChecked());
            permissions.setAllowsFormFieldEntry(boxes[6].isChecked());
            if (document.setUserPassword(userPassword) && document.setOwnerPassword(ownerPassword)
                    && document.setPermissionsInfo(permissions)) {
                save(PDFDocumentSaveType.PDFDocumentSaveIncremental, userPassword);
            } else {
                Toast.makeText(this, R.string.tools_set_password_failures, Toast.LENGTH_SHORT).show();
            }
        }, null);
    }

    /** Asks for a text and puts it on every page as a watermark, in red at half opacity; an empty text is refused. */
    private void addWatermark() {
        EditText input = new EditText(this);
        input.setHint(R.string.tools_type_your_watermark_text_here);
        input.setText(R.string.tools_default_watermark_text);
        ask(this, R.string.tools_text_watermark, input, text -> {
            if (text.trim().isEmpty()) {
                Toast.makeText(this, R.string.tools_annot_please_enter_text, Toast.LENGTH_SHORT).show();
                return;
            }
            CPDFWatermark watermark = readerView.getPDFDocument().createWatermark(CPDFWatermark.Type.WATERMARK_TYPE_TEXT);
            saveIf(watermark != null && watermark.setText(text) && watermark.setFontSize(48) && watermark.setTextRGBColor(Color.RED)
                    && watermark.setOpacity(0.5f) && watermark.create(), R.string.tools_watermark_add_failed);
        }, null);
    }

    /** A new combo or list box asks for its items, one a line. */
    private void askItems(CPDFAnnotation annotation) {
        if (!(annotation instanceof CPDFWidgetItems) || ((CPDFWidgetItems) annotation).getItemCount() > 0) {
            return;
        }
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        ask(this, R.string.tools_add_items, input, text -> {
            List<CPDFWidgetItem> items = new ArrayList<>();
            for (String line : text.split("\n")) {
                if (!line.trim().isEmpty()) {
                    items.add(new CPDFWidgetItem(line.trim(), line.trim()));
                }
            }
            ((CPDFWidgetItems) annotation).setOptionItems(items.toArray(new CPDFWidgetItem[0]));
        }, null);
    }

    private void showError(CPDFDocument.PDFDocumentError error) {
        int message;
        if (error == CPDFDocument.PDFDocumentError.PDFDocumentErrorPassword) {
            message = R.string.tools_password_error;
        } else if (error == CPDFDocument.PDFDocumentError.PDFDocumentErrorFile) {
            message = R.string.tools_file_error;
        } else if (error == CPDFDocument.PDFDocumentError.PDFDocumentErrorFormat) {
            message = R.string.tools_format_error;
        } else {
            message = R.string.tools_open_error;
        }
        tvError.setText(message);
        tvError.setVisibility(TextView.VISIBLE);
    }

    /** The opened file goes first in the history the app lists (Constants.editList, saved to "myfile"). */
    private void addToHistory(File file) {
        String fileUri = "file://" + file.getAbsolutePath();
        for (int i = Constants.editList.size() - 1; i >= 0; i--) {
            if (fileUri.equals(Constants.editList.get(i).getFileUri())) {
                Constants.editList.remove(i);
            }
        }
        Constants.editList.add(0, new PDFFile(file, file.getName(), fileUri));
        try (ObjectOutputStream out = new ObjectOutputStream(openFileOutput("myfile", Context.MODE_PRIVATE))) {
            out.writeObject(Constants.editList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A dialog built in code: the title over the input; OK hands its text on, Cancel or Back runs cancelled (when given). */
    private static void ask(Context context, int title, EditText input, Consumer<String> done, Runnable cancelled) {
        ask(context, title, (View) input, () -> done.accept(input.getText().toString()), cancelled);
    }

    /** A dialog built in code: the title over the view; OK runs done, Cancel or Back runs cancelled (when given). */
    private static void ask(Context context, int title, View view, Runnable done, Runnable cancelled) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.tools_ok, (dialog, which) -> done.run())
                .setNegativeButton(R.string.tools_cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    if (cancelled != null) {
                        cancelled.run();
                    }
                })
                .show();
    }

    /** Shows a text note's content in a dialog and stores what the user writes there. */
    private static void editNote(Context context, CPDFTextAnnotation annotation) {
        EditText editText = new EditText(context);
        editText.setText(annotation.getContent());
        ask(context, R.string.tools_note_title, editText, annotation::setContent, null);
    }

    /** Text notes: a tap opens the note. */
    public static class TextAnnotImpl extends CPDFTextAnnotImpl {
        @Override
        protected void onTouchTextAnnot(CPDFTextAnnotation annotation) {
            editNote(readerView.getContext(), annotation);
        }
    }

    /** Adding a text note opens it for writing. */
    public static class TextAnnotAttachHelper extends CPDFTextAnnotAttachHelper {
        @Override
        protected void onAddTextAnnot(CPDFTextAnnotImpl textAnnot) {
            editNote(readerView.getContext(), textAnnot.onGetAnnotation());
        }
    }

    /** Movies: a tap plays the movie in a video app. */
    public static class MovieAnnotImpl extends CPDFMovieAnnotImpl {
        @Override
        public void onTouchMovieAnnot(CPDFMovieAnnotation annotation) {
            Context context = readerView.getContext();
            String path = annotation.loadRichMediaSource(context.getCacheDir().getAbsolutePath(), "movie");
            if (!TextUtils.isEmpty(path)) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path)), "video/*"));
                    return;
                } catch (ActivityNotFoundException ignored) {
                }
            }
            Toast.makeText(context, R.string.tools_no_player, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Signature fields: a tap in VIEW mode on a signed field says so; on an unsigned one it asks for the signer's name,
     * draws it as the field's appearance, signs the field with it and saves the document (an empty name is refused).
     */
    public static class SignatureWidgetImpl extends CPDFSignatureWidgetImpl {
        @Override
        public void onSignatureWidgetFocused(CPDFSignatureWidget signatureWidget) {
            CPDFDocumentActivity editor = (CPDFDocumentActivity) readerView.getContext();
            if (signatureWidget.isSigned()) {
                Toast.makeText(editor, R.string.tools_signature_signed, Toast.LENGTH_SHORT).show();
                return;
            }
            EditText input = new EditText(editor);
            input.setHint(R.string.tools_please_enter_your_name);
            input.setSingleLine();
            ask(editor, R.string.tools_enter_your_signature, input, name -> {
                if (name.trim().isEmpty()) {
                    Toast.makeText(editor, R.string.tools_please_enter_your_name, Toast.LENGTH_SHORT).show();
                } else if (signatureWidget.updateApWithText(name.trim(), "Helvetica", Color.BLACK) && signatureWidget.signWithName()) {
                    refresh();
                    editor.save(PDFDocumentSaveType.PDFDocumentSaveIncremental, null);
                } else {
                    Toast.makeText(editor, R.string.tools_signature_unsigned, Toast.LENGTH_SHORT).show();
                }
            }, null);
        }
    }
}
