/*
 * Receives reader view events: main-area taps, page jumps, child-document moves and scroll
 * progress.
 */
package com.bririzo.ui.reader;

public interface IReaderViewCallback {
    void onTapMainDocArea();
    // 记录跳转前的pageNum
    void onRecordLastJumpPageNum(int pageNum);
    // 跳转到子文档
    void onMoveToChild(int pageNum);

    void onScrolling();

    void onEndScroll();
}
