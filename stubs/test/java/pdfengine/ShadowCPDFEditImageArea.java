/*
 * Stand-in for the absent native PDF engine: the natives of CPDFEditImageArea (its frame, pixels, turns by quarter
 * turns and mirroring), on the image area kept by ShadowCPDFEditPage.
 */
package pdfengine;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.bririzo.core.edit.CPDFEditImageArea;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CPDFEditImageArea.class, isInAndroidSdk = false)
public class ShadowCPDFEditImageArea {

    private static ShadowCPDFEditPage.Image image(long ptr) {
        return Engine.get(ptr, ShadowCPDFEditPage.Image.class);
    }

    /** The image's pixels moved: pixel (x, y) of the new w x h image comes from source(x, y) = {x', y'} */
    private interface Source {
        int[] at(int x, int y);
    }

    private static void remap(ShadowCPDFEditPage.Image image, int w, int h, Source source) {
        Bitmap old = image.bitmap;
        Bitmap moved = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int[] from = source.at(x, y);
                moved.setPixel(x, y, old.getPixel(from[0], from[1]));
            }
        }
        image.bitmap = moved;
    }

    @Implementation
    protected RectF nativeGetFrame(long ptr) {
        ShadowCPDFEditPage.Image image = image(ptr);
        return image == null ? null : new RectF(image.frame);
    }

    @Implementation
    protected boolean nativeSetFrame(long ptr, float leftX, float leftY, float rightX, float rightY) {
        ShadowCPDFEditPage.Image image = image(ptr);
        if (image != null) {
            image.frame.set(leftX, leftY, rightX, rightY);
        }
        return image != null;
    }

    /** Turns by a multiple of 90 degrees (clockwise) about the frame's centre */
    @Implementation
    protected boolean nativeRotate(long ptr, float angle) {
        ShadowCPDFEditPage.Image image = image(ptr);
        if (image == null || angle % 90 != 0) {
            return false;
        }
        for (int turns = ((int) angle / 90 % 4 + 4) % 4; turns > 0; turns--) {
            int w = image.bitmap.getWidth(), h = image.bitmap.getHeight();
            remap(image, h, w, (x, y) -> new int[]{y, h - 1 - x});
            RectF f = image.frame;
            float cx = f.centerX(), cy = f.centerY(), hw = Math.abs(f.height()) / 2, hh = Math.abs(f.width()) / 2;
            f.set(cx - hw, cy + hh, cx + hw, cy - hh);
        }
        return true;
    }

    @Implementation
    protected boolean nativeHorizontalMirror(long ptr) {
        ShadowCPDFEditPage.Image image = image(ptr);
        if (image == null) {
            return false;
        }
        int w = image.bitmap.getWidth(), h = image.bitmap.getHeight();
        remap(image, w, h, (x, y) -> new int[]{w - 1 - x, y});
        return true;
    }

    @Implementation
    protected boolean nativeVerticleMirror(long ptr) {
        ShadowCPDFEditPage.Image image = image(ptr);
        if (image == null) {
            return false;
        }
        int w = image.bitmap.getWidth(), h = image.bitmap.getHeight();
        remap(image, w, h, (x, y) -> new int[]{x, h - 1 - y});
        return true;
    }

    @Implementation
    protected Bitmap nativeGetBitmap(long ptr) {
        ShadowCPDFEditPage.Image image = image(ptr);
        return image == null ? null : image.bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Implementation
    protected boolean nativeIsEmpty(long ptr) {
        return image(ptr) == null;
    }

    @Implementation
    protected boolean nativeRelease(long ptr) {
        // Nothing is freed here: the Image stays registered in Engine, so the handle still
        // resolves after release.
        return true;
    }
}
