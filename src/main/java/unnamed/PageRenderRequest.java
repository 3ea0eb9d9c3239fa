/*
 * Describes one request to render a page region of a PDF, given by file path or URI, with its
 * output size, crop rectangle, quality and colour options, and the page object itself. The
 * constructor copies the arguments, reads the page rotation when the page is valid, and turns the
 * URI into a string. keyString joins the source identifiers, the rendered region and the render
 * options into the identity string used by the AbstractCacheKey base.
 */
package unnamed;

import android.net.Uri;

import com.bririzo.core.page.CPDFPage;

import java.util.concurrent.atomic.AtomicBoolean;

public class PageRenderRequest extends AbstractCacheKey {
    private String filePath = "";
    private String uriString = "";
    private String cacheTag = "";
    private int pageIndex;
    private int width;
    private int height;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int quality;
    /**
     * Stays -1 when no valid page is given, so those requests get -1 in their key instead of a
     * real rotation.
     */
    private int rotation = -1;
    private boolean grayscale;
    private boolean invertColors;
    private boolean transparent;

    private CPDFPage page = null;

    /**
     * indicate whether cancel this task
     */
    private volatile AtomicBoolean cancelled = new AtomicBoolean(false);


    public PageRenderRequest(String filePath,
            Uri uri,
            String cacheTag,
            CPDFPage page,
            int pageIndex,
            int width,
            int height,
            int left,
            int top,
            int right,
            int bottom,
            int quality,
            boolean grayscale,
            boolean invertColors,
            boolean transparent) {
        this.pageIndex = pageIndex;
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.quality = quality;
        this.grayscale = grayscale;
        this.invertColors = invertColors;
        this.transparent = transparent;
        this.filePath = filePath;
        this.page = page;
        if (page != null && page.isValid()) {
            this.rotation = page.getRotation();
        }
        // With a null URI, uriString keeps its initial value, so a request opened by file path
        // only still formats cleanly.
        if (uri != null) {
            this.uriString = uri.toString();
        }
        this.cacheTag = cacheTag;
    }

    public boolean isInvertColors() {
        return invertColors;
    }

    public boolean isGrayscale() {
        return grayscale;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public CPDFPage getPage() {
        return page;
    }

    public int getQuality() {
        return quality;
    }


    @Override
    protected String keyString() {
        return String
                .format("techsdk-cache-%s-%s-%s"
                                + "-%d-%d-%d-%d-%d-%d-%d-%d-%d-%d-%d-%d-%d",
                        filePath,
                        uriString,
                        cacheTag,
                        pageIndex,
                        width, height, left, top, right, bottom,
                        rotation,
                        quality,
                        grayscale ? 1 : 0,
                        invertColors ? 1 : 0,
                        transparent ? 1 : 0,
                        page != null ? page.hashCode() : 0);
    }
}
