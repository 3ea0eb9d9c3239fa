package com.bririzo.tools.common.pdf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;

import com.bririzo.tools.R;
import com.bririzo.ui.reader.CPDFReaderView;
import com.dalsafen.systweakpdfeditor.home.activity.HomeActivity;
import com.dalsafen.systweakpdfeditor.tools.TestFiles;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * What the editor's tests share: the editor started as the app starts it, CPDFDocumentActivity.startActivity, or as a
 * user opens it from a tool row of the home screen.
 */
public class Editor {

    /** The editor on the file, its configuration's initialViewMode the given mode (none when null). */
    public static ActivityController<CPDFDocumentActivity> start(File file, String password, String mode) {
        Application app = RuntimeEnvironment.getApplication();
        CPDFDocumentActivity.startActivity(app, file.getAbsolutePath(), password,
                mode == null ? null : CPDFConfigurationUtils.fromJson("{\"initialViewMode\": \"" + mode + "\"}"));
        return Robolectric.buildActivity(CPDFDocumentActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** The editor a tool's row of the home screen opens on the file, picked with its document list's add button. */
    public static ActivityController<CPDFDocumentActivity> fromHome(String tool, File file) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestFiles.idle();
        TestFiles.tapRow(home, tool);
        TestFiles.pick(home, file);
        return Robolectric.buildActivity(CPDFDocumentActivity.class, shadowOf(home).getNextStartedActivity()).setup();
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

    /** The editor's options menu as its app bar holds it (the overflow included). */
    public static Menu options(Activity editor) {
        return TestFiles.find(editor.getWindow().getDecorView(), ActionMenuView.class).getMenu();
    }

    /** Taps the item of the editor's options menu, which must be shown and enabled. */
    public static void menu(Activity editor, int item) {
        Menu menu = options(editor);
        assertTrue(menu.findItem(item).isVisible());
        assertTrue("enabled", menu.performIdentifierAction(item, 0));
        TestFiles.settle();
    }

    /** Types the text into the input of the dialog on screen and taps its OK. */
    public static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TestFiles.find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestFiles.settle();
    }
}
