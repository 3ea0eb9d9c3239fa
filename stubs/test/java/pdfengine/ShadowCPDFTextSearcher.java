/*
 * Stand-in for the absent native PDF engine: the natives of the core CPDFTextSearcher, searching the text that
 * PDFBox extracts from a page (Engine.text).
 */
package pdfengine;

import com.bririzo.core.page.CPDFTextRange;
import com.bririzo.core.page.CPDFTextSearcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;

@Implements(value = CPDFTextSearcher.class, isInAndroidSdk = false)
public class ShadowCPDFTextSearcher {

    @Implementation
    protected long nativeInit() {
        return Engine.put(new Engine.Search());
    }

    /** Finds every match from start on; flags: CPDFTextSearcher.PDFSearchOptions */
    @Implementation
    protected boolean nativeFindStart(long textSearcherPtr, long textPagePtr, String findWhat, int flags, int start) {
        Engine.Search search = Engine.get(textSearcherPtr, Engine.Search.class);
        Engine.Text text = Engine.get(textPagePtr, Engine.Text.class);
        if (search == null || text == null || findWhat == null || findWhat.isEmpty()) {
            return false;
        }
        boolean caseSensitive = (flags & CPDFTextSearcher.PDFSearchOptions.PDFSearchCaseSensitive) != 0;
        boolean wholeWord = (flags & CPDFTextSearcher.PDFSearchOptions.PDFSearchMatchWholeWord) != 0;
        String haystack = caseSensitive ? text.chars.toString() : text.chars.toString().toLowerCase(Locale.ROOT);
        String needle = caseSensitive ? findWhat : findWhat.toLowerCase(Locale.ROOT);
        search.matches.clear();
        search.next = 0;
        for (int i = haystack.indexOf(needle, start); i >= 0; i = haystack.indexOf(needle, i + 1)) {
            int end = i + needle.length();
            if (wholeWord && ((i > 0 && Character.isLetterOrDigit(haystack.charAt(i - 1)))
                    || (end < haystack.length() && Character.isLetterOrDigit(haystack.charAt(end))))) {
                continue;
            }
            search.matches.add(new int[]{i, needle.length()});
        }
        return !search.matches.isEmpty();
    }

    @Implementation
    protected CPDFTextRange nativeFindNext(long textSearcherPtr) {
        Engine.Search search = Engine.get(textSearcherPtr, Engine.Search.class);
        if (search == null || search.next >= search.matches.size()) {
            return null;
        }
        int[] match = search.matches.get(search.next++);
        return new CPDFTextRange(match[0], match[1]);
    }

    @Implementation
    protected boolean nativeFindClose(long textSearcherPtr) {
        Engine.Search search = Engine.get(textSearcherPtr, Engine.Search.class);
        if (search != null) {
            search.matches.clear();
        }
        return search != null;
    }

    @Implementation
    protected boolean nativeRelease(long textSearcherPtr) {
        Engine.remove(textSearcherPtr);
        return true;
    }
}
