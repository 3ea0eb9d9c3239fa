package com.dalsafen.systweakpdfeditor.tools;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.awt.Color;
import java.io.File;
import java.io.IOException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

/** What the tests share: PDFs made with PDFBox, and running the main looper. */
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

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
