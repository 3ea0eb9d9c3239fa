/*
 * Tests OpenPDFFile, the activity a PDF VIEW intent resolves to, under Robolectric. Setup writes a
 * two-page Letter PDF into Download, the first page red and the second blue. Each test starts the
 * activity with a file URI intent. The tests check the title and rendered pages, and the logged
 * error and empty page list for an unreadable file. They also check the chooser built by share and
 * the switch to the home screen's recent tab on edit.
 */
package com.dalsafen.systweakpdfeditor.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.dalsafen.systweakpdfeditor.R;
import com.dalsafen.systweakpdfeditor.home.utils.Constants;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import com.dalsafen.systweakpdfeditor.tools.TestFiles;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The viewer: opening a PDF from a VIEW intent, share, edit and back. */
@RunWith(RobolectricTestRunner.class)
public class OpenPDFFileTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private File pdf;

  @Before
  public void twoPagePdf() throws IOException {
    // Reset each test so that a value left in this static field by earlier code does not carry
    // over.
    Constants.storePdfFilePath = "";
    pdf = TestFiles.pdf(new File(Environment.getExternalStorageDirectory(), "Download/two pages.pdf"),
        PDRectangle.LETTER, null, java.awt.Color.RED, java.awt.Color.BLUE);
  }

  private Intent viewIntent(File file) {
    // Setting the package limits resolution to this app, so the resolve check tests its own intent
    // filter.
    return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf")
        .setPackage(app.getPackageName());
  }

  private OpenPDFFile open(Intent intent) {
    return Robolectric.buildActivity(OpenPDFFile.class, intent).setup().get();
  }

  /**
   * Expects each page to be an ImageView holding a BitmapDrawable; the centre pixel is compared
   * with the colour the page was made with.
   */
  private static int centre(View page) {
    Bitmap bitmap = ((BitmapDrawable) ((ImageView) page).getDrawable()).getBitmap();
    return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
  }

  private void assertHomeOnRecentTab(Intent started) {
    assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started).setup().get();
    assertEquals(R.id.recent, ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).getSelectedItemId());
    // Runs pending main-looper work so the tab's fragment is in place before it is looked up.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof ViewFilesActivity);
  }

  @Test
  public void viewIntentShowsBothPagesAndTheFileName() {
    Intent intent = viewIntent(pdf);
    assertEquals(OpenPDFFile.class.getName(),
        app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    OpenPDFFile viewer = open(intent);
    assertEquals("two pages.pdf", ((TextView) viewer.findViewById(R.id.txtPDFTitleName)).getText().toString());

    // Pages render asynchronously; two seconds of idle looper time lets them load and the loading
    // view hide.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    ViewGroup pdfView = viewer.findViewById(R.id.pdfView);
    assertEquals(View.VISIBLE, pdfView.getVisibility());
    assertEquals(View.GONE, viewer.findViewById(R.id.lottieLoading).getVisibility());
    // The pages are the children of the pdf view's first child, one view per page.
    ViewGroup pages = (ViewGroup) pdfView.getChildAt(0);
    assertEquals(2, pages.getChildCount());
    assertEquals(Color.RED, centre(pages.getChildAt(0)));
    assertEquals(Color.BLUE, centre(pages.getChildAt(1)));
  }

  @Test
  public void brokenFileReportsTheLoadError() throws IOException {
    File broken = new File(pdf.getParentFile(), "broken.pdf");
    try (FileOutputStream out = new FileOutputStream(broken)) {
      // Plain text bytes, so loading the file as a PDF fails.
      out.write("not a pdf".getBytes());
    }
    OpenPDFFile viewer = open(viewIntent(broken));
    // The failure shows only as a log entry under that tag whose message starts with
    // onImageLoadError, and as a page container with no children.
    assertTrue(ShadowLog.getLogsForTag("dasad").stream().anyMatch(log -> log.msg.startsWith("onImageLoadError")));
    assertEquals(0, ((ViewGroup) ((ViewGroup) viewer.findViewById(R.id.pdfView)).getChildAt(0)).getChildCount());
  }

  @Test
  public void shareSendsTheFile() {
    OpenPDFFile viewer = open(viewIntent(pdf));
    viewer.findViewById(R.id.llShare).performClick();
    Intent chooser = shadowOf(viewer).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
    ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    assertEquals(1, streams.size());
    // The file goes out as a content URI of the app's provider, not a file URI, and read
    // permission is granted to the receiver.
    assertEquals(app.getPackageName() + ".provider", streams.get(0).getAuthority());
    assertEquals(pdf.getName(), streams.get(0).getLastPathSegment());
    assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
  }

  @Test
  public void editShowsTheRecentList() {
    OpenPDFFile viewer = open(viewIntent(pdf));
    viewer.findViewById(R.id.llEdit).performClick();
    // Edit starts HomeActivity; the helper starts it with that intent and checks the recent tab
    // and its fragment.
    assertHomeOnRecentTab(shadowOf(viewer).getNextStartedActivity());
  }
}
