package com.bririzo.tools.common.pdf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bririzo.tools.R;
import com.bririzo.ui.reader.CPDFReaderView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** What the editor's tests share: the editor started as the app starts it, CPDFDocumentActivity.startActivity. */
public class Editor {

    /** The editor on the file, its configuration's initialViewMode the given mode (none when null). */
    public static ActivityController<CPDFDocumentActivity> start(File file, String password, String mode) {
        Application app = RuntimeEnvironment.getApplication();
        CPDFDocumentActivity.startActivity(app, file.getAbsolutePath(), password,
                mode == null ? null : CPDFConfigurationUtils.fromJson("{\"initialViewMode\": \"" + mode + "\"}"));
        return Robolectric.buildActivity(CPDFDocumentActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** The editor closed, its reader detached, so nothing of it runs on into the next test. */
    public static void close(ActivityController<CPDFDocumentActivity> editor) {
        editor.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The reader the editor made, or null when it made none. */
    public static CPDFReaderView reader(Activity editor) {
        View child = ((ViewGroup) editor.findViewById(R.id.fl_reader)).getChildAt(0);
        return child instanceof CPDFReaderView ? (CPDFReaderView) child : null;
    }
}
