/*
 * Stand-in for the absent native PDF engine: the natives of CPDFBackground (a colour or an image behind the pages'
 * content), its settings kept and applied by Decor.
 */
package pdfengine;

import com.bririzo.core.document.CPDFBackground;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CPDFBackground.class, isInAndroidSdk = false)
public class ShadowCPDFBackground {

    @Implementation
    protected boolean nativeLoad(long backgroundptr) {
        return Decor.get(backgroundptr) != null;
    }

    @Implementation
    protected int nativeGetType(long backgroundptr) {
        Decor decor = Decor.get(backgroundptr);
        return decor == null ? 0 : decor.dict.getInt(org.apache.pdfbox.cos.COSName.TYPE, 0);
    }

    @Implementation
    protected boolean nativeSetType(long backgroundptr, int type) {
        Decor decor = Decor.get(backgroundptr);
        if (decor == null) {
            return false;
        }
        decor.dict.setInt(org.apache.pdfbox.cos.COSName.TYPE, type);
        return true;
    }

    @Implementation
    protected float nativeGetOpacity(long backgroundptr) {
        return Decor.number(backgroundptr, "Opacity", 1f);
    }

    @Implementation
    protected boolean nativeSetOpacity(long backgroundptr, float value) {
        return Decor.set(backgroundptr, "Opacity", value);
    }

    @Implementation
    protected float nativeGetScale(long backgroundptr) {
        return Decor.number(backgroundptr, "Scale", 1f);
    }

    @Implementation
    protected boolean nativeSetScale(long backgroundptr, float value) {
        return Decor.set(backgroundptr, "Scale", value);
    }

    @Implementation
    protected float nativeGetRotation(long backgroundptr) {
        return Decor.number(backgroundptr, "Rotation", 0f);
    }

    @Implementation
    protected boolean nativeSetRotation(long backgroundptr, float value) {
        return Decor.set(backgroundptr, "Rotation", value);
    }

    @Implementation
    protected int nativeGetHorizalign(long backgroundptr) {
        return (int) Decor.number(backgroundptr, "Horizalign", 1);
    }

    @Implementation
    protected int nativeGetVertalign(long backgroundptr) {
        return (int) Decor.number(backgroundptr, "Vertalign", 1);
    }

    @Implementation
    protected boolean nativeSetHorizalign(long backgroundptr, int align) {
        return Decor.set(backgroundptr, "Horizalign", align);
    }

    @Implementation
    protected boolean nativeSetVertalign(long backgroundptr, int align) {
        return Decor.set(backgroundptr, "Vertalign", align);
    }

    @Implementation
    protected float nativeGetHorizvalue(long backgroundptr) {
        return Decor.number(backgroundptr, "Horizvalue", 0f);
    }

    @Implementation
    protected float nativeGetVertvalue(long backgroundptr) {
        return Decor.number(backgroundptr, "Vertvalue", 0f);
    }

    @Implementation
    protected boolean nativeSetHorizvalue(long backgroundptr, float value) {
        return Decor.set(backgroundptr, "Horizvalue", value);
    }

    @Implementation
    protected boolean nativeSetVertvalue(long backgroundptr, float value) {
        return Decor.set(backgroundptr, "Vertvalue", value);
    }

    @Implementation
    protected boolean nativeIsAllowsView(long backgroundptr) {
        return Decor.number(backgroundptr, "AllowsView", 1) != 0;
    }

    @Implementation
    protected boolean nativeIsAllowsPrint(long backgroundptr) {
        return Decor.number(backgroundptr, "AllowsPrint", 1) != 0;
    }

    @Implementation
    protected boolean nativeSetAllowsView(long backgroundptr, int allows) {
        return Decor.set(backgroundptr, "AllowsView", allows);
    }

    @Implementation
    protected boolean nativeSetAllowsPrint(long backgroundptr, int allows) {
        return Decor.set(backgroundptr, "AllowsPrint", allows);
    }

    @Implementation
    protected String nativeGetPages(long backgroundptr) {
        return Decor.string(backgroundptr, "Pages", "");
    }

    @Implementation
    protected boolean nativeSetPages(long backgroundptr, String pages) {
        return Decor.set(backgroundptr, "Pages", pages);
    }

    @Implementation
    protected boolean nativeSetImage(long backgroundptr, String imageFilePath, String thumbImageFilePath, int scaleType) {
        return new java.io.File(imageFilePath).isFile() && Decor.set(backgroundptr, "Image", imageFilePath);
    }

    @Implementation
    protected float[] nativeGetColor(long backgroundptr) {
        float[] color = Decor.numbers(backgroundptr, "Color");
        return color != null ? color : new float[]{1, 1, 1};
    }

    @Implementation
    protected boolean nativeSetColor(long backgroundptr, float r, float g, float b) {
        return Decor.set(backgroundptr, "Color", r, g, b);
    }

    @Implementation
    protected boolean nativeUpdate(long backgroundptr) {
        return Decor.apply(backgroundptr);
    }

    @Implementation
    protected boolean nativeClear(long backgroundptr) {
        return Decor.clear(backgroundptr);
    }

    @Implementation
    protected boolean nativeRelease(long backgroundptr) {
        Engine.remove(backgroundptr);
        return true;
    }
}
