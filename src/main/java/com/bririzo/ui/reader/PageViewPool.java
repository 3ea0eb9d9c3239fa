/*
 * Reuses page views: obtainPage hands out a cached view first, then a recycled one, and only
 * creates a new CPDFPageView when both are empty, setting the requested page number in every case.
 * recyclePage unbinds a view's document and keeps at most two views in cachedPages, keyed by page
 * number.
 */
package com.bririzo.ui.reader;

import android.util.SparseArray;

import java.util.ArrayList;

public class PageViewPool {

    private ReaderView readerView;

    public SparseArray<PageView> cachedPages = new SparseArray<>(2);
    public ArrayList<PageView> recycledPages = new ArrayList<>();

    public PageViewPool(ReaderView readerView) {
        this.readerView = readerView;
    }

    /**
     * Takes the cached view with the lowest page number, since SparseArray keeps keys sorted,
     * before the last recycled view.
     */
    public PageView obtainPage(int index) {
        if (cachedPages != null && cachedPages.size() > 0) {
            PageView pageView = cachedPages.valueAt(0);
            if (pageView != null) {
                cachedPages.removeAt(0);
                pageView.setPageNum(index);
                return pageView;
            }
        }

        if (recycledPages != null && recycledPages.size() > 0) {
            PageView pageView = recycledPages.remove(recycledPages.size() - 1);
            if (pageView != null) {
                pageView.setPageNum(index);
                return pageView;
            }
        }

        PageView pageView = new CPDFPageView(readerView.getContext());
        pageView.setPageNum(index);
        return pageView;
    }

    public void recyclePage(PageView pageView) {
        pageView.unbindDocument();
        if (cachedPages != null) {
            if (cachedPages.size() < 2) {
                cachedPages.put(pageView.getPageNum(), pageView);
            } else {
                // With two views already cached, the lowest-numbered one moves to recycledPages to
                // make room.
                recycledPages.add(cachedPages.valueAt(0));
                cachedPages.removeAt(0);
                cachedPages.put(pageView.getPageNum(), pageView);
            }
        }

    }

    public void clear(){
        recycledPages.clear();
        cachedPages.clear();
    }

}
