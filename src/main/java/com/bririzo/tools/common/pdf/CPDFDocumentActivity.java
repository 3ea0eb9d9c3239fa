package com.bririzo.tools.common.pdf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bririzo.core.annotation.CPDFMovieAnnotation;
import com.bririzo.core.annotation.CPDFTextAnnotation;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.document.CPDFDocument;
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

import java.io.File;
import java.io.ObjectOutputStream;

/**
 * The PDF editor: opens a file with CPDFDocument and shows it in the reader (CPDFReaderView) it creates, in the
 * reader mode the configuration gives. A file that doesn't open is shown as a message, with no reader.
 */
public class CPDFDocumentActivity extends AppCompatActivity {

    private static final String EXTRA_FILE_PATH = "file_path";
    private static final String EXTRA_FILE_PASSWORD = "file_password";
    private static final String EXTRA_CONFIGURATION = "configuration";

    private CPDFReaderView readerView;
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
        String filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        CPDFConfiguration configuration = (CPDFConfiguration) getIntent().getSerializableExtra(EXTRA_CONFIGURATION);
        if (configuration == null) {
            configuration = CPDFConfigurationUtils.normalConfig(this, "tools_default_configuration.json");
        }

        CPDFDocument document = new CPDFDocument(this);
        CPDFDocument.PDFDocumentError error = document.open(filePath, getIntent().getStringExtra(EXTRA_FILE_PASSWORD));
        if (error != CPDFDocument.PDFDocumentError.PDFDocumentErrorSuccess) {
            showError(error);
            return;
        }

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
        ((FrameLayout) findViewById(R.id.fl_reader)).addView(readerView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        readerView.getUndoManager().enable(true);
        readerView.setPDFDocument(document);
        applyMode(configuration == null ? CPDFConfiguration.ReaderMode.VIEWER : configuration.initialViewMode);
        addToHistory(new File(filePath));
    }

    private void applyMode(CPDFConfiguration.ReaderMode mode) {
        if (mode == CPDFConfiguration.ReaderMode.ANNOTATIONS) {
            readerView.setViewMode(CPDFReaderView.ViewMode.ANNOT);
        } else if (mode == CPDFConfiguration.ReaderMode.FORMS) {
            readerView.setViewMode(CPDFReaderView.ViewMode.FORM);
        } else if (mode == CPDFConfiguration.ReaderMode.CONTENT_EDITOR) {
            readerView.getEditManager().enable();
            readerView.setViewMode(CPDFReaderView.ViewMode.PDFEDIT);
            readerView.getEditManager().beginEdit(3);
        } else {
            readerView.setViewMode(CPDFReaderView.ViewMode.VIEW);
        }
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

    /** Shows a text note's content in a dialog and stores what the user writes there. */
    private static void editNote(Context context, CPDFTextAnnotation annotation) {
        EditText editText = new EditText(context);
        editText.setText(annotation.getContent());
        new AlertDialog.Builder(context)
                .setTitle(R.string.tools_note_title)
                .setView(editText)
                .setPositiveButton(R.string.tools_ok, (dialog, which) -> annotation.setContent(editText.getText().toString()))
                .setNegativeButton(R.string.tools_cancel, null)
                .show();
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
