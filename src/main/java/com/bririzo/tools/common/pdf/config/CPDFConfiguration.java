package com.bririzo.tools.common.pdf.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * How the editor (CPDFDocumentActivity) opens a document, read from a JSON file
 * (assets/tools_default_configuration.json, or the remote configuration) by CPDFConfigurationUtils.
 */
public class CPDFConfiguration implements Serializable {

    /** The reader mode the editor opens in; security, watermark and documentEditor: viewing with that tool's menu items. */
    public enum ReaderMode {
        @SerializedName("viewer") VIEWER,
        @SerializedName("annotations") ANNOTATIONS,
        @SerializedName("forms") FORMS,
        @SerializedName("contentEditor") CONTENT_EDITOR,
        @SerializedName("security") SECURITY,
        @SerializedName("watermark") WATERMARK,
        @SerializedName("documentEditor") DOCUMENT_EDITOR
    }

    public ReaderMode initialViewMode = ReaderMode.VIEWER;
}
