package com.dalsafen.systweakpdfeditor.home.model;

import java.io.File;

/**
 * A row of the file lists. An empty filename marks a PDF scanned from the app folder (name, size and
 * date come from pdfFile); otherwise it is an entry of the editor's history, with its fileUri.
 */
public class PDFFile {
    private File pdfFile;
    private boolean isEncrypted;
    private boolean isSelected;
    private final String filename;
    private final String fileUri;
    private final long lastModified;
    private boolean isFavorite;

    public PDFFile(File pdfFile, boolean isEncrypted, boolean isSelected, String filename, String fileUri,
                   long lastModified, boolean isFavorite) {
        this.pdfFile = pdfFile;
        this.isEncrypted = isEncrypted;
        this.isSelected = isSelected;
        this.filename = filename;
        this.fileUri = fileUri;
        this.lastModified = lastModified;
        this.isFavorite = isFavorite;
    }

    public File getPdfFile() {
        return pdfFile;
    }

    public void setPdfFile(File pdfFile) {
        this.pdfFile = pdfFile;
    }

    public String getFilename() {
        return filename;
    }

    public String getFileUri() {
        return fileUri;
    }

    public long getLastModified() {
        return lastModified;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
