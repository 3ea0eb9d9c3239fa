package com.bririzo.tools.common.views.pdfview;

import java.io.File;
import java.io.Serializable;

/** A file opened in the editor: the history the app keeps in its private file "myfile". */
public class PDFFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private File pdfFile;
    private String filename;
    private String fileUri;

    public PDFFile(File pdfFile, String filename, String fileUri) {
        this.pdfFile = pdfFile;
        this.filename = filename;
        this.fileUri = fileUri;
    }

    public File getPdfFile() {
        return pdfFile;
    }

    public String getFilename() {
        return filename;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }
}
