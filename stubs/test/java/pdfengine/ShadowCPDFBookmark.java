/*
 * Stand-in for the absent native PDF engine: the natives of CPDFBookmark over its dictionary in the document's
 * bookmark list (see DocCalls): page (kept as the page itself, so it follows page moves), title and date.
 */
package pdfengine;

import com.bririzo.core.document.CPDFBookmark;

import org.apache.pdfbox.cos.COSName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CPDFBookmark.class, isInAndroidSdk = false)
public class ShadowCPDFBookmark {

    @Implementation
    protected int nativeGetPageIndex(long documentPtr, long pointer) {
        DocCalls.Bookmark bookmark = DocCalls.bookmark(pointer);
        return bookmark == null ? -1 : DocCalls.pageIndex(bookmark);
    }

    @Implementation
    protected boolean nativeSetPageIndex(long document, long bookmarkPtr, int pageIndex) {
        DocCalls.Bookmark bookmark = DocCalls.bookmark(bookmarkPtr);
        if (bookmark == null || pageIndex < 0 || pageIndex >= bookmark.doc.pd.getNumberOfPages()) {
            return false;
        }
        bookmark.dict.setItem(COSName.PAGE, bookmark.doc.pd.getPage(pageIndex).getCOSObject());
        bookmark.doc.dirty = true;
        return true;
    }

    @Implementation
    protected String nativeGetTitle(long bookmarkPtr) {
        DocCalls.Bookmark bookmark = DocCalls.bookmark(bookmarkPtr);
        return bookmark == null ? null : bookmark.dict.getString(COSName.TITLE);
    }

    @Implementation
    protected boolean nativeSetTitle(long pointer, String title) {
        return set(pointer, COSName.TITLE, title);
    }

    @Implementation
    protected String nativeGetDate(long bookmarkPtr) {
        DocCalls.Bookmark bookmark = DocCalls.bookmark(bookmarkPtr);
        return bookmark == null ? null : bookmark.dict.getString(DocCalls.DATE);
    }

    @Implementation
    protected boolean nativeSetDate(long pointer, String date) {
        return set(pointer, DocCalls.DATE, date);
    }

    private static boolean set(long bookmarkPtr, COSName key, String value) {
        DocCalls.Bookmark bookmark = DocCalls.bookmark(bookmarkPtr);
        if (bookmark == null) {
            return false;
        }
        bookmark.dict.setString(key, value);
        bookmark.doc.dirty = true;
        return true;
    }

    @Implementation
    protected boolean nativeRelease(long bookmarkPtr) {
        Engine.remove(bookmarkPtr);
        return true;
    }
}
