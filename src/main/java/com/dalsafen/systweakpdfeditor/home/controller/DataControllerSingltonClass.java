/*
 * Keeps one shared, lazily created instance whose public string lists, strings and flags callers
 * read and write directly, so values set in one place are seen wherever getInstance is used.
 */
package com.dalsafen.systweakpdfeditor.home.controller;

import java.util.ArrayList;

public class DataControllerSingltonClass {
    static DataControllerSingltonClass singlotonObject;
    public ArrayList<String> pdfList = new ArrayList<>();
    public ArrayList<String> txtList = new ArrayList<>();
    public ArrayList<String> encryptedPdfList = new ArrayList<>();
    public ArrayList<String> mergePdfList = new ArrayList<>();
    public ArrayList<String> editedPDFForHistory = new ArrayList<>();
    public String selectedPDF;
    public String encryptedFile;
    public boolean isClickNextButton;
    public boolean isClickNextButtonAfterSelectTwoImageFromGallery;
    public String scanDocSelection = "";

    /**
     * Builds the object on the first call only; every later call returns that same instance.
     */
    public static DataControllerSingltonClass getInstance() {
        if (singlotonObject != null) {
            return singlotonObject;
        }
        singlotonObject = new DataControllerSingltonClass();
        return singlotonObject;
    }
}
