/*
 * Robolectric tests drive PDFMLKitFragment in CreatePDF mode inside HomeActivity. scan() taps a
 * scan button, starts the scanner activity from the IntentSender that the fragment launched, and
 * feeds that activity's result back through HomeActivity's result registry, returning the name
 * prompt. save() types a name and presses the positive button. Outcomes are checked as the file in
 * SPE (its page count read with PDFBox), the media scanner record, the editor launch, or a refusal
 * that leaves the prompt open.
 */
package com.dalsafen.systweakpdfeditor.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dalsafen.systweakpdfeditor.tools.TestFiles.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bririzo.tools.common.pdf.CPDFDocumentActivity;
import com.dalsafen.systweakpdfeditor.R;
import com.dalsafen.systweakpdfeditor.home.activity.HomeActivity;
import com.dalsafen.systweakpdfeditor.home.model.HomeFunBean;
import com.dalsafen.systweakpdfeditor.tools.TestFiles;
import com.google.mlkit.vision.documentscanner.DocumentScannerActivity;

import java.io.File;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Scan to PDF: the scanner (the ML Kit stand-in), the name prompt and the PDF saved into the app folder SPE. */
@RunWith(RobolectricTestRunner.class)
public class ScanToPdfTest {
  private HomeActivity home;
  private File spe;

  @Before
  public void openScanScreen() {
    // The SPE folder under external storage, where scans are saved; it is not created here.
    spe = new File(Environment.getExternalStorageDirectory(), "SPE");
    home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    // commitNow attaches the fragment at once, so its buttons exist before any test taps them.
    home.getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_content, PDFMLKitFragment.newInstance(HomeFunBean.FunType.CreatePDF)).commitNow();
  }

  /** Taps a scan button; the scanner screen runs and its result comes back; returns the name prompt. */
  private MaterialDialog scan(int button) {
    home.findViewById(button).performClick();
    idle();
    // The ML Kit scanner is launched through an IntentSender, and Robolectric records that request
    // together with its request code.
    ShadowActivity.IntentSenderRequest request = shadowOf(home).getLastIntentSenderRequest();
    // Unwraps the sender to its PendingIntent and then to the saved Intent, and builds the scanner
    // activity with that intent so it runs as if it had been launched.
    Activity scanner = Robolectric.buildActivity(DocumentScannerActivity.class,
        shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent()).setup().get();
    // Dispatching under the recorded request code routes the scanner's result code and data to the
    // callback the fragment registered.
    home.getActivityResultRegistry().dispatchResult(request.requestCode,
        shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    idle();
    // The newest dialog is taken to be the name prompt; any other dialog type fails this cast.
    return (MaterialDialog) ShadowDialog.getLatestDialog();
  }

  private void save(MaterialDialog prompt, String name) {
    // Pressing the positive button right after setting the name submits it, so one prompt can be
    // reused with several names.
    prompt.getInputEditText().setText(name);
    prompt.getActionButton(DialogAction.POSITIVE).performClick();
    idle();
  }

  private static int pages(File file) throws Exception {
    // try-with-resources closes the document after counting.
    try (PDDocument document = Loader.loadPDF(file)) {
      return document.getNumberOfPages();
    }
  }

  @Test
  public void documentScanIsSavedUnderItsNameAndOpensInTheEditor() throws Exception {
    MaterialDialog prompt = scan(R.id.rlDocumentScan);
    // The suggested name starts with SPE_, and the scan layout is hidden while the prompt is
    // showing.
    assertTrue(prompt.getInputEditText().getText().toString().startsWith("SPE_"));
    assertEquals(View.GONE, home.findViewById(R.id.llScanLayout).getVisibility());
    save(prompt, "Receipts");

    File saved = new File(spe, "Receipts.pdf");
    // The saved PDF holds three pages, one for each page the scanner returned.
    assertEquals(3, pages(saved));
    // The saved path must have been passed to the media scanner.
    assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
    Intent editor = shadowOf(home).getNextStartedActivity();
    assertEquals(CPDFDocumentActivity.class.getName(), editor.getComponent().getClassName());
    // The editor is opened on the saved file, checked through the extras' text.
    assertTrue(editor.getExtras().toString().contains(saved.getPath()));
  }

  @Test
  public void blankExistingAndSpecialNamesAreRefusedWithThePromptKept() throws Exception {
    // A file already in SPE makes the name Taken a duplicate.
    TestFiles.pdf(new File(spe, "Taken.pdf"));
    MaterialDialog prompt = scan(R.id.rlDocumentScan);
    // A blank name is refused with a snackbar, found by searching the window's view tree.
    save(prompt, " ");
    assertTrue(hasText(home.getWindow().getDecorView(), home.getString(R.string.snackbar_name_not_blank)));
    assertTrue(prompt.isShowing());

    save(prompt, "Taken");
    assertEquals("File Name already exist.", ShadowToast.getTextOfLatestToast());
    assertTrue(prompt.isShowing());

    // Brackets count as special characters, so this name is refused with a toast.
    save(prompt, "a[1]");
    assertEquals("Please remove unwanted special character from  PDF name", ShadowToast.getTextOfLatestToast());
    assertTrue(prompt.isShowing());

    // A valid name closes the prompt and writes Fine.pdf.
    save(prompt, "Fine");
    assertFalse(prompt.isShowing());
    assertTrue(new File(spe, "Fine.pdf").exists());
  }

  @Test
  public void cancelReturnsToTheScanScreen() {
    MaterialDialog prompt = scan(R.id.rlTwoSideIDScan);
    prompt.getActionButton(DialogAction.NEGATIVE).performClick();
    idle();
    assertFalse(prompt.isShowing());
    assertEquals(View.VISIBLE, home.findViewById(R.id.llScanLayout).getVisibility());
    assertEquals(View.VISIBLE, home.findViewById(R.id.surfaceView).getVisibility());
    // Passes whether SPE was never created or exists but is empty, so cancelling saves nothing.
    assertFalse(spe.exists() && spe.list().length > 0);
  }

  /**
   * Depth-first search for a TextView whose whole text equals the given string.
   */
  private static boolean hasText(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) if (hasText(group.getChildAt(i), text)) return true;
    }
    return false;
  }
}
