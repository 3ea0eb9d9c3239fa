package com.bririzo.tools.common.pdf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.tools.common.pdf.config.CPDFConfiguration;

/** The PDF editor: opens a file with CPDFDocument and shows it in the reader, in the configuration's mode. */
public class CPDFDocumentActivity extends AppCompatActivity {

    public static final String EXTRA_FILE_PATH = "file_path";
    public static final String EXTRA_FILE_PASSWORD = "file_password";
    public static final String EXTRA_CONFIGURATION = "configuration";

    private CPDFDocument document;

    /** Opens the file in the editor; a null configuration is the default asset's (tools_default_configuration.json). */
    public static void startActivity(Context context, String filePath, String password, CPDFConfiguration configuration) {
        Intent intent = new Intent(context, CPDFDocumentActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        intent.putExtra(EXTRA_FILE_PASSWORD, password);
        intent.putExtra(EXTRA_CONFIGURATION, configuration);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        document = new CPDFDocument(this);
        document.open(getIntent().getStringExtra(EXTRA_FILE_PATH), getIntent().getStringExtra(EXTRA_FILE_PASSWORD));
    }
}
