package com.bririzo.tools.common.pdf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
import com.bririzo.core.undo.CPDFUndoManager;
import com.bririzo.core.undo.exception.CPDFRedoFailedException;
import com.bririzo.core.undo.exception.CPDFUndoFailedException;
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

/**
 * The PDF editor: opens a file with CPDFDocument (asking for its password when the one given fails) and shows it in the
 * reader (CPDFReaderView) it creates, in the reader mode the configuration gives, one page a row. Its app bar's options
 * menu (res/menu/tools_pdf_document_menu.xml) has search, go to page, undo/redo and save in every mode, and the
 * annotation or form field tools of the annotations or forms mode. A file that doesn't open is shown as a message, with
 * no reader.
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
            EditText input = new EditText(this);
            input.setId(R.id.et_user_password);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ask(this, R.string.tools_enter_password, input, this::open, () -> showError(error));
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
    public boolean onCreateOptionsMenu(Menu menu) {
        if (readerView == null) {
            return false;
        }
        getMenuInflater().inflate(R.menu.tools_pdf_document_menu, menu);
        menu.setGroupVisible(R.id.group_annotations, mode == CPDFConfiguration.ReaderMode.ANNOTATIONS);
        menu.setGroupVisible(R.id.group_forms, mode == CPDFConfiguration.ReaderMode.FORMS);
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
        try {
            if (id == R.id.menu_search) {
                search();
            } else if (id == R.id.menu_search_previous) {
                readerView.getTextSearcher().searchBackward();
            } else if (id == R.id.menu_search_next) {
                readerView.getTextSearcher().searchForward();
            } else if (id == R.id.btn_save) {
                save();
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

    /** Asks for a page number and shows that page; one out of range is refused. */
    private void goToPage() {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        ask(this, R.string.tools_enter_a_page_number, input, text -> {
            int page;
            try {
                page = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                page = 0;
            }
            if (page < 1 || page > readerView.getPageCount()) {
                Toast.makeText(this, getString(R.string.tools_page_choose_skip_input_error, readerView.getPageCount()), Toast.LENGTH_SHORT).show();
            } else {
                readerView.setDisplayPageIndex(page - 1);
            }
        }, null);
    }

    /** Saves the document; a save that is not incremental closes it, so it is opened again and the reader reloaded. */
    private void save() {
        CPDFDocument document = readerView.getPDFDocument();
        boolean saved;
        try {
            saved = document.save();
        } catch (CPDFDocumentException e) {
            saved = false;
        }
        if (document.shouleReloadDocument()) {
            document.reload();
            readerView.reloadPages();
        }
        Toast.makeText(this, saved ? R.string.tools_save_success : R.string.tools_save_failed, Toast.LENGTH_SHORT).show();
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
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(R.string.tools_ok, (dialog, which) -> done.accept(input.getText().toString()))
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
                    context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "video/*"));
                    return;
                } catch (ActivityNotFoundException ignored) {
                }
            }
            Toast.makeText(context, R.string.tools_no_player, Toast.LENGTH_SHORT).show();
        }
    }

    /** Signature fields: a tap in VIEW mode tells whether the field is signed. */
    public static class SignatureWidgetImpl extends CPDFSignatureWidgetImpl {
        @Override
        public void onSignatureWidgetFocused(CPDFSignatureWidget signatureWidget) {
            Toast.makeText(readerView.getContext(), signatureWidget.isSigned() ? R.string.tools_signature_signed
                    : R.string.tools_signature_unsigned, Toast.LENGTH_SHORT).show();
        }
    }
}
