package com.dalsafen.systweakpdfeditor.tools;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;
import com.dalsafen.systweakpdfeditor.R;
import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * What the tests share: PDFs made with PDFBox and opened as the SDK's document, running the main looper, waits
 * in real time for the reader's threads, touches on a view, and the home screen's tool rows and file picker.
 */
public class TestFiles {

  /** A one-page PDF (its folder made when missing). */
  public static File pdf(File file) throws IOException {
    return pdf(file, PDRectangle.LETTER, null, Color.WHITE);
  }

  /** A page of the given size for each colour, filled with it; encrypted when a password is given. */
  public static File pdf(File file, PDRectangle size, String password, Color... pages) throws IOException {
    file.getParentFile().mkdirs();
    try (PDDocument document = new PDDocument()) {
      for (Color color : pages) {
        PDPage page = new PDPage(size);
        document.addPage(page);
        try (PDPageContentStream content = new PDPageContentStream(document, page)) {
          content.setNonStrokingColor(color);
          content.addRect(0, 0, size.getWidth(), size.getHeight());
          content.fill();
        }
      }
      if (password != null) {
        document.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
      }
      document.save(file);
    }
    return file;
  }

  /**
   * Two pages, each with a line of text: A4 "Hello first page" with a black square at (100,100)-(300,300), turned by
   * rotation; Letter "A needle on the second page".
   */
  public static File twoPages(File file, int rotation) throws IOException {
    file.getParentFile().mkdirs();
    try (PDDocument document = new PDDocument()) {
      PDPage first = new PDPage(PDRectangle.A4);
      PDPage second = new PDPage(PDRectangle.LETTER);
      first.setRotation(rotation);
      document.addPage(first);
      document.addPage(second);
      try (PDPageContentStream content = new PDPageContentStream(document, first)) {
        content.addRect(100, 100, 200, 200);
        content.fill();
        line(content, "Hello first page");
      }
      try (PDPageContentStream content = new PDPageContentStream(document, second)) {
        line(content, "A needle on the second page");
      }
      document.save(file);
    }
    return file;
  }

  /** A line of text in Helvetica 24 at (72, 700) from the page's foot. */
  public static void line(PDPageContentStream content, String text) throws IOException {
    content.beginText();
    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
    content.newLineAtOffset(72, 700);
    content.showText(text);
    content.endText();
  }

  /** The file opened as the SDK's document (asserted to open). */
  public static CPDFDocument open(Context context, File file) {
    CPDFDocument document = new CPDFDocument(context);
    assertEquals(CPDFDocument.PDFDocumentError.PDFDocumentErrorSuccess, document.open(file.getAbsolutePath()));
    return document;
  }

  /** The first annotation of the type on the page. */
  public static <T> T first(CPDFPage page, Class<T> type) {
    for (CPDFAnnotation annotation : page.getAnnotations()) {
      if (type.isInstance(annotation)) return type.cast(annotation);
    }
    throw new AssertionError("no " + type.getSimpleName());
  }

  /** Taps the row of the list in the home screen's fragment_content whose tv_title reads title. */
  public static void tapRow(FragmentActivity home, String title) {
    RecyclerView list = home.getSupportFragmentManager().findFragmentById(R.id.fragment_content).requireView()
        .findViewById(R.id.recycler_view);
    list.measure(0, 0);
    list.layout(0, 0, 1000, 4000);
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView text = list.getChildAt(i).findViewById(R.id.tv_title);
      if (text != null && text.getText().toString().equals(title)) {
        list.getChildAt(i).performClick();
        idle();
        return;
      }
    }
    throw new AssertionError("no row " + title);
  }

  /** Taps a tool's document list's add button and picks the file in the document picker it opens. */
  public static void pick(Activity home, File file) {
    home.findViewById(R.id.fab_add).performClick();
    Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
    shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    idle();
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Real time for the reader's worker and Glide's threads (Robolectric's clock moves only the main looper), then
   * the main looper runs what they posted.
   */
  public static void settle() {
    LockSupport.parkNanos(30_000_000);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  /** Settles until done holds, for 30 s of real time at the most, and asserts it. */
  public static void waitFor(BooleanSupplier done) {
    long end = System.nanoTime() + 30_000_000_000L;
    while (!done.getAsBoolean() && System.nanoTime() < end) {
      settle();
    }
    assertTrue(done.getAsBoolean());
  }

  /** A finger on the view, the main looper running and the view drawing a frame after it, as on a device. */
  public static void touch(View view, long down, int action, long time, float x, float y) {
    view.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    frame(view);
  }

  /** The first view of the type in the tree, or null. */
  public static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) return type.cast(view);
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      T found = find(((ViewGroup) view).getChildAt(i), type);
      if (found != null) return found;
    }
    return null;
  }

  /** The view drawn, as the screen shows it. */
  public static Bitmap frame(View view) {
    Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(shot));
    return shot;
  }
}
