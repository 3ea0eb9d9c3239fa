/*
 * An immutable row, made only through the head and tool factories. A head row carries just a
 * title: its description is empty, its icon is 0, and its type and path are null.
 */
package com.dalsafen.systweakpdfeditor.home.model;

/** A row of the home tab's tool list: a head row (a section title) or a tool with its icon and sample PDF. */
public class HomeFunBean {

    /**
     * FunDatas and DocumentListFragment switch on these values to choose sample files and editor
     * modes, so a new value falls to their defaults unless both get a case.
     */
    public enum FunType {
        CreatePDF, Viewer, Annotations, Forms, Signature, DocumentEditor, ContentEditor, Security, Watermark,
        SamplePDF, History
    }

    private final boolean head;
    private final String title;
    private final String description;
    private final int iconResId;
    private final FunType type;
    private final String filePath;

    private HomeFunBean(boolean head, String title, String description, int iconResId, FunType type, String filePath) {
        this.head = head;
        this.title = title;
        this.description = description;
        this.iconResId = iconResId;
        this.type = type;
        this.filePath = filePath;
    }

    public static HomeFunBean head(String title) {
        return new HomeFunBean(true, title, "", 0, null, null);
    }

    public static HomeFunBean tool(FunType type, String title, String description, int iconResId, String filePath) {
        return new HomeFunBean(false, title, description, iconResId, type, filePath);
    }

    public boolean isHead() {
        return head;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIconResId() {
        return iconResId;
    }

    public FunType getType() {
        return type;
    }

    /** The sample PDF the tool opens. */
    public String getFilePath() {
        // Null for a head row and for tools without a sample, such as History.
        return filePath;
    }
}
