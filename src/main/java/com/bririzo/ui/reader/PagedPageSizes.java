/*
 * Computes where each page of a document sits on a scrollable canvas, in single or double-page
 * layouts, stacked horizontally or vertically, with an optional standalone cover page. Callers
 * pass raw page rectangles to setPageRects and a zoom to setZoom, then call layoutPages. That pass
 * reads the reader view's size, mode flags and paddings, then rebuilds the positioned rectangles
 * and the total content width and height. getLayoutPageRect, getPageScale, getContentWidth and
 * getContentHeight only return results of the most recent layoutPages run, so changing zoom or
 * page sizes has no visible effect until layout runs again.
 */
package com.bririzo.ui.reader;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class PagedPageSizes extends PageLayout {

    /**
     * Supplies the view size, the mode flags (vertical, double page, cover page), fitPageWidth,
     * keepPaddingOnZoom, the paddings (paddingHor at the sides) and extraHeight; all are read fresh on every layout pass.
     */
    private ReaderView readerView;
    /**
     * Total scrollable width and height from the last layoutPages; both are reset to zero at the
     * start of each pass and grow page by page or row by row.
     */
    private float contentWidth;
    private float contentHeight;
    /**
     * Unscaled page rectangles exactly as passed to setPageRects; index i is page i, and the list
     * reference is kept rather than copied.
     */
    private List<RectF> pageSizes;
    /**
     * Scaled and positioned rectangles in content coordinates, rebuilt on each layoutPages; index
     * i matches pageSizes index i.
     */
    private ArrayList<RectF> pageRects;
    private boolean coverEnabled = false;

    private float scratchA = 0f;
    private float scratchB = 0f;
    /**
     * Widest combined pair width and tallest page of any pair (or the cover), used to pick the
     * double-page fit scale.
     */
    private float maxPairWidth = 0f;
    private float maxPairHeight = 0f;

    /**
     * Largest single-page width and height, used to pick the single-page fit scale.
     */
    private float maxPageWidth = 0f;
    private float maxPageHeight = 0f;

    public PagedPageSizes(ReaderView readerView) {
        this.readerView = readerView;
    }

    /**
     * Returns a new rectangle equal to the raw page times the inherited zoom, or an empty
     * rectangle when no sizes are set or the index is too large; layoutPages then scales this
     * result again by a fit scale.
     */
    private RectF getScaledPage(int page) {
        if (pageSizes == null || pageSizes.size() == 0 || pageSizes.size() <= page) {
            return new RectF();
        } else {
            return scaleRect(pageSizes.get(page), zoom);
        }
    }

    /**
     * Returns the list's own element rather than a copy, so edits to the result change the stored
     * raw size; a missing index yields a fresh empty rectangle.
     */
    @Override
    RectF getRawPageRect(int page) {
        if (pageSizes == null || pageSizes.size() == 0 || pageSizes.size() <= page) {
            return new RectF();
        } else {
            return pageSizes.get(page);
        }
    }

    /**
     * Ratio of laid-out width to raw width, e.g. a page 600 wide drawn 900 wide gives 1.5; it
     * falls back to 1 when either list is missing or too short, or either rectangle is empty,
     * which also avoids dividing by a zero width.
     */
    @Override
    float getPageScale(int page) {
        if (pageSizes == null
                || pageRects == null
                || pageSizes.size() == 0
                || pageRects.size() == 0
                || pageSizes.size() <= page
                || pageRects.size() <= page) {
            return 1f;
        }
        RectF currentSize = pageSizes.get(page);
        RectF scaledSize = pageRects.get(page);
        if (currentSize == null || currentSize.isEmpty() || scaledSize == null || scaledSize.isEmpty()) {
            return 1f;
        }
        return scaledSize.width() / currentSize.width();
    }

    /**
     * Only stores the value; positions and content size keep their old values until layoutPages
     * runs again.
     */
    @Override
    public PageLayout setZoom(float zoom) {
        this.zoom = zoom;
        return this;
    }

    /**
     * Rectangle from the last layout pass, or a new empty one when that index was not laid out.
     */
    @Override
    public RectF getLayoutPageRect(int page) {
        if (pageRects == null || pageRects.size() == 0 || pageRects.size() <= page) {
            return new RectF();
        } else {
            return pageRects.get(page);
        }
    }

    @Override
    public void layoutPages() {
        // With no page sizes, the previous pageRects and content size are left exactly as they
        // were.
        if (pageSizes == null || pageSizes.size() == 0) {
            return;
        }
        // Left at zero unless a cover-page mode finds the cover smaller than the view and centers
        // it.
        float coverOffset = 0f;
        scratchA = 0f;
        scratchB = 0f;
        maxPairWidth = 0f;
        maxPairHeight = 0f;
        maxPageWidth = 0f;
        maxPageHeight = 0f;

        boolean isVerticalMode = readerView.isVerticalMode();
        boolean isCoverPageMode = readerView.isCoverPageMode();
        boolean isDoublePageMode = readerView.isDoublePageMode();
        int pageCount = pageSizes.size();
        // A new list replaces the old one; every branch adds pages in ascending index order, so
        // add(i, ...) always appends at the end.
        pageRects = new ArrayList<>(pageCount);

        // View size comes from readerView on every pass, so a resize takes effect at the next
        // layoutPages.
        viewWidth = (float) readerView.getWidth();
        viewHeight = (float) readerView.getHeight();
        contentWidth = 0f;
        contentHeight = 0f;
        //单页水平模式
        if (!isDoublePageMode && !isVerticalMode) {
            for (int i = 0; i < pageCount; i++) {
                RectF originSize = pageSizes.get(i);
                maxPageWidth = Math.max(maxPageWidth, originSize.width());
                maxPageHeight = Math.max(maxPageHeight, originSize.height());
            }
            float viewScale;
            // Fit scale of the largest page box into the view. Example: max page 600x800 (aspect
            // 0.75), view 1080x1920 (0.5625); 0.75 > 0.5625 so the width limits, and scale = 1080
            // / 600 = 1.8, giving a 1080x1440 box.
            if (maxPageWidth / maxPageHeight > viewWidth / viewHeight) {
                viewScale = viewWidth / maxPageWidth;
            } else {
                viewScale = viewHeight / maxPageHeight;
            }
            // Content height is never less than the view height; with the example above at zoom 1
            // it is max(1440, 1920) = 1920.
            contentHeight = Math.max(maxPageHeight * zoom * viewScale, viewHeight);
            if (readerView.fitPageWidth) {
                float fitWidth = viewWidth * zoom;
                // Every page is drawn fitWidth wide here, so the content must be as tall as the
                // tallest page at that width.
                for (int i = 0; i < pageCount; i++) {
                    RectF rawSize = pageSizes.get(i);
                    if (rawSize.width() > 0) {
                        contentHeight = Math.max(contentHeight, rawSize.height() * fitWidth / rawSize.width());
                    }
                }
                for (int i = 0; i < pageCount; i++) {
                    RectF originSize = getScaledPage(i);
                    // getScaledPage already includes zoom, so dividing fitWidth by that width
                    // makes every page exactly viewWidth * zoom wide, whatever its raw size.
                    RectF pageSize = scaleRect(originSize, fitWidth / originSize.width());
                    // Centers the page inside a view-wide slot; the result turns small or negative
                    // once zoom makes the page as wide as the view.
                    float offsetX = (viewWidth - pageSize.width()) / 2;
                    float offsetY = (contentHeight - pageSize.height()) / 2;
                    // Keeps a page taller than the content area from starting above the top
                    // padding.
                    if (offsetY < readerView.paddingTop) {
                        offsetY = readerView.paddingTop;
                    }
                    // Wide pages are laid end to end: each page after the first starts at
                    // contentWidth plus pageSpacing, and the spacing added after the last page is
                    // removed again. Narrower pages each get one full view-width slot, e.g. view
                    // 1080, page 900, spacing 20: offsetX 90 is not below 10, so the page sits at
                    // contentWidth + 90 and contentWidth grows by 1080.
                    if (offsetX < pageSpacing / 2) {
                        if (i == 0) {
                            pageSize.offset(contentWidth, offsetY);
                        } else {
                            pageSize.offset(contentWidth + pageSpacing, offsetY);
                        }
                        contentWidth += pageSize.width() + pageSpacing;
                        if (i == pageCount - 1) {
                            contentWidth -= pageSpacing;
                        }
                    } else {
                        pageSize.offset(contentWidth + offsetX, offsetY);
                        contentWidth += viewWidth;
                    }
                    pageRects.add(i, pageSize);
                }
            } else {
                for (int i = 0; i < pageCount; i++) {
                    // All pages share one fit scale here, so pages keep their relative sizes
                    // instead of all being stretched to the view width.
                    RectF pageSize = scaleRect(getScaledPage(i), viewScale);
                    float offsetX = (viewWidth - pageSize.width()) / 2;
                    float offsetY = (contentHeight - pageSize.height()) / 2;
                    if (offsetY < readerView.paddingTop) {
                        offsetY = readerView.paddingTop;
                    }
                    if (offsetX < pageSpacing / 2) {
                        if (i == 0) {
                            pageSize.offset(contentWidth, offsetY);
                        } else {
                            pageSize.offset(contentWidth + pageSpacing, offsetY);
                        }
                        contentWidth += pageSize.width() + pageSpacing;
                        if (i == pageCount - 1) {
                            contentWidth -= pageSpacing;
                        }
                    } else {
                        pageSize.offset(contentWidth + offsetX, offsetY);
                        contentWidth += viewWidth;
                    }
                    pageRects.add(i, pageSize);
                }
            }
            if (contentHeight >= viewHeight || maxPageHeight >= contentHeight) {
                // Adds the top and bottom padding on top of the height used to center the pages.
                contentHeight = contentHeight + (readerView.paddingTop + readerView.paddingBottom);
            }
        }
        //单页垂直模式
        else if (!isDoublePageMode && isVerticalMode) {
            for (int i = 0; i < pageCount; i++) {
                RectF originSize = pageSizes.get(i);
                maxPageWidth = Math.max(maxPageWidth, originSize.width());
                maxPageHeight = Math.max(maxPageHeight, originSize.height());
            }

            // paddingHor is reserved on both sides and is subtracted after zoom, so margins do not
            // grow when zoomed.
            float margins = readerView.paddingHor * 2;
            float fitWidth = viewWidth * zoom - margins;

            if (readerView.fitPageWidth) {
                float viewScale;
                if (maxPageWidth / maxPageHeight > viewWidth / viewHeight) {
                    viewScale = viewWidth / maxPageWidth;
                } else {
                    viewScale = viewHeight / maxPageHeight;
                }
                if (readerView.keepPaddingOnZoom) {
                    contentWidth = Math.max(maxPageWidth * viewScale * zoom, viewWidth);
                } else {
                    float scaledWidth = maxPageWidth * viewScale;
                    float availableWidth = viewWidth - margins;
                    // The nested max/min always reduces to availableWidth, so contentWidth =
                    // (viewWidth - margins) * zoom; e.g. view 1080, margin 20, zoom 1.5 gives 1040
                    // * 1.5 = 1560.
                    contentWidth = Math.max(!(scaledWidth <= availableWidth) ? availableWidth : scaledWidth, availableWidth) * zoom;
                }
                for (int i = 0; i < pageCount; i++) {
                    RectF originSize = getScaledPage(i);
                    // Every page gets the same width: fitWidth with keepPaddingOnZoom, otherwise
                    // the content width just computed.
                    RectF pageSize = scaleRect(originSize, (readerView.keepPaddingOnZoom ? fitWidth : contentWidth) / originSize.width());
                    // Centers horizontally within the content width, or within at least the view
                    // width without keepPaddingOnZoom.
                    float offsetX = ((readerView.keepPaddingOnZoom ? contentWidth : Math.max(viewWidth, contentWidth)) - pageSize.width()) / 2;
                    float offsetY = (viewHeight - pageSize.height()) / 2;
                    // Pages taller than the view (allowing half a spacing) are stacked top to
                    // bottom, with each page after the first starting pageSpacing below
                    // contentHeight and the final spacing removed; shorter pages each take a full
                    // view-height slot and are centered in it.
                    if (offsetY < pageSpacing / 2) {
                        if (i == 0) {
                            pageSize.offset(offsetX, contentHeight);
                        } else {
                            pageSize.offset(offsetX, contentHeight + pageSpacing);
                        }

                        contentHeight += pageSize.height() + pageSpacing;
                        if (i == pageCount - 1) {
                            contentHeight -= pageSpacing;
                        }
                    } else {
                        pageSize.offset(offsetX, contentHeight + offsetY);
                        contentHeight += viewHeight;
                    }
                    pageRects.add(i, pageSize);
                }
            } else {
                float viewScale;
                // Wide page boxes fit to the width; the margins are taken off unless keepPaddingOnZoom
                // is set. Example: view 1080x1920, margin 20, max page 600x800: 0.75 > 0.5625, so
                // scale = 1040 / 600 ≈ 1.733.
                if (maxPageWidth / maxPageHeight > viewWidth / viewHeight) {
                    if (readerView.keepPaddingOnZoom){
                        viewScale = viewWidth / maxPageWidth;
                    }else{
                        viewScale = (viewWidth - readerView.paddingHor * 2) / maxPageWidth;
                    }
                } else {
                    // Tall page boxes fit to the height with keepPaddingOnZoom; otherwise the width
                    // less margins is divided by the page height when the view is taller than that
                    // width, else the view height is used.
                    if (readerView.keepPaddingOnZoom){
                        viewScale = viewHeight / maxPageHeight;
                    }else{
                        if (viewHeight > (viewWidth - readerView.paddingHor * 2)){
                            viewScale = (viewWidth - readerView.paddingHor * 2) / maxPageHeight;
                        }else{
                            viewScale = viewHeight / maxPageHeight;
                        }
                    }

                }
                // keepPaddingOnZoom keeps the content at least as wide as the view; otherwise it is
                // exactly the zoomed widest page.
                if (readerView.keepPaddingOnZoom){
                    contentWidth = Math.max(maxPageWidth * viewScale * zoom,viewWidth);
                }else{
                    contentWidth = maxPageWidth * viewScale * zoom;
                }
                for (int i = 0; i < pageCount; i++) {
                    RectF originSize = getScaledPage(i);
                    // With keepPaddingOnZoom viewScale is replaced so the widest page matches
                    // fitWidth; either way all pages share one scale and keep their relative sizes.
                    if (readerView.keepPaddingOnZoom){
                        viewScale = fitWidth / (maxPageWidth * zoom);
                    }
                    RectF pageSize = scaleRect(originSize, viewScale);

                    float offsetX;
                    if (readerView.keepPaddingOnZoom) {
                        offsetX = (contentWidth - pageSize.width()) / 2;
                    }else{
                        // A narrow page is centered in the view, and a page wider than the view is
                        // centered in the content width.
                        offsetX = (Math.max(viewWidth, contentWidth) - pageSize.width()) / 2;
                    }
                    float offsetY = (viewHeight - pageSize.height()) / 2;

                    if (offsetY < pageSpacing / 2) {
                        if (i == 0) {
                            pageSize.offset(offsetX, contentHeight);
                        } else {
                            pageSize.offset(offsetX, contentHeight + pageSpacing);
                        }
                        contentHeight += pageSize.height() + pageSpacing;
                        if (i == pageCount - 1) {
                            contentHeight -= pageSpacing;
                        }
                    } else {
                        pageSize.offset(offsetX, contentHeight + offsetY);
                        contentHeight += viewHeight;
                    }
                    pageRects.add(i, pageSize);
                }
            }

        }

        //双页水平模式
        else if (isDoublePageMode && !isVerticalMode && !isCoverPageMode) {
            // Pages pair as 0&1, 2&3 and so on; with an odd count the last page has an empty
            // partner and adds only its own width.
            for (int i = 0; i < pageCount; i += 2) {
                RectF leftSize = pageSizes.get(i);
                RectF rightSize = new RectF();
                if (i + 1 < pageCount) {
                    rightSize.set(pageSizes.get(i + 1));
                } //页数为单数的时候，rightSize 为空
                maxPairWidth = Math.max(maxPairWidth, leftSize.width() + rightSize.width());
                maxPairHeight = Math.max(maxPairHeight, Math.max(leftSize.height(), rightSize.height()));
            }

            float viewScale;
            // Same fit rule as single pages, but on pair width plus one spacing. Example: pair
            // 1200x800, spacing 20, view 1080x1920: 1220 / 800 = 1.525 > 0.5625, so scale = 1080 /
            // 1220 ≈ 0.885.
            if ((maxPairWidth + pageSpacing) / maxPairHeight > viewWidth / viewHeight) {
                viewScale = viewWidth / (maxPairWidth + pageSpacing);
            } else {
                viewScale = viewHeight / maxPairHeight;
            }
            contentHeight = Math.max(maxPairHeight * zoom * viewScale, viewHeight);
            for (int i = 0; i < pageCount; i += 2) {
                RectF left = scaleRect(getScaledPage(i), viewScale);
                RectF right = new RectF();
                boolean hasSecond = i + 1 < pageCount;
                if (hasSecond) {
                    right.set(scaleRect(getScaledPage(i + 1), viewScale));
                }
                // Left and right pages are centered vertically on their own, each with a
                // top-padding floor.
                float offsetY = (contentHeight - left.height()) / 2;
                if (offsetY < readerView.paddingTop) {
                    offsetY = readerView.paddingTop;
                }
                float pairWidth = left.width() + right.width();
                // A pair that fits in the view with spacing is centered in one view-width slot;
                // otherwise pairs run on, each later pair starting half a spacing after
                // contentWidth, which grows by the pair width plus two spacings, less half a
                // spacing after the last pair.
                if (pageSpacing + pairWidth < viewWidth) {
                    float offsetX = (viewWidth - left.width() - pageSpacing - right.width()) / 2;
                    left.offset(contentWidth + offsetX, offsetY);
                    contentWidth += viewWidth;
                } else {
                    if (i == 0) {
                        left.offset(contentWidth, offsetY);
                    } else {
                        left.offset(contentWidth + pageSpacing / 2, offsetY);
                    }
                    contentWidth += pairWidth + pageSpacing * 2;
                    if (i + 2 >= pageCount) {
                        contentWidth -= pageSpacing / 2;
                    }
                }
                if (hasSecond) {
                    float rightOffsetY = (contentHeight - right.height()) / 2;
                    if (rightOffsetY < readerView.paddingTop) {
                        rightOffsetY = readerView.paddingTop;
                    }
                    // Right position depends on left.right, so the left page must already be
                    // offset before this line.
                    right.offset(left.right + pageSpacing, rightOffsetY);
                }
                pageRects.add(i, left);
                // For an odd page count the last pair has no second page, right stays empty, and
                // nothing is added for it.
                if (!right.isEmpty()) {
                    pageRects.add(i + 1, right);
                }
            }
            if (contentHeight >= viewHeight || maxPairHeight >= contentHeight) {
                contentHeight = contentHeight + (readerView.paddingTop + readerView.paddingBottom);
            }
        }
        //双页垂直模式
        else if (isDoublePageMode && isVerticalMode && !isCoverPageMode) {
            for (int i = 0; i < pageCount; i += 2) {
                RectF leftSize = pageSizes.get(i);
                RectF rightSize = new RectF();
                if (i + 1 < pageCount) {
                    rightSize.set(pageSizes.get(i + 1));
                }
                maxPairWidth = Math.max(maxPairWidth, leftSize.width() + rightSize.width());
                maxPairHeight = Math.max(maxPairHeight, Math.max(leftSize.height(), rightSize.height()));
            }

            float viewScale;
            if ((maxPairWidth + pageSpacing) / maxPairHeight > viewWidth / viewHeight) {
                viewScale = viewWidth / (maxPairWidth + pageSpacing);
            } else {
                viewScale = viewHeight / maxPairHeight;
            }
            // Content is at least the view width, and each pair is centered across it
            // horizontally.
            contentWidth = Math.max(maxPairWidth * zoom * viewScale, viewWidth);
            for (int i = 0; i < pageCount; i += 2) {
                RectF left = scaleRect(getScaledPage(i), viewScale);
                RectF right = new RectF();
                if (i + 1 < pageCount) {
                    right.set(scaleRect(getScaledPage(i + 1), viewScale));
                }

                float offsetX = (contentWidth - left.width() - pageSpacing - right.width()) / 2;
                // Row height is the taller page of the pair, and each page is centered vertically
                // within that row.
                float pairHeight = Math.max(left.height(), right.height());
                float heightWithSpacing = pageSpacing + pairHeight;

                // Rows shorter than the view with spacing get a full view-height slot; taller rows
                // stack, with each row after the first starting half a spacing down and the
                // trailing half spacing removed after the last row.
                if (heightWithSpacing < viewHeight) {
                    float offsetY = (viewHeight - left.height()) / 2;
                    left.offset(offsetX, contentHeight + offsetY);
                    if (i + 1 < pageCount) {
                        float rightOffsetY = (viewHeight - right.height()) / 2;
                        right.offset(left.right + pageSpacing, contentHeight + rightOffsetY);
                    }
                    contentHeight += viewHeight;
                } else {
                    float offsetY = (pairHeight - left.height()) / 2;

                    if (i == 0) {
                        left.offset(offsetX, contentHeight + offsetY);
                    } else {
                        left.offset(offsetX, contentHeight + pageSpacing / 2 + offsetY);
                    }

                    if (i + 1 < pageCount) {
                        float rightOffsetY = (pairHeight - right.height()) / 2;
                        if (i == 0) {
                            right.offset(left.right + pageSpacing, contentHeight + rightOffsetY);
                        } else {
                            right.offset(left.right + pageSpacing, contentHeight + pageSpacing / 2 + rightOffsetY);
                        }
                    }

                    float halfSpacing = pageSpacing / 2;
                    contentHeight += pairHeight + halfSpacing;
                    if (i + 2 >= pageCount) {
                        contentHeight -= halfSpacing;
                    }
                }

                pageRects.add(i, left);
                if (!right.isEmpty()) {
                    pageRects.add(i + 1, right);
                }
            }

        }

        //双页封面垂直模式
        else if (isDoublePageMode && isVerticalMode && isCoverPageMode) {
            // The cover alone seeds the maxima, and pairing then starts at page 1 (1&2, 3&4, ...).
            maxPairWidth = pageSizes.get(0).width();
            maxPairHeight = pageSizes.get(0).height();
            for (int i = 1; i < pageCount; i += 2) {
                RectF leftSize = pageSizes.get(i);
                RectF rightSize = new RectF();
                if (i + 1 < pageCount) {
                    rightSize.set(pageSizes.get(i + 1));
                }
                maxPairWidth = Math.max(maxPairWidth, leftSize.width() + rightSize.width());
                maxPairHeight = Math.max(maxPairHeight, Math.max(leftSize.height(), rightSize.height()));
            }

            float viewScale;
            if ((maxPairWidth + pageSpacing) / maxPairHeight > viewWidth / viewHeight) {
                viewScale = viewWidth / (maxPairWidth + pageSpacing);
            } else {
                viewScale = viewHeight / maxPairHeight;
            }
            contentWidth = Math.max(maxPairWidth * zoom * viewScale, viewWidth);
            // cover page on its own row
            RectF singleLeftSize = scaleRect(getScaledPage(0), viewScale);
            float coverOffsetX = (contentWidth - singleLeftSize.width()) / 2;
            float coverHeight = singleLeftSize.height() + pageSpacing / 2;
            if (coverHeight < viewHeight) {
                coverOffset = (viewHeight - singleLeftSize.height()) / 2;
                contentHeight = viewHeight;
            } else {
                contentHeight = singleLeftSize.height() + pageSpacing / 2;
            }
            singleLeftSize.offset(coverOffsetX, coverOffset);
            pageRects.add(0, singleLeftSize);//cover
            // remaining pages in pairs
            for (int i = 1; i < pageCount; i += 2) {
                RectF left = scaleRect(getScaledPage(i), viewScale);
                RectF right = new RectF();
                if (i + 1 < pageCount) {
                    right.set(scaleRect(getScaledPage(i + 1), viewScale));
                }

                float offsetX = (contentWidth - left.width() - pageSpacing - right.width()) / 2;
                float pairHeight = Math.max(left.height(), right.height());
                float heightWithSpacing = pageSpacing + pairHeight;

                if (heightWithSpacing < viewHeight) {
                    float offsetY = (viewHeight - left.height()) / 2;
                    left.offset(offsetX, contentHeight + offsetY);
                    if (i + 1 < pageCount) {
                        float rightOffsetY = (viewHeight - right.height()) / 2;
                        right.offset(left.right + pageSpacing, contentHeight + rightOffsetY);
                    }
                    contentHeight += viewHeight;
                } else {
                    float offsetY = (pairHeight - left.height()) / 2;
                    // Unlike the pairing without a cover, every row here, the first included,
                    // starts half a spacing below contentHeight, since the cover row is already
                    // above.
                    left.offset(offsetX, contentHeight + pageSpacing / 2 + offsetY);

                    if (i + 1 < pageCount) {
                        float rightOffsetY = (pairHeight - right.height()) / 2;
                        right.offset(left.right + pageSpacing, contentHeight + pageSpacing / 2 + rightOffsetY);
                    }

                    float halfSpacing = pageSpacing / 2;
                    contentHeight += pairHeight + halfSpacing;
                    if (i + 2 >= pageCount) {
                        contentHeight -= halfSpacing;
                    }
                }


                pageRects.add(i, left);
                if (!right.isEmpty()) {
                    pageRects.add(i + 1, right);
                }
            }
        }

        //双页封面水平模式
        else if (isDoublePageMode && !isVerticalMode && isCoverPageMode) {
            maxPairWidth = pageSizes.get(0).width();
            maxPairHeight = pageSizes.get(0).height();
            for (int i = 1; i < pageCount; i += 2) {
                RectF leftSize = pageSizes.get(i);
                RectF rightSize = new RectF();
                if (i + 1 < pageCount) {
                    rightSize.set(pageSizes.get(i + 1));
                }
                maxPairWidth = Math.max(maxPairWidth, leftSize.width() + rightSize.width());
                maxPairHeight = Math.max(maxPairHeight, Math.max(leftSize.height(), rightSize.height()));
            }

            float viewScale;
            if ((maxPairWidth + pageSpacing) / maxPairHeight > viewWidth / viewHeight) {
                viewScale = viewWidth / (maxPairWidth + pageSpacing);
            } else {
                viewScale = viewHeight / maxPairHeight;
            }
            contentHeight = Math.max(maxPairHeight * zoom * viewScale, viewHeight);
            // cover page on its own column
            RectF singleLeftSize = scaleRect(getScaledPage(0), viewScale);
            // Cover is centered vertically in the content height, but never above the top padding.
            float coverOffsetY = (contentHeight - singleLeftSize.height()) / 2;
            if (coverOffsetY < readerView.paddingTop) {
                coverOffsetY = readerView.paddingTop;
            }
            float coverWidth = singleLeftSize.width() + pageSpacing;
            // A cover narrower than the view with spacing is centered in a full view-width first
            // column; otherwise the content starts as the cover width plus half a spacing.
            if (coverWidth < viewWidth) {
                coverOffset = (viewWidth - singleLeftSize.width()) / 2;
                contentWidth = viewWidth;
            } else {
                contentWidth = singleLeftSize.width() + pageSpacing / 2;
            }
            singleLeftSize.offset(coverOffset, coverOffsetY);
            pageRects.add(0, singleLeftSize);//cover
            // remaining pages in pairs
            for (int i = 1; i < pageCount; i += 2) {
                RectF left = scaleRect(getScaledPage(i), viewScale);
                RectF right = new RectF();
                boolean hasSecond = i + 1 < pageCount;
                if (hasSecond) {
                    right.set(scaleRect(getScaledPage(i + 1), viewScale));
                }
                float offsetY = (contentHeight - left.height()) / 2;
                if (offsetY < readerView.paddingTop) {
                    offsetY = readerView.paddingTop;
                }
                float pairWidth = left.width() + right.width();
                if (pageSpacing + pairWidth < viewWidth) {
                    float offsetX = (viewWidth - left.width() - pageSpacing - right.width()) / 2;
                    left.offset(contentWidth + offsetX, offsetY);
                    contentWidth += viewWidth;
                } else {
                    // Every overflowing pair, the first included, starts half a spacing after the
                    // current width, since the cover column comes before it.
                    left.offset(contentWidth + pageSpacing / 2, offsetY);
                    contentWidth += pairWidth + pageSpacing * 2;
                    if (i + 2 >= pageCount) {
                        contentWidth -= pageSpacing / 2;
                    }
                }
                if (hasSecond) {
                    float rightOffsetY = (contentHeight - right.height()) / 2;
                    if (rightOffsetY < readerView.paddingTop) {
                        rightOffsetY = readerView.paddingTop;
                    }
                    right.offset(left.right + pageSpacing, rightOffsetY);
                }
                pageRects.add(i, left);
                if (!right.isEmpty()) {
                    pageRects.add(i + 1, right);
                }
            }
            if (contentHeight >= viewHeight || maxPairHeight >= contentHeight) {
                contentHeight = contentHeight + (readerView.paddingTop + readerView.paddingBottom);
            }
        }

        // extraHeight is added to the height in every mode, after any top and bottom padding.
        contentHeight = contentHeight + readerView.extraHeight;
    }

    @Override
    public float getContentWidth() {
        // Zero before the first layoutPages with page sizes, since the fields start at zero.
        return contentWidth;
    }

    @Override
    public float getContentHeight() {
        return contentHeight;
    }

    @Override
    public PageLayout setPageRects(List<RectF> rects) {
        // Only stores the list; call layoutPages afterwards to get positions for the new sizes.
        this.pageSizes = rects;
        return this;
    }

    @Override
    public PageLayout setLayoutEnabled(boolean enabled) {
        this.coverEnabled = enabled;
        return this;
    }

    /**
     * All four edges are multiplied, so the rectangle's origin scales along with its size; a new
     * rectangle is returned and the input is left as it was.
     */
    private RectF scaleRect(RectF rect, float scale) {
        return new RectF(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale);
    }
}
