/*
 * Robolectric tests drive HomeActivity's home tab: they tap rows through the TestFiles helpers,
 * check which fragment sits in fragment_content, and read the editor intent's configuration extra
 * to learn which reader mode a document opens in. start() makes AsyncTask work run inline and then
 * idles, so lists are loaded before any tap. One test serves a configuration JSON from a local JDK
 * HttpServer and points Data at it through a system property, which the @After hook clears. Other
 * tests cover the recent tab links, the scan entry points, and the recent-files strip with its
 * rendered thumbnail.
 */
package com.dalsafen.systweakpdfeditor.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dalsafen.systweakpdfeditor.tools.TestFiles.idle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bririzo.tools.common.pdf.CPDFDocumentActivity;
import com.bririzo.tools.common.pdf.config.CPDFConfiguration;
import com.bririzo.tools.common.pdf.config.CPDFConfiguration.ReaderMode;
import com.dalsafen.systweakpdfeditor.R;
import com.dalsafen.systweakpdfeditor.home.activity.HomeActivity;
import com.dalsafen.systweakpdfeditor.home.activity.ViewFilesActivity;
import com.dalsafen.systweakpdfeditor.home.net.Data;
import com.dalsafen.systweakpdfeditor.tools.TestFiles;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The home tab: the tool list, each tool's documents, the sample PDF and its configuration, the recent strip. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
  /**
   * Set by start(); shown() and editorMode() both read it, so start() must run first in each test.
   */
  private HomeActivity home;

  @After
  public void clearSetting() {
    // System properties live for the whole JVM, so without this a test's server URL would reach
    // the tests that run after it.
    System.clearProperty(Data.URL_SETTING);
  }

  private HomeActivity start() {
    // Runs each AsyncTask's background work on the calling thread, so loads finish before the
    // looper is idled.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    // Then drains main-thread work through TestFiles.idle, so the tool list is filled before rows
    // are tapped.
    idle();
    return home;
  }

  private Fragment shown() {
    // Whatever fragment currently fills the content container, which changes as rows are tapped
    // and the back stack pops.
    return home.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
  }

  /** The editor started last and the reader mode of its configuration. */
  private ReaderMode editorMode() {
    // Pops the next started intent, so each call consumes one launch; a null here fails the test
    // when getComponent is called.
    Intent editor = shadowOf(home).getNextStartedActivity();
    assertEquals(CPDFDocumentActivity.class.getName(), editor.getComponent().getClassName());
    Bundle extras = editor.getExtras();
    // Returns the first extra that is a CPDFConfiguration, whatever key it is stored under.
    for (String key : extras.keySet()) {
      if (extras.get(key) instanceof CPDFConfiguration) return ((CPDFConfiguration) extras.get(key)).initialViewMode;
    }
    // Reached only when no extra holds a configuration.
    throw new AssertionError("no configuration");
  }

  @Test
  public void eachToolShowsItsDocumentsWhichOpenInTheToolsMode() throws Exception {
    start();
    // tools and modes are parallel arrays, and Signatures opens in FORMS mode, the same mode as
    // Forms.
    String[] tools = {"Annotations", "Forms", "Signatures", "Document editor", "Content editor", "Security", "Watermark"};
    ReaderMode[] modes = {ReaderMode.ANNOTATIONS, ReaderMode.FORMS, ReaderMode.FORMS, ReaderMode.DOCUMENT_EDITOR,
        ReaderMode.CONTENT_EDITOR, ReaderMode.SECURITY, ReaderMode.WATERMARK};
    for (int i = 0; i < tools.length; i++) {
      TestFiles.tapRow(home, tools[i]);
      assertTrue(shown() instanceof DocumentListFragment);
      // The sample file for tool i is chosen by the same index, so all three lists must stay in
      // the same order.
      TestFiles.tapRow(home, new String[] {"Sample_Annotations.pdf", "Sample_Forms.pdf", "Sample_Signatures.pdf",
          "Sample_Document_Editor.pdf", "Sample_Content_Editor.pdf", "Sample_Security.pdf", "Sample_Watermark.pdf"}[i]);
      // The tool name is the assertion message, so a failure names the tool whose mode was wrong.
      assertEquals(tools[i], modes[i], editorMode());
      // Goes back to the tool list so the next tapRow finds the tool rows again.
      home.getSupportFragmentManager().popBackStackImmediate();
    }
    assertTrue(shown() instanceof HomeFunFragment);
    // The Viewer row must neither change the fragment nor start an activity.
    TestFiles.tapRow(home, "Viewer");
    assertTrue(shown() instanceof HomeFunFragment);
    assertNull(shadowOf(home).getNextStartedActivity());
  }

  @Test
  public void addButtonOpensAPickedPdfInTheToolsMode() throws Exception {
    start();
    TestFiles.tapRow(home, "Annotations");
    // Writes a PDF into external storage for the picker to return.
    File picked = TestFiles.pdf(new File(Environment.getExternalStorageDirectory(), "picked.pdf"));
    TestFiles.pick(home, picked);
    // peek leaves the intent queued, so editorMode() below can still pop the same launch.
    Intent editor = shadowOf(home).peekNextStartedActivity();
    // The path is searched in the extras' text, so this holds whatever key carries it.
    assertTrue(editor.getExtras().toString().contains(picked.getPath()));
    assertEquals(ReaderMode.ANNOTATIONS, editorMode());
  }

  @Test
  public void samplePdfUsesTheAssetConfigurationThenTheFetchedOne() throws Exception {
    start();
    TestFiles.tapRow(home, "Sample PDF");
    // Before any fetch, the sample PDF opens in VIEWER mode.
    assertEquals(ReaderMode.VIEWER, editorMode());

    // Port 0 lets the system pick a free port, which is read back below; a backlog of 0 means the
    // default.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/remote_configuration.json", exchange -> {
      // The served JSON sets initialViewMode to annotations, which is the mode checked after the
      // fetch.
      byte[] body = "{\"initialViewMode\": \"annotations\"}".getBytes(StandardCharsets.UTF_8);
      // The fixed body length is sent as the Content-Length.
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    try {
      // Data reads the configuration URL from this property, as set here.
      System.setProperty(Data.URL_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/remote_configuration.json");
      // A one-element array, because the lambda cannot assign to a local variable.
      boolean[] fetched = new boolean[1];
      Data.updateConfig(home, (isSuccess, error) -> fetched[0] = isSuccess);
      // Waits until the callback reports success; if it never does, the assertion below fails.
      TestFiles.waitFor(() -> fetched[0]);
      assertTrue(fetched[0]);
    } finally {
      // Runs even when the wait or the assertion fails, so the port is released; 0 means no delay.
      server.stop(0);
    }
    TestFiles.tapRow(home, "Sample PDF");
    // The fetched configuration now applies, so the same row opens in ANNOTATIONS mode.
    assertEquals(ReaderMode.ANNOTATIONS, editorMode());
  }

  @Test
  public void seeAllAndHistoryShowTheRecentTab() {
    start();
    BottomNavigationView tabs = home.findViewById(R.id.bottom_navigation);
    // See all must select the recent item in the bottom navigation and put ViewFilesActivity in
    // the container.
    home.findViewById(R.id.txtSeeAll).performClick();
    idle();
    assertEquals(R.id.recent, tabs.getSelectedItemId());
    assertTrue(shown() instanceof ViewFilesActivity);

    // Returns to the home tab so the History row can be tapped.
    home.findViewById(R.id.home).performClick();
    idle();
    TestFiles.tapRow(home, "History");
    assertEquals(R.id.recent, tabs.getSelectedItemId());
    assertTrue(shown() instanceof ViewFilesActivity);
  }

  @Test
  public void scanCardAndScanButtonOpenTheScanScreen() {
    start();
    home.findViewById(R.id.llScanForPDF).performClick();
    idle();
    assertTrue(shown() instanceof PDFMLKitFragment);
    // Popping between the two taps keeps the second check from passing on the first tap's
    // fragment.
    home.getSupportFragmentManager().popBackStackImmediate();
    home.findViewById(R.id.fab_scan_doc).performClick();
    idle();
    assertTrue(shown() instanceof PDFMLKitFragment);
  }

  @Test
  public void recentStripShowsRecentFilesAndHidesWithNone() throws Exception {
    start();
    // With no files yet, the strip is hidden.
    assertEquals(View.GONE, home.findViewById(R.id.llRecentFilesLayout).getVisibility());

    // Writes a two-page PDF into the SPE folder, where the strip looks for files.
    TestFiles.twoPages(new File(Environment.getExternalStorageDirectory(), "SPE/recent.pdf"), 0);
    // Switching to another tab and back rebuilds the home tab, so it sees the new file.
    home.findViewById(R.id.favourite).performClick();
    home.findViewById(R.id.home).performClick();
    idle();
    assertEquals(View.VISIBLE, home.findViewById(R.id.llRecentFilesLayout).getVisibility());
    RecyclerView strip = home.findViewById(R.id.rcyRecentFiles);
    // The RecyclerView has no child rows until it is measured and laid out, here at 1000 by 400
    // px.
    strip.measure(0, 0);
    strip.layout(0, 0, 1000, 400);
    View row = strip.getChildAt(0);
    assertEquals("recent.pdf", ((TextView) row.findViewById(R.id.fileName)).getText().toString());
    // the thumbnail shows the first page: its black square (x and y 100..300 pt from the A4 page's foot) on the page
    // left clear; and the row's options open
    Bitmap thumbnail = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imgThumbnailPdf)).getDrawable()).getBitmap();
    // Pixels per PDF point; for example, a 298 px wide bitmap on A4's 595.28 pt width gives a
    // scale of about 0.5.
    float scale = thumbnail.getWidth() / PDRectangle.A4.getWidth();
    // PDF y runs up from the foot and bitmap y runs down from the top, so the centre of the
    // square, (200, 200) pt, maps to (200·scale, (841.89−200)·scale), or about (100, 321) px at a
    // scale of 0.5.
    assertEquals(Color.BLACK, thumbnail.getPixel((int) (200 * scale), (int) ((PDRectangle.A4.getHeight() - 200) * scale)));
    // The middle of the page is left clear, so that pixel must be transparent and not drawn over.
    assertEquals(Color.TRANSPARENT, thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));
    row.findViewById(R.id.imgOptionMenu).performClick();
    idle();
    // The row's option button must open a MaterialDialog.
    assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
  }
}
