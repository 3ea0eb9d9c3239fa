package com.bririzo.tools.common.views.pdfview;

import java.util.ArrayList;

/** The editor's history of opened files, shared with the app. */
public class Constants {
    public static ArrayList<PDFFile> editList = new ArrayList<>();
    public static ArrayList<PDFFile> tempeditList = new ArrayList<>();
}
