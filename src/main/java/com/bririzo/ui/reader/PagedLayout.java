/*
 * Turns touch gestures into scroll offsets for the reader view and, when a gesture ends, animates
 * the view so a page lines up with it. onTouchEvent records an anchor and the current layout index
 * on down, moves the content through scrollBy while dragging, and on release picks a target index
 * and alignment for startAlignedScroll. That method computes the offset, sets the JUMPING state
 * and starts the shared scroller; computeScroll then feeds each animation step back through
 * scrollBy until the scroller finishes and the state becomes JUMPEND. scrollBy clamps scrollX and
 * scrollY to the content and pushes them to the reader view, so drags, snaps and page jumps all
 * end there.
 */
package com.bririzo.ui.reader;

import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.bririzo.core.edit.CPDFEditManager;

import unnamed.EditManagerImpl;

/**
 * Scroll helper for the single page mode: when a drag or fling ends,
 * the view snaps to the start, center or end of a page.
 */
public class PagedLayout extends ScrollHandler {
    /**
     * Alignment code of the latest animated snap (0, 1 or 2); each startAlignedScroll call that
     * passes the index check overwrites it.
     */
    private int alignMode = 0;

    public PagedLayout(ReaderView parent) {
        super(parent);
    }

    /**
     * Advances a running snap by the difference between the scroller's current position and the
     * present scroll, so clamping in scrollBy is applied to every step. normalizedVelocity is the
     * scroller speed as a fraction of maxFlingVelocity. Once the scroller has finished, a JUMPING
     * state becomes JUMPEND exactly once; other states are left alone.
     */
    @Override
    public void computeScroll() {
        Log.d("1102", "CPDFSingleScrollHelper computeScroll scrollState = " + state.name());
        if (scroller.computeScrollOffset()) {
            Log.d("1102", "CPDFSingleScrollHelper computeScroll 1");
            scrollBy(scroller.getCurrX() - scrollX,
                    scroller.getCurrY() - scrollY);
            normalizedVelocity = scroller.getCurrVelocity() / maxFlingVelocity;
        } else if (state == ScrollState.JUMPING) {
            Log.d("1102", "CPDFSingleScrollHelper computeScroll 3");
            setState(ScrollState.JUMPEND);
            normalizedVelocity = 0;
        }
    }

    /**
     * Stores the position as given, without the clamping or the reader view update that scrollBy
     * performs.
     */
    @Override
    public void setScrollPosition(float x, float y) {
        this.scrollX = x;
        this.scrollY = y;
    }


    /**
     * In vertical mode, starts an end-aligned snap to the page that was current at the last down
     * event when the viewport's bottom edge passes the bottom of the current layout item. Example:
     * item bottom 3000, scrollY 2200 and view height 1000 give a viewport bottom of 3200, so the
     * snap starts. Horizontal mode and a null reader view do nothing.
     */
    void checkPageBoundary() {
        if (readerView != null && readerView.isVerticalMode()) {
            int currIndex = readerView.getCurrentLayoutIndex();

            RectF currentSlideshowRect = readerView.getSpreadRect(currIndex);

            RectF readerPos = new RectF(scrollX, scrollY,
                    scrollX + readerView.getWidth(),
                    scrollY + readerView.getHeight());
            if (readerPos.bottom > currentSlideshowRect.bottom) {
                startAlignedScroll(pageAtDown, 2);
            }
            Log.d("marlow", "1102 currentSlideshowRect {} " + currentSlideshowRect.toString() + ", readerPos{} " + readerPos.toString());
        }
    }

    /**
     * With lockCrossAxisScroll set, vertical scrolling is refused in horizontal mode; in every
     * other case the superclass decides.
     */
    @Override
    public boolean canScrollVertically() {
        if (readerView.lockCrossAxisScroll) {
            if (!readerView.isVerticalMode()) {
                return false;
            }
        }
        return super.canScrollVertically();
    }


    /**
     * Local touch coordinates at the last anchor point, taken on down and when a move re-anchors.
     */
    private float downX, downY;
    /**
     * Layout index current when the gesture was anchored; the release logic picks neighbours of
     * this index, not of the index current at release.
     */
    private int pageAtDown;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean consume = false;
        // Every event is fed in, including the down, so the velocity computed at release covers
        // the whole gesture.
        velocityTracker.addMovement(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastRawX = e.getRawX();
                lastRawY = e.getRawY();
                downX = e.getX();
                downY = e.getY();
                // Stops a running snap so the finger takes over from the present scroll position.
                scroller.abortAnimation();
                normalizedVelocity = 0;
                pageAtDown = readerView.getCurrentLayoutIndex();
                consume = true;
                break;
            case MotionEvent.ACTION_UP:
                Log.d("marlow", "1102 ACTION UP ");
                // Velocity is in pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                consume = true;
                // An axis that cannot scroll reports zero velocity, so it can never trigger a
                // fling.
                int xVel = canScrollHorizontally() ? (int) velocityTracker.getXVelocity() : 0;
                int yVel = canScrollVertically() ? (int) velocityTracker.getYVelocity() : 0;
                final int slideshowIndex = readerView.getCurrentLayoutIndex();
                final RectF currentSlideshowRect = readerView.getSpreadRect(slideshowIndex);
                // Viewport in content coordinates, comparable with the layout item rectangles.
                RectF readerPos = new RectF(scrollX, scrollY,
                        scrollX + readerView.getWidth(),
                        scrollY + readerView.getHeight());
                if (readerView.isVerticalMode()) {
                    // A positive yVel is the finger moving down, so a fast fling while the page
                    // top is still below the viewport top goes back one page, end-aligned;
                    // Math.max keeps index 0 from going negative.
                    if (yVel > minFlingVelocity && currentSlideshowRect.top > readerPos.top) {
                        Log.d("marlow", "1031 ACTION UP 1 slideshowIndex : " + slideshowIndex);
                        startAlignedScroll(Math.max(pageAtDown - 1, 0), 2);
                    } else if (-yVel > minFlingVelocity && currentSlideshowRect.bottom < readerPos.bottom) {
                        if (pageAtDown + 1 < readerView.getPageCount()) {
                            Log.d("marlow", "1031 ACTION UP 3 slideshowIndex : " + slideshowIndex);
                            startAlignedScroll(pageAtDown + 1, 0);
                        } else {
                            Log.d("marlow", "1031 ACTION UP 2 slideshowIndex : " + slideshowIndex);
                            startAlignedScroll(readerView.getPageCount() - 1, 0);
                        }
                    } else if (currentSlideshowRect.top > readerPos.top) {
                        if (readerView.isValidPageIndex(pageAtDown - 1)) {
                            final float readerCenterY = scrollY + readerView.getHeight() / 2;
                            final RectF preSlideshowRect = readerView.getSpreadRect(pageAtDown - 1);
                            final float distance1 = Math.abs(currentSlideshowRect.centerY() - readerCenterY);
                            final float distance2 = Math.abs(preSlideshowRect.centerY() - readerCenterY);
                            if (distance1 < distance2) {
                                Log.d("marlow", "1031 ACTION UP 4 slideshowIndex : " + slideshowIndex);
                                startAlignedScroll(pageAtDown, 0);
                            } else {
                                Log.d("marlow", "1031 ACTION UP 5 slideshowIndex : " + slideshowIndex);
                                startAlignedScroll(pageAtDown - 1, 2);
                            }
                        } else {
                            Log.d("marlow", "1031 ACTION UP 6 slideshowIndex : " + slideshowIndex);
                            startAlignedScroll(pageAtDown, 0);
                        }
                    } else if (currentSlideshowRect.bottom < readerPos.bottom) {
                        if (readerView.isValidPageIndex(pageAtDown + 1)) {
                            final float readerCenterY = scrollY + readerView.getHeight() / 2;
                            final RectF nextSlideshowRect = readerView.getSpreadRect(pageAtDown + 1);
                            final float distance1 = Math.abs(currentSlideshowRect.centerY() - readerCenterY);
                            final float distance2 = Math.abs(nextSlideshowRect.centerY() - readerCenterY);
                            if (distance1 < distance2) {
                                Log.d("marlow", "1031 ACTION UP 7 slideshowIndex : " + slideshowIndex);
                                startAlignedScroll(pageAtDown, 2);
                            } else {
                                Log.d("marlow", "1031 ACTION UP 8 slideshowIndex : " + slideshowIndex);
                                startAlignedScroll(pageAtDown + 1, 0);
                            }
                        } else {
                            Log.d("marlow", "1031 ACTION UP 9 slideshowIndex : " + slideshowIndex);
                            startAlignedScroll(pageAtDown, 2);
                        }
                    } else {
                        Log.d("marlow", "1031 ACTION UP 10 slideshowIndex : " + slideshowIndex);
                        if (state == ScrollState.DRAGGING) {
                            Log.d("marlow", "1031 ACTION UP 11 slideshowIndex : " + slideshowIndex);
                            setState(ScrollState.DRAGEND);
                        }
                    }
                } else {
                    Log.d("marlow", "1102 ACTION UP 1");
                    if (xVel > minFlingVelocity && currentSlideshowRect.left > readerPos.left) {
                        Log.d("marlow", "1102 ACTION UP 2");
                        startAlignedScroll(Math.max(pageAtDown - 1, 0), 2);
                    } else if (-xVel > minFlingVelocity && currentSlideshowRect.right < readerPos.right) {
                        Log.d("marlow", "1102 ACTION UP 3");
                        if (pageAtDown + 1 < readerView.getPageCount()) {
                            Log.d("marlow", "1102 ACTION UP 3.2" + "slideshowIndex : " + slideshowIndex);
                            startAlignedScroll(pageAtDown + 1, 0);
                        } else {
                            Log.d("marlow", "1102 ACTION UP 3.1" + "slideshowIndex : " + slideshowIndex);
                            startAlignedScroll(readerView.getPageCount() - 1, 0);
                        }
                    } else if (currentSlideshowRect.left > readerPos.left) {
                        if (readerView.isValidPageIndex(pageAtDown - 1)) {
                            final float readerCenterX = scrollX + readerView.getWidth() / 2;
                            final RectF preSlideshowRect = readerView.getSpreadRect(pageAtDown - 1);
                            final float distance1 = Math.abs(currentSlideshowRect.centerX() - readerCenterX);
                            final float distance2 = Math.abs(preSlideshowRect.centerX() - readerCenterX);
                            if (distance1 < distance2) {
                                Log.d("marlow", "1102 ACTION UP 6");
                                startAlignedScroll(pageAtDown, 0);
                            } else {
                                Log.d("marlow", "1102 ACTION UP 5");
                                startAlignedScroll(pageAtDown - 1, 2);
                            }
                        } else {
                            Log.d("marlow", "1102 ACTION UP 4");
                            startAlignedScroll(pageAtDown, 0);
                        }
                    } else if (currentSlideshowRect.right < readerPos.right) {
                        Log.d("marlow", "1102 ACTION UP 7");
                        if (readerView.isValidPageIndex(pageAtDown + 1)) {
                            final float readerCenterX = scrollX + readerView.getWidth() / 2;
                            final RectF nextSlideshowRect = readerView.getSpreadRect(pageAtDown + 1);
                            final float distance1 = Math.abs(currentSlideshowRect.centerX() - readerCenterX);
                            final float distance2 = Math.abs(nextSlideshowRect.centerX() - readerCenterX);
                            if (distance1 < distance2) {
                                Log.d("marlow", "1102 ACTION UP 8");
                                startAlignedScroll(pageAtDown, 2);
                            } else {
                                Log.d("marlow", "1102 ACTION UP 9");
                                startAlignedScroll(pageAtDown + 1, 0);
                            }
                        } else {
                            Log.d("marlow", "1102 ACTION UP 10");
                            startAlignedScroll(pageAtDown, 2);
                        }
                    } else {
                        Log.d("marlow", "1102 ACTION UP 11");
                        setState(ScrollState.DRAGEND);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A down time that differs from the previous event's, or a previous action code of
                // 6, re-anchors the gesture exactly as a down would instead of scrolling.
                if (lastDownTime != e.getDownTime() || lastAction == 6) {
                    lastRawX = e.getRawX();
                    lastRawY = e.getRawY();
                    downX = e.getX();
                    downY = e.getY();
                    scroller.abortAnimation();
                    normalizedVelocity = 0;
                    pageAtDown = readerView.getCurrentLayoutIndex();
                    consume = true;
                } else {
                    // Offsets are negated finger movement: dragging down by 20 pixels gives
                    // offsetY = -20, moving the content toward its start.
                    float offsetX = canScrollHorizontally() ? -(e.getRawX() - lastRawX) : 0;
                    float offsetY = canScrollVertically() ? -(e.getRawY() - lastRawY) : 0;
                    // Scrolling starts once the combined movement exceeds 5 pixels or the gesture
                    // is older than 100 ms. The anchor moves only when this passes, so small moves
                    // accumulate until they cross the threshold.
                    if (Math.abs(offsetX) + Math.abs(offsetY) > 5.0f || e.getEventTime() - e.getDownTime() > 100) {
                        lastRawX = e.getRawX();
                        lastRawY = e.getRawY();
                        setState(ScrollState.DRAGGING);
                        scrollBy(offsetX, offsetY);
                        scroller.abortAnimation();
                        normalizedVelocity = 0;
                        consume = true;
                    }
                }
                break;
        }

        // Recorded for every event so the next move can detect a new gesture or the action code 6
        // case.
        lastDownTime = e.getDownTime();
        lastAction = e.getAction();
        return consume;
    }


    @Override
    public boolean canScrollHorizontally() {
        if (readerView.lockCrossAxisScroll) {
            if (readerView.isVerticalMode()) {
                return false;
            }
        }
        return super.canScrollHorizontally();
    }


    /**
     * Jumps without animation so the target item's centre sits at the viewport centre on the main
     * axis; an index that fails isValidPageIndex after toLayoutIndex is ignored.
     */
    @Override
    public void scrollToPage(int page) {
        int slideshowIndex = readerView.toLayoutIndex(page);
        if (!readerView.isValidPageIndex(slideshowIndex)) {
            return;
        }
        RectF pageRect = readerView.getSpreadRect(slideshowIndex);

        boolean verticalMode = readerView.isVerticalMode();
        int mPageHeight = readerView.getHeight();
        int mPageWidth = readerView.getWidth();
        int offsetX = 0;
        int offsetY = 0;
        if (verticalMode) {
            // Example: item centre 5500, height 1000 and scrollY 4600 give offsetY = 5500 - 500 -
            // 4600 = 400; scrollBy may still clamp the result at the content edges.
            offsetY = (int) (pageRect.centerY() - mPageHeight / 2 - scrollY);
        } else {
            offsetX = (int) (pageRect.centerX() - mPageWidth / 2 - scrollX);
        }
        scrollBy(offsetX, offsetY);
    }


    /**
     * Delegates to the single-argument form, so the result is the same centred position.
     */
    @Override
    public void scrollToPage(int page, Point destPoint) {
        scrollToPage(page);
    }

    /**
     * Computes the offset needed to align the given layout item and animates to it over 500 ms. An
     * invalid index returns before the state or alignMode changes. Offsets are cast to int,
     * truncating toward zero.
     */
    private void startAlignedScroll(int slideshowIndex, int alignMode) {
        Log.d("marlow", "1102 enter setDisplaySlideshowByAnimation  slideshowIndex : " + slideshowIndex);
        if (!readerView.isValidPageIndex(slideshowIndex)) {
            Log.d("marlow", "1031 setDisplaySlideshowByAnimation return slideshowIndex : " + slideshowIndex);
            return;
        }
        // The state becomes JUMPING before the offset is known, and computeScroll turns it into
        // JUMPEND when the scroller stops.
        setState(ScrollState.JUMPING);

        RectF currentSlideshowRect = readerView.getSpreadRect(slideshowIndex);

        boolean verticalMode = readerView.isVerticalMode();
        int mPageHeight = readerView.getHeight();
        int mPageWidth = readerView.getWidth();

        this.alignMode = alignMode;

        int offsetX = 0;
        int offsetY = 0;

        // 0 aligns the start of the page, 1 centers it, 2 aligns its end
        switch (alignMode) {
            case 1:
                if (!verticalMode) {
                    offsetX = (int) (currentSlideshowRect.centerX() - mPageWidth / 2 - scrollX);
                } else {
                    offsetY = (int) (currentSlideshowRect.centerY() - mPageHeight / 2 - scrollY);
                }
                break;
            case 0:
                if (!verticalMode) {
                    // An item narrower than the viewport is centred even in start mode, since no
                    // alignment of an edge can show all of it better.
                    if (currentSlideshowRect.width() < mPageWidth) {
                        offsetX = (int) (currentSlideshowRect.centerX() - mPageWidth / 2 - scrollX);
                    } else {
                        offsetX = (int) (currentSlideshowRect.left - scrollX);
                    }

                } else {
                    if (currentSlideshowRect.height() < mPageHeight) {
                        offsetY = (int) (currentSlideshowRect.centerY() - mPageHeight / 2 - scrollY);
                    } else {
                        offsetY = (int) (currentSlideshowRect.top - scrollY);
                    }
                }
                break;

            case 2:
                if (!verticalMode) {
                    if (currentSlideshowRect.width() < mPageWidth) {
                        offsetX = (int) (currentSlideshowRect.centerX() - mPageWidth / 2 - scrollX);
                    } else {
                        // Example: right edge 4000, width 1000 and scrollX 2500 give offsetX =
                        // 4000 - 1000 - 2500 = 500, so the viewport ends at the item's right edge.
                        offsetX = (int) (currentSlideshowRect.right - mPageWidth - scrollX);
                    }
                } else {
                    if (currentSlideshowRect.height() < mPageHeight) {
                        offsetY = (int) (currentSlideshowRect.centerY() - mPageHeight / 2 - scrollY);
                    } else {
                        offsetY = (int) (currentSlideshowRect.bottom - mPageHeight - scrollY);
                    }
                }

                break;

            default:
                break;
        }

        // In edit mode the reader view is cast to CPDFReaderView, so it must be one; active
        // editing and its context menu are closed before the content moves.
        if (readerView.isEditMode()) {
            final CPDFEditManager mCPDFEditManager = ((CPDFReaderView) readerView).getEditManager();
            if (mCPDFEditManager instanceof EditManagerImpl) {
                EditAreaHelper editAreaHelper = ((EditManagerImpl) mCPDFEditManager).getEditAreaHelper();
                editAreaHelper.dismissEditing();
                editAreaHelper.dismissContextMenu();
            }
        }

        Log.d("marlow", "1102 setDisplaySlideshowByAnimation offsetHorizontal=" + scrollX + ",offsetVertical=" + scrollY + ",offsetX=" + offsetX + ",offsetY=" + offsetY);

        // Start and offset are ints, so the fractional part of the current scroll is dropped from
        // the animation's start.
        scroller.startScroll((int) scrollX, (int) scrollY, offsetX, offsetY, 500);
        readerView.requestLayout();
        readerView.invalidate();
    }

    /**
     * Applies a delta on both axes, clamps each axis to the range from 0 to content size minus
     * view size, and hands the result to the reader view.
     */
    @Override
    public void scrollBy(float dx, float dy) {
        Log.d("marlow", "1102 dx == " + dx + " && dy == " + dy + " scrollState = " + state.name());
        // Now scroll
        scrollX += dx;

        // Example: content width 3000, view width 1000, scrollX 1800 and dx 500 give 2300, clamped
        // to 2000. If the content is narrower than the view, the upper bound is negative and
        // Math.max pins scrollX at 0.
        scrollX = Math.max(0, Math.min(scrollX, readerView.getContentWidth()
                - readerView.getWidth()));

        scrollY += dy;

        scrollY = Math.max(0, Math.min(scrollY, readerView.getContentHeight()
                - readerView.getHeight()));

        Log.d("marlow", "1102 offsetHorizontal=" + scrollX + ",offsetVertical=" + scrollY);

        // Every drag, snap step and page jump reaches the reader view through this call.
        readerView.setScrollPosition(scrollX, scrollY);
    }
}
