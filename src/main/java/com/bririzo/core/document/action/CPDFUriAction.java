/*
 * URI action that keeps the last URI read or written in a field, next to the native copy.
 */
package com.bririzo.core.document.action;

import java.util.Objects;

public class CPDFUriAction extends CPDFAction {

    private String uri;

    private CPDFUriAction(long actionPtr) {
        super(ActionType.PDFActionType_URI, actionPtr);
    }

    public CPDFUriAction() {
        super(ActionType.PDFActionType_URI);
    }

    public String getUri() {
        if (!isValid()) {
            return "";
        }
        uri = nativeGetUriPath(actionPtr);
        return uri;
    }

    public boolean setUri(String uri) {
        if (!isValid()) {
            return false;
        }
        this.uri = uri;
        return nativeSetUriPath(actionPtr, uri);
    }

    /**
     * Equality and hash both call getUri, which reads the URI from native code again each time, so
     * two distinct handles with the same URI are equal. The result can change whenever the native
     * URI changes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CPDFUriAction that = (CPDFUriAction) o;
        return Objects.equals(getUri(), that.getUri());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getUri());
    }
}
