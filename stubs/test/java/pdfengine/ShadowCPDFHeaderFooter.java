/*
 * Stand-in for the absent native PDF engine: the natives of CPDFHeaderFooter (and so of CPDFBates, which shares
 * them): the texts of the six places (0-2 top left/centre/right, 3-5 bottom), their fonts and colours, margins,
 * pages, kept and applied by Decor.
 */
package pdfengine;

import com.bririzo.core.document.CPDFHeaderFooter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CPDFHeaderFooter.class, isInAndroidSdk = false)
public class ShadowCPDFHeaderFooter {

    @Implementation
    protected boolean nativeLoad(long headerFooterPtr) {
        return Decor.get(headerFooterPtr) != null;
    }

    @Implementation
    protected boolean nativeIsBates(long headerFooterPtr) {
        Decor decor = Decor.get(headerFooterPtr);
        return decor != null && decor.kind == Decor.BATES;
    }

    @Implementation
    protected String nativeGetText(long headerFooterPtr, int rangePosition) {
        return Decor.string(headerFooterPtr, "Text" + rangePosition, "");
    }

    @Implementation
    protected boolean nativeSetText(long headerFooterPtr, int rangePosition, String text) {
        return Decor.set(headerFooterPtr, "Text" + rangePosition, text);
    }

    @Implementation
    protected String nativeGetFontName(long headerFooterPtr, int rangePosition) {
        return Decor.string(headerFooterPtr, "FontName" + rangePosition, "Helvetica");
    }

    @Implementation
    protected boolean nativeSetFontName(long headerFooterPtr, int rangePosition, String fontName) {
        return Decor.set(headerFooterPtr, "FontName" + rangePosition, fontName);
    }

    @Implementation
    protected float nativeGetFontSize(long headerFooterPtr, int rangePosition) {
        return Decor.number(headerFooterPtr, "FontSize" + rangePosition, 12f);
    }

    @Implementation
    protected boolean nativeSetFontSize(long headerFooterPtr, int rangePosition, float fontSize) {
        return fontSize > 0 && Decor.set(headerFooterPtr, "FontSize" + rangePosition, fontSize);
    }

    @Implementation
    protected float[] nativeGetTextColor(long headerFooterPtr, int rangePosition) {
        float[] color = Decor.numbers(headerFooterPtr, "Color" + rangePosition);
        return color != null ? color : new float[]{0, 0, 0};
    }

    @Implementation
    protected boolean nativeSetTextColor(long headerFooterPtr, int rangePosition, float r, float g, float b) {
        return Decor.set(headerFooterPtr, "Color" + rangePosition, r, g, b);
    }

    @Implementation
    protected boolean nativeSetMargin(long headerFooterPtr, float left, float bottom, float right, float top) {
        return Decor.set(headerFooterPtr, "Margin", left, bottom, right, top);
    }

    @Implementation
    protected float[] nativeGetMargin(long headerFooterPtr) {
        float[] margin = Decor.numbers(headerFooterPtr, "Margin");
        return margin != null ? margin : new float[]{36, 36, 36, 36};
    }

    @Implementation
    protected int nativeGetPageOffset(long headerFooterPtr) {
        return (int) Decor.number(headerFooterPtr, "PageOffset", 0);
    }

    @Implementation
    protected boolean nativeSetPageOffset(long headerFooterPtr, int offset) {
        return Decor.set(headerFooterPtr, "PageOffset", offset);
    }

    @Implementation
    protected boolean nativeUpdate(long headerFooterPtr) {
        return Decor.apply(headerFooterPtr);
    }

    @Implementation
    protected boolean nativeClear(long headerFooterPtr) {
        return Decor.clear(headerFooterPtr);
    }

    @Implementation
    protected boolean nativeRelease(long headerFooterPtr) {
        Engine.remove(headerFooterPtr);
        return true;
    }

    @Implementation
    protected boolean nativeSetPages(long headerFooterPtr, String pageSet) {
        return Decor.set(headerFooterPtr, "Pages", pageSet);
    }

    @Implementation
    protected String nativeGetPages(long headerFooterPtr) {
        return Decor.string(headerFooterPtr, "Pages", "");
    }

    @Implementation
    protected boolean nativeSetRules(long headerFooterPtr, int rules) {
        return Decor.set(headerFooterPtr, "Rules", rules);
    }

    @Implementation
    protected int nativeGetRules(long headerFooterPtr) {
        return (int) Decor.number(headerFooterPtr, "Rules", 0);
    }
}
