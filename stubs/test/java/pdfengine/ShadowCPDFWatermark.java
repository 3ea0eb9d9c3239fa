/*
 * Stand-in for the absent native PDF engine: the natives of CPDFWatermark, its settings kept and applied by Decor.
 */
package pdfengine;

import com.bririzo.core.watermark.CPDFWatermark;

import org.apache.pdfbox.cos.COSBoolean;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CPDFWatermark.class, isInAndroidSdk = false)
public class ShadowCPDFWatermark {

    @Implementation
    protected boolean nativeSetImage(long watermarkPtr, String imagePath, String maskImagePath, int width, int height) {
        return new java.io.File(imagePath).isFile() && Decor.set(watermarkPtr, "Image", imagePath)
                && Decor.set(watermarkPtr, "ImageWidth", width) && Decor.set(watermarkPtr, "ImageHeight", height);
    }

    @Implementation
    protected boolean nativeCreate(long watermarkPtr) {
        return Decor.apply(watermarkPtr);
    }

    @Implementation
    protected boolean nativeUpdate(long watermarkPtr) {
        return Decor.apply(watermarkPtr);
    }

    @Implementation
    protected boolean nativeClear(long watermarkPtr) {
        return Decor.clear(watermarkPtr);
    }

    @Implementation
    protected boolean nativeClose(long watermarkPtr) {
        Engine.remove(watermarkPtr);
        return true;
    }

    @Implementation
    protected boolean nativeSetScale(long watermarkPtr, float scale) {
        return Decor.set(watermarkPtr, "Scale", scale);
    }

    @Implementation
    protected boolean nativeSetRotation(long watermarkPtr, float rotation) {
        return Decor.set(watermarkPtr, "Rotation", rotation);
    }

    @Implementation
    protected boolean nativeSetOpacity(long watermarkPtr, float opacity) {
        return Decor.set(watermarkPtr, "Opacity", opacity);
    }

    @Implementation
    protected boolean nativeSetVertalign(long watermarkPtr, int vertalign) {
        return Decor.set(watermarkPtr, "Vertalign", vertalign);
    }

    @Implementation
    protected boolean nativeSetHorizalign(long watermarkPtr, int horizalign) {
        return Decor.set(watermarkPtr, "Horizalign", horizalign);
    }

    @Implementation
    protected boolean nativeSetVertOffset(long watermarkPtr, float vertOffset) {
        return Decor.set(watermarkPtr, "VertOffset", vertOffset);
    }

    @Implementation
    protected boolean nativeSetHorizOffset(long watermarkPtr, float horizOffset) {
        return Decor.set(watermarkPtr, "HorizOffset", horizOffset);
    }

    @Implementation
    protected boolean nativeSetPages(long watermarkPtr, String pages) {
        return Decor.set(watermarkPtr, "Pages", pages);
    }

    @Implementation
    protected boolean nativeSetFront(long watermarkPtr, boolean front) {
        return Decor.set(watermarkPtr, "Front", COSBoolean.getBoolean(front));
    }

    @Implementation
    protected boolean nativeSetFullScreen(long watermarkPtr, boolean fullScreen) {
        return Decor.set(watermarkPtr, "FullScreen", COSBoolean.getBoolean(fullScreen));
    }

    @Implementation
    protected boolean nativeSetHorizontalSpacing(long watermarkPtr, float horizontalSpacing) {
        return Decor.set(watermarkPtr, "HorizontalSpacing", horizontalSpacing);
    }

    @Implementation
    protected boolean nativeSetVerticalSpacing(long watermarkPtr, float verticalSpacing) {
        return Decor.set(watermarkPtr, "VerticalSpacing", verticalSpacing);
    }

    @Implementation
    protected boolean nativeSetText(long watermarkPtr, String text) {
        return Decor.set(watermarkPtr, "Text", text);
    }

    @Implementation
    protected boolean nativeSetFontName(long watermarkPtr, String fontName) {
        return Decor.set(watermarkPtr, "FontName", fontName);
    }

    @Implementation
    protected boolean nativeSetFontSize(long watermarkPtr, float fontSize) {
        return fontSize > 0 && Decor.set(watermarkPtr, "FontSize", fontSize);
    }

    @Implementation
    protected boolean nativeSetTextRGBColor(long watermarkPtr, float r, float g, float b) {
        return Decor.set(watermarkPtr, "Color", r, g, b);
    }

    @Implementation
    protected float nativeGetScale(long watermarkPtr) {
        return Decor.number(watermarkPtr, "Scale", 1f);
    }

    @Implementation
    protected float nativeGetRotation(long watermarkPtr) {
        return Decor.number(watermarkPtr, "Rotation", 0f);
    }

    @Implementation
    protected float nativeGetOpacity(long watermarkPtr) {
        return Decor.number(watermarkPtr, "Opacity", 1f);
    }

    @Implementation
    protected int nativeGetVertalign(long watermarkPtr) {
        return (int) Decor.number(watermarkPtr, "Vertalign", 1);
    }

    @Implementation
    protected int nativeGetHorizalign(long watermarkPtr) {
        return (int) Decor.number(watermarkPtr, "Horizalign", 1);
    }

    @Implementation
    protected float nativeGetVertOffset(long watermarkPtr) {
        return Decor.number(watermarkPtr, "VertOffset", 0f);
    }

    @Implementation
    protected float nativeGetHorizOffset(long watermarkPtr) {
        return Decor.number(watermarkPtr, "HorizOffset", 0f);
    }

    @Implementation
    protected String nativeGetPages(long watermarkPtr) {
        return Decor.string(watermarkPtr, "Pages", "");
    }

    @Implementation
    protected boolean nativeIsFront(long watermarkPtr) {
        Decor decor = Decor.get(watermarkPtr);
        return decor != null && decor.dict.getBoolean("Front", true);
    }

    @Implementation
    protected boolean nativeIsFullScreen(long watermarkPtr) {
        Decor decor = Decor.get(watermarkPtr);
        return decor != null && decor.dict.getBoolean("FullScreen", false);
    }

    @Implementation
    protected float nativeGetHorizontalSpacing(long watermarkPtr) {
        return Decor.number(watermarkPtr, "HorizontalSpacing", 0f);
    }

    @Implementation
    protected float nativeGetVerticalSpacing(long watermarkPtr) {
        return Decor.number(watermarkPtr, "VerticalSpacing", 0f);
    }

    @Implementation
    protected String nativeGetText(long watermarkPtr) {
        return Decor.string(watermarkPtr, "Text", "");
    }

    @Implementation
    protected String nativeGetFontName(long watermarkPtr) {
        return Decor.string(watermarkPtr, "FontName", "Helvetica");
    }

    @Implementation
    protected float nativeGetFontSize(long watermarkPtr) {
        return Decor.number(watermarkPtr, "FontSize", 24f);
    }

    @Implementation
    protected float[] nativeGetTextRGBColor(long watermarkPtr) {
        float[] color = Decor.numbers(watermarkPtr, "Color");
        return color != null ? color : new float[]{0, 0, 0};
    }
}
