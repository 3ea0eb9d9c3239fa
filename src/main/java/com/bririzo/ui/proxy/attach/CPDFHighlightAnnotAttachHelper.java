/*
 * Turns a finished text selection on one page into a highlight annotation. It reads the configured
 * highlight colour and alpha and creates the annotation on the page. It then collects each
 * selection's page-space rectangle and text, and sizes the annotation from the union of those
 * rectangles. Finally it adds the annotation to the page view and replays a tap at its centre. It
 * relies on the inherited fields tpdfPage, pageView, readerView and readerAttribute being set
 * before this call.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFHighlightAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.ui.attribute.CPDFHighlightAttr;
import com.bririzo.ui.proxy.IInputEventHandler;

import java.util.List;

public class CPDFHighlightAnnotAttachHelper extends CPDFMarkupAnnotAttachHelper{





    @Override
    public boolean endSelecting(CPDFPage page, List<CPDFTextSelection> textSelectionList) {
        //获取高亮注释属性
        CPDFHighlightAttr attr =  readerAttribute.getAnnotAttribute().getHighlightAttr();
        //所选择的title范围为空
        if (textSelectionList == null || textSelectionList.size() <= 0){
            // Empty input, or any missing page or view reference, hands the call to the parent
            // class instead of creating an annotation.
            return super.endSelecting(page, textSelectionList);
        }
        if (tpdfPage == null) {
            return super.endSelecting(page, textSelectionList);
        }
        if (pageView == null || this.readerView == null) {
            return super.endSelecting(page, textSelectionList);
        }
        // The unzoomed page size is the base for converting between page and view coordinates, so
        // an empty size makes conversion impossible.
        RectF pageSize = this.readerView.getPageNoZoomSize(pageView.getPageNum());
        if (pageSize.isEmpty()) {
            return false;
        }
        CPDFTextPage tpdfTextPage = tpdfPage.getTextPage();
        if (tpdfTextPage == null || !tpdfTextPage.isValid()) {
            return false;
        }
        //添加注释到page中
        CPDFHighlightAnnotation annot = (CPDFHighlightAnnotation)tpdfPage.addAnnot(CPDFAnnotation.Type.HIGHLIGHT);
        if (annot == null || !annot.isValid()) {
            return false;
        }
        //设置高亮注释属性
        annot.setColor(attr.getColor());
        annot.setAlpha(attr.getAlpha());
        int size = textSelectionList.size();

        //高亮的范围
        RectF selectRange = new RectF();
        //设置所选高亮title集合
        RectF[] titles = new RectF[textSelectionList.size()];
        //选中的文本
        StringBuilder textBuilder = new StringBuilder();
        for(int i = 0; i < size; i++){
            CPDFTextSelection selection = textSelectionList.get(i);
            if (selection == null) {
                continue;
            }
            RectF titleRectF = new RectF(selection.getRectF());
            //获取viewerRectF，相对于可见的PageView
            RectF viewerRectF = tpdfPage.convertRectFromPage(this.readerView.isCropMode(),pageSize.width(), pageSize.height(),titleRectF);
            //联合所有title获取到高亮覆盖的范围
            if (selectRange.isEmpty()) {
                selectRange.set(viewerRectF);
            } else {
                selectRange.union(viewerRectF);
            }

            // Quad rects stay in page coordinates, while selectRange is in view coordinates.
            titles[i] = new RectF(selection.getRectF());
            //获取高亮的文字
            String selectedStr = tpdfTextPage.getText(selection.getTextRange());
            if (!TextUtils.isEmpty(selectedStr)) {
                textBuilder.append(selectedStr);
            }
        }
        // The centre is taken in view space, so the replayed tap lands on the new highlight.
        PointF touchPoint = new PointF(selectRange.centerX(), selectRange.centerY());

        //设置title 集合
        annot.setQuadRects(titles);
        //设置选中文本
        annot.setMarkedText(textBuilder.toString());
        //设置注释的区域
        annot.setRect(tpdfPage.convertRectToPage(this.readerView.isCropMode(),pageSize.width(), pageSize.height(),  selectRange));
        //更新高亮title 等属性
        annot.updateAp();
        //添加到pageView中，生成PDFAnnotation
        IInputEventHandler eventHandler = pageView.addAnnotation(annot,true);
        if (eventHandler != null) {
            //触发onSingleTapUp事件
            eventHandler.onSingleTapUp(touchPoint.x,touchPoint.y);
        }
        // Returns false on every path this method handles itself, including success.
        return false;
    }
}
