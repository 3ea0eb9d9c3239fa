/*
 * Holds seven independent yes/no flags describing what a document permits: printing, high-quality
 * printing, copying, changes, page assembly, commenting and form filling. Each flag has a plain
 * getter and setter, and the object shares no state with anything else. toString gathers all seven
 * into one line for logging.
 */
package com.bririzo.core.document;

public class CPDFDocumentPermissionInfo {

    private boolean allowsPrinting;
    private boolean allowsHighQualityPrinting;
    private boolean allowsCopying;
    private boolean allowsDocumentChanges;
    private boolean allowsDocumentAssembly;
    private boolean allowsCommenting;
    private boolean allowsFormFieldEntry;

    /**
     * Private, so no other Java class can call it directly. Each argument is copied into the field
     * of the same name in the order listed, so callers must keep that order or the flags get
     * swapped.
     */
    private CPDFDocumentPermissionInfo(boolean allowsPrinting, boolean allowsHighQualityPrinting,
                                      boolean allowsCopying, boolean allowsDocumentChanges, boolean allowsDocumentAssembly,
                                      boolean allowsCommenting, boolean allowsFormFieldEntry) {
        this.allowsPrinting = allowsPrinting;
        this.allowsHighQualityPrinting = allowsHighQualityPrinting;
        this.allowsCopying = allowsCopying;
        this.allowsDocumentChanges = allowsDocumentChanges;
        this.allowsDocumentAssembly = allowsDocumentAssembly;
        this.allowsCommenting = allowsCommenting;
        this.allowsFormFieldEntry = allowsFormFieldEntry;
    }

    public boolean isAllowsPrinting() {
        return allowsPrinting;
    }

    /**
     * Setters only change this Java object; nothing here passes the new value on to a document, so
     * a change is seen only by readers of this instance.
     */
    public void setAllowsPrinting(boolean allowsPrinting) {
        this.allowsPrinting = allowsPrinting;
    }

    /**
     * Kept apart from allowsPrinting; nothing here ties the two, so this can be true while
     * allowsPrinting is false.
     */
    public boolean isAllowsHighQualityPrinting() {
        return allowsHighQualityPrinting;
    }

    public void setAllowsHighQualityPrinting(boolean allowsHighQualityPrinting) {
        this.allowsHighQualityPrinting = allowsHighQualityPrinting;
    }

    public boolean isAllowsCopying() {
        return allowsCopying;
    }

    public void setAllowsCopying(boolean allowsCopying) {
        this.allowsCopying = allowsCopying;
    }

    public boolean isAllowsDocumentChanges() {
        return allowsDocumentChanges;
    }

    public void setAllowsDocumentChanges(boolean allowsDocumentChanges) {
        this.allowsDocumentChanges = allowsDocumentChanges;
    }

    public boolean isAllowsDocumentAssembly() {
        return allowsDocumentAssembly;
    }

    public void setAllowsDocumentAssembly(boolean allowsDocumentAssembly) {
        this.allowsDocumentAssembly = allowsDocumentAssembly;
    }

    public boolean isAllowsCommenting() {
        return allowsCommenting;
    }

    public void setAllowsCommenting(boolean allowsCommenting) {
        this.allowsCommenting = allowsCommenting;
    }

    public boolean isAllowsFormFieldEntry() {
        return allowsFormFieldEntry;
    }

    public void setAllowsFormFieldEntry(boolean allowsFormFieldEntry) {
        this.allowsFormFieldEntry = allowsFormFieldEntry;
    }

    @Override
    public String toString() {
        // The label printed is TDocumentPermissionInfo, not the class name, so log searches should
        // look for that prefix.
        return "TDocumentPermissionInfo{" +
                "allowsPrinting=" + allowsPrinting +
                ", allowsHighQualityPrinting=" + allowsHighQualityPrinting +
                ", allowsCopying=" + allowsCopying +
                ", allowsDocumentChanges=" + allowsDocumentChanges +
                ", allowsDocumentAssembly=" + allowsDocumentAssembly +
                ", allowsCommenting=" + allowsCommenting +
                ", allowsFormFieldEntry=" + allowsFormFieldEntry +
                '}';
    }
}
