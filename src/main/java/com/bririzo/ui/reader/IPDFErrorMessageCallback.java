/*
 * Callback receiving one ErrorId that names why a reader action could not proceed, for example
 * CANNOT_EDIT_FORM when the view mode forbids form editing.
 */
package com.bririzo.ui.reader;

public interface IPDFErrorMessageCallback {
    public static enum ErrorId {
        NO_EMAIL_APP,
        NO_BROWSE_APP,
        NO_CONTENT_TO_PASTE,
        INVALID_LINK,
        NO_TEXT_ON_PAGE,
        CANNOT_EDIT,
        CANNOT_EDIT_ANNOTATION,
        CANNOT_EDIT_FORM,
        CANNOT_ADD_ANNOT,
        CANNOT_ADD_FORM,
        NOT_IN_PDFEIT_MODE,
    }

    void onError(ErrorId id);
}
