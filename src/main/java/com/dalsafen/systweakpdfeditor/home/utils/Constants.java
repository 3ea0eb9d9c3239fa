package com.dalsafen.systweakpdfeditor.home.utils;

import android.Manifest;

/** Flags and values shared by the app's screens. */
public class Constants {
    public static boolean isDebug = false;
    public static boolean isFirstItemSelectedAfterComingFromPDF = false;
    public static boolean isOpenPDFAfterCreated = false;
    public static boolean isClickCreatePDF = false;
    public static boolean isClickCreatePDFFragment = false;
    public static boolean isPDFCreated = false;
    public static boolean isComingFromRemovePass = false;
    public static boolean isComingAddPassword = false;
    /** Path of a PDF that OpenPDFFile shows instead of the intent's data; empty when none. */
    public static String storePdfFilePath = "";
    public static final String[] WRITE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
}
