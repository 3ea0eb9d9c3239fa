/*
 * Tests the home screen's recent and favourite tabs under Robolectric. Each test writes PDFs into
 * SPE and Download, with set modification times. Some files go into the editor's history: they are
 * added to Constants.editList, and that list is serialised to the private file myfile. openTab
 * builds HomeActivity once, clicks a tab and returns the file list. The helpers lay the list out
 * to read its rows, click row views, menu items and dialog buttons, and idle the looper after each
 * step. Opened rows are checked by starting the editor with the intent that home launched.
 */
package com.dalsafen.systweakpdfeditor.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dalsafen.systweakpdfeditor.tools.TestFiles.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bririzo.tools.common.pdf.CPDFDocumentActivity;
import com.bririzo.tools.common.pdf.Editor;
import com.bririzo.tools.common.views.pdfview.Constants;
import com.bririzo.tools.common.views.pdfview.PDFFile;
import com.dalsafen.systweakpdfeditor.R;
import com.dalsafen.systweakpdfeditor.home.fragment.HomeFunFragment;
import com.dalsafen.systweakpdfeditor.tools.TestFiles;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The recent and favourite tabs over PDFs in the app folder SPE and in the editor's history "myfile". */
@RunWith(RobolectricTestRunner.class)
public class RecentFilesTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private File spe;
  private File downloads;
  private HomeActivity home;

  /** FileProvider keeps the first external root it saw, and each test here has a new one. */
  @Before
  @After
  public void forgetFileProviderRoots() {
    // Emptying the provider's static cache makes it rebuild its roots from the current test's
    // storage paths.
    ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
  }

  @Before
  public void setUp() {
    // Async tasks run inline as they are executed, so list loading has finished by the following
    // idle().
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    spe = new File(Environment.getExternalStorageDirectory(), "SPE");
    downloads = new File(Environment.getExternalStorageDirectory(), "Download");
    // The history list is static and would otherwise keep entries from a previous test.
    Constants.editList.clear();
  }

  private File pdf(File dir, String name, long modified) throws Exception {
    File file = TestFiles.pdf(new File(dir, name));
    // The timestamp sets the recent tab's order, newest first, across both folders and the
    // history.
    file.setLastModified(modified);
    return file;
  }

  /** An edited file in the history, as the editor leaves it and the splash loads it. */
  private void history(File file) throws Exception {
    // Serialises a copy of the whole list, so each call rewrites myfile with every entry added so
    // far, including ones added directly to the list.
    Constants.editList.add(new PDFFile(file, file.getName(), "file://" + file.getPath()));
    try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("myfile", Context.MODE_PRIVATE))) {
      out.writeObject(new ArrayList<>(Constants.editList));
    }
  }

  private RecyclerView openTab(int tab) {
    // Built lazily so that a test can set home first, as the resume test does with its own
    // controller.
    if (home == null) home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    home.findViewById(tab).performClick();
    idle();
    return home.findViewById(R.id.filesRecyclerView);
  }

  private static List<String> names(RecyclerView list) {
    // The measure and a layout at 1000 by 4000 make the list create its row views; only rows that
    // fit are read.
    list.measure(0, 0);
    list.layout(0, 0, 1000, 4000);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      names.add(((TextView) list.getChildAt(i).findViewById(R.id.fileName)).getText().toString());
    }
    return names;
  }

  private static View row(RecyclerView list, int index, int id) {
    // Called for its layout side effect, so that the row at index exists before it is looked up.
    names(list);
    return list.getChildAt(index).findViewById(id);
  }

  private void menu(int id) {
    shadowOf(home).clickMenuItem(id);
    idle();
  }

  private static void confirm() {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  /** Picks an entry of a row's options popup (open, delete, share, details). */
  private static void option(RecyclerView list, int index, int which) {
    row(list, index, R.id.imgOptionMenu).performClick();
    idle();
    // The options popup is a MaterialDialog list whose items also need a layout before one can be
    // clicked; which is a position in it.
    RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
    items.measure(0, 0);
    items.layout(0, 0, 1000, 1000);
    items.getChildAt(which).performClick();
    idle();
  }

  @Test
  public void recentTabListsNewestFirstAndSearchNarrowsIt() throws Exception {
    pdf(spe, "scan_old.pdf", 1_000_000L);
    pdf(spe, "CONTRACT_scan.pdf", 3_000_000L);
    history(pdf(downloads, "Contract-draft.pdf", 2_000_000L));
    RecyclerView list = openTab(R.id.recent);
    // The order is by modification time across both sources: 3,000,000 in SPE, then 2,000,000 from
    // history, then 1,000,000.
    assertEquals(List.of("CONTRACT_scan.pdf", "Contract-draft.pdf", "scan_old.pdf"), names(list));

    Toolbar toolbar = home.findViewById(R.id.tool_bar);
    ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("contract", false);
    idle();
    assertEquals(List.of("CONTRACT_scan.pdf", "Contract-draft.pdf"), names(list));
  }

  @Test
  public void tappingRowsOpensThemInTheEditorOrTheViewer() throws Exception {
    File scanned = pdf(spe, "scan.pdf", 3_000_000L);
    history(pdf(downloads, "edited.pdf", 2_000_000L));
    // An entry with no file, only a content URI; it reaches myfile only through the next history
    // call.
    Constants.editList.add(new PDFFile(null, "shared.pdf", "content://com.example.files/document/7"));
    history(pdf(downloads, "other.pdf", 1_000_000L));
    RecyclerView list = openTab(R.id.recent);
    // The file-backed rows are ordered by time (3,000,000, 2,000,000, 1,000,000) and the URI-only
    // entry comes last.
    assertEquals(List.of("scan.pdf", "edited.pdf", "other.pdf", "shared.pdf"), names(list));

    // Clicks all four rows in turn; each click starts an activity.
    for (int i = 0; i < 4; i++) {
      // the ripple hands its clicks to its child
      ((ViewGroup) row(list, i, R.id.fileRipple)).getChildAt(0).performClick();
      idle();
    }
    // the latest first
    Intent viewer = shadowOf(home).getNextStartedActivity();
    // The URI-only row is not opened in the editor: it gets a VIEW intent carrying its content
    // URI.
    assertEquals(Intent.ACTION_VIEW, viewer.getAction());
    assertEquals("content://com.example.files/document/7", viewer.getDataString());
    // The other three rows each start the editor on their file.
    for (int i = 0; i < 3; i++) {
      assertOpens(shadowOf(home).getNextStartedActivity());
    }

    // Open from the options popup of row 1 also starts the editor, and the SPE file is still there
    // afterwards.
    option(list, 1, 0);
    assertOpens(shadowOf(home).getNextStartedActivity());
    assertTrue(scanned.exists());
  }

  /** The editor started with the intent opens its file: a reader on the file's one page. */
  private static void assertOpens(Intent started) {
    ActivityController<CPDFDocumentActivity> editor = Robolectric.buildActivity(CPDFDocumentActivity.class, started).setup();
    // Each file here has one page, so a count of 1 shows that the intent's file was loaded.
    assertEquals(1, Editor.reader(editor.get()).getPageCount());
    Editor.close(editor);
  }

  @Test
  public void aProtectedFileTappedInTheRecentListAsksForItsPasswordUntilItOpens() throws Exception {
    // A password-protected one-page file, the only row on the tab.
    TestFiles.pdf(new File(spe, "locked.pdf"), PDRectangle.LETTER, "secret", java.awt.Color.WHITE);
    ((ViewGroup) row(openTab(R.id.recent), 0, R.id.fileRipple)).getChildAt(0).performClick();
    idle();
    Intent intent = shadowOf(home).getNextStartedActivity();
    // the password the list passes fails: the editor asks, and again after a wrong one
    ActivityController<CPDFDocumentActivity> editor = Robolectric.buildActivity(CPDFDocumentActivity.class, intent).setup();
    Dialog asked = ShadowDialog.getLatestDialog();
    Editor.answer("wrong");
    // A new dialog instance after the wrong answer shows that the prompt came up again.
    assertNotSame(asked, ShadowDialog.getLatestDialog());
    Editor.answer("secret");
    assertEquals(1, Editor.reader(editor.get()).getPDFDocument().getPageCount());
    Editor.close(editor);

    // Cancel: the file is not opened, as the message says
    editor = Robolectric.buildActivity(CPDFDocumentActivity.class, intent).setup();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    // Cancelling leaves no reader, and the error view shows the password error string.
    assertNull(Editor.reader(editor.get()));
    assertEquals(app.getString(R.string.tools_password_error), ((TextView) editor.get().findViewById(R.id.tv_error)).getText().toString());
  }

  @Test
  public void rowOptionsShowDetailsShareAndDeleteAfterConfirming() throws Exception {
    File keep = pdf(spe, "keep.pdf", 1_000_000L);
    File gone = pdf(downloads, "gone.pdf", 2_000_000L);
    history(gone);
    RecyclerView list = openTab(R.id.recent);

    // Row 0 is gone.pdf, the newer file; its details show its name and full path.
    option(list, 0, 3);
    Dialog details = ShadowDialog.getLatestDialog();
    assertEquals("gone.pdf", ((TextView) details.findViewById(R.id.txtFileName)).getText().toString());
    assertEquals(gone.getPath(), ((TextView) details.findViewById(R.id.txtFilePath)).getText().toString());

    // Share from a row sends a single ACTION_SEND inside a chooser.
    option(list, 0, 2);
    Intent chooser = shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

    // Delete asks first: the file survives until the positive button is pressed.
    option(list, 0, 1);
    assertTrue(gone.exists());
    confirm();
    assertFalse(gone.exists());
    assertTrue(keep.exists());
    assertEquals(List.of("keep.pdf"), names(home.findViewById(R.id.filesRecyclerView)));
    // Deleting a file that is in the history also drops it from the static history list.
    assertTrue(Constants.editList.isEmpty());
  }

  @Test
  public void detailsOfAnEntryKnownByItsContentUriGiveItsSize() throws Exception {
    File shared = TestFiles.pdf(new File(downloads, "shared"));
    // The entry is known only by a provider URI to a file with no .pdf extension, yet its size is
    // still reported.
    Constants.editList.add(new PDFFile(null, "shared.pdf", FileProvider.getUriForFile(app, app.getPackageName() + ".provider", shared).toString()));
    history(pdf(downloads, "other.pdf", 1_000_000L));
    option(openTab(R.id.recent), 1, 3);
    // The size is bytes divided by 1024, with two decimals in the default locale; for example,
    // 2048 bytes gives 2.00 KB.
    assertEquals(String.format(Locale.getDefault(), "%.2f KB", shared.length() / 1024.0),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtFileSize)).getText().toString());
  }

  @Test
  public void rowsFromOutsideTheAppFolderStayShownAfterAResume() throws Exception {
    history(pdf(downloads, "liked.pdf", 1_000_000L));
    // A controller of its own lets this test pause and resume the same activity, which openTab
    // then reuses.
    ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
    home = controller.get();
    // Clicking the unfavourite icon makes the row a favourite, so the file shows on both tabs.
    row(openTab(R.id.recent), 0, R.id.imgUnFavourite).performClick();
    idle();
    for (int tab : new int[] {R.id.recent, R.id.favourite}) {
      RecyclerView list = openTab(tab);
      // After a pause and resume the Download file must still be listed, with the empty view
      // hidden.
      controller.pause().resume();
      idle();
      assertEquals(List.of("liked.pdf"), names(list));
      assertEquals(View.GONE, home.findViewById(R.id.emptyStatusView).getVisibility());
    }
  }

  @Test
  public void favouritingPutsARowInTheFavouritesTabAndUnfavouritingRemovesIt() throws Exception {
    pdf(spe, "plain.pdf", 1_000_000L);
    pdf(spe, "liked.pdf", 2_000_000L);
    RecyclerView list = openTab(R.id.recent);
    // Row 0 is liked.pdf, the newer file; clicking its unfavourite icon makes it a favourite.
    row(list, 0, R.id.imgUnFavourite).performClick();
    idle();

    list = openTab(R.id.favourite);
    assertEquals(List.of("liked.pdf"), names(list));
    // On the favourites tab the filled icon removes the favourite, and the list is empty at once.
    row(list, 0, R.id.imgFavourite).performClick();
    idle();
    assertEquals(List.of(), names(list));
  }

  @Test
  public void getStartedOnTheEmptyRecentAndFavouriteTabsShowsTheHomeTab() {
    for (int tab : new int[] {R.id.recent, R.id.favourite}) {
      openTab(tab);
      // On each empty tab the get-started button switches to the home tab and its fragment.
      home.findViewById(R.id.getStarted).performClick();
      idle();
      assertEquals(R.id.home, ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).getSelectedItemId());
      assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof HomeFunFragment);
    }
  }

  @Test
  public void selectAllThenDeleteRemovesTheFilesAndShowsTheEmptyView() throws Exception {
    File a = pdf(spe, "a.pdf", 1_000_000L);
    File b = pdf(spe, "b.pdf", 2_000_000L);
    RecyclerView list = openTab(R.id.recent);
    assertEquals(View.GONE, home.findViewById(R.id.emptyStatusView).getVisibility());

    // Select all, delete and confirm remove both files, and the empty view then shows.
    menu(R.id.select_all);
    menu(R.id.item_delete);
    confirm();
    assertFalse(a.exists() || b.exists());
    assertEquals(List.of(), names(home.findViewById(R.id.filesRecyclerView)));
    assertEquals(View.VISIBLE, home.findViewById(R.id.emptyStatusView).getVisibility());

    // A file written after the deletion is listed only once the menu's refresh has run.
    pdf(spe, "c.pdf", 3_000_000L);
    menu(R.id.item_refresh);
    assertEquals(List.of("c.pdf"), names(home.findViewById(R.id.filesRecyclerView)));
  }
}
