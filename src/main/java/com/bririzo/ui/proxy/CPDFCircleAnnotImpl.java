/*
 * Draws a circle (oval) annotation on a page view and lets the user select, move and resize it by
 * touch. onInit sets up the paints and the density-based sizes. onAnnotAttrChange copies the
 * annotation's rectangle, colors and border into view-side state (area, the paints, lineWidth).
 * onDraw scales that state to the current zoom, and when the annotation is focused it also draws a
 * dashed frame with four corner nodes. onTouchEvent drags area through CPDFAnnotationDragHelper,
 * and on release updateAnnotAttr writes area back to the annotation in a worker job, which then
 * calls onAnnotAttrChange again.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFBorderStyle;
import com.bririzo.core.annotation.CPDFCircleAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.utils.CPDFWorker;

public class CPDFCircleAnnotImpl extends CPDFAnnotImpl<CPDFCircleAnnotation> {

   private Paint linePaint = new Paint();
   private Paint fillPaint = new Paint();
   /**
    * drawRect is area scaled to the current zoom and inset by half the stroke width, so the stroke
    * stays inside the scaled area; fillRect is inset a further half stroke.
    */
   private RectF drawRect = new RectF();//draw oval
   private RectF fillRect = new RectF();

   /**
    * Held in unzoomed page-view units, because it is converted with the page's no-zoom size;
    * onDraw multiplies it by the scale.
    */
   private RectF area = new RectF();  //annotation rect

   private CPDFCircleAnnotation circleAnnotation;

   private CPDFBorderStyle borderStyle;

   private float lineWidth;

   private int frameColor = Color.parseColor("#48B7F7");//The border color of the focus state of the default style
   private Paint framePaint;
   private Paint nodePaint;

   //width of frame.
   private float frameLineWidth;

   /**
    * Pixel sizes taken from 20dp and 4dp in onInit: the touch margin around the frame and the
    * radius of the corner node circles.
    */
   private float TOUCHBOUNDS;
   private float RADIUS;

   /**
    * Shared dash intervals for the focus frame, also used when a dashed border's own array is
    * empty or of odd length.
    */
   public static float[] DefaultDashArr = new float[] {8, 8};

   //annotation area when annotation is focused
   private RectF focusedAnnotationDrawArea = new RectF();

   //area of frame
   private RectF focusedDrawRect = new RectF();

   //rect nodes for left-top, right-top, left-bottom and right-bottom
   private RectF left_top_node = new RectF();
   private RectF right_top_node = new RectF();
   private RectF left_bottom_node = new RectF();
   private RectF right_bottom_node = new RectF();

   //dragMode:move or left-top,right-top or left-bottom or right_bottom
   private CPDFAnnotationDragHelper.DragMode dragMode;

   /**
    * Raw screen position of the last handled event, so each move applies only the change since the
    * previous one.
    */
   private float oldRawX, oldRawY;

   /**
    * The zoom flag applies to corner drags and the drag flag to whole-rectangle moves (TAP_RECT);
    * both are off by default.
    */
   public static boolean enableZoomShowMagnifier = false;
   public static boolean enableDragShowMagnifier = false;

   public CPDFCircleAnnotImpl() {

   }

   /**
    * Only one write-back job is kept; it is cancelled before a new one is queued and again on
    * ACTION_DOWN, so a stale rectangle is not stored once a new drag starts.
    */
   private CPDFWorker.Job<Boolean> updateAnnotAttrTask;

   /**
    * Converts area back to page space and stores it on the annotation in the background. It
    * returns false and changes nothing if any view, page, annotation or page size is missing or
    * empty.
    */
   private void updateAnnotAttr(){
      if (readerView == null) {
         return;
      }
      readerView.cancelJob(updateAnnotAttrTask);
      updateAnnotAttrTask = new CPDFWorker.Job<Boolean>() {
         @Override
         public Boolean doInBackground() {
            if (readerView == null || pageView == null) {
               return false;
            }
            if (pdfPage == null || !pdfPage.isValid()) {
               return false;
            }
            if (area == null || area.isEmpty()) {
               return false;
            }
            if (circleAnnotation == null || !circleAnnotation.isValid()) {
               return false;
            }
            // No-zoom page size, the same space area is kept in, so the conversion needs no scale.
            RectF rectF = readerView.getPageNoZoomSize(pageView.getPageNum());
            if (rectF.isEmpty()) {
               return false;
            }
            RectF pdfRect = pdfPage.convertRectToPage(readerView.isCropMode(),rectF.width(), rectF.height(),area);
            // Only when both the rectangle and the appearance update succeed are the view state
            // and area re-read from the annotation.
            if (circleAnnotation.setRect(pdfRect)) {
               if (circleAnnotation.updateAp()) {
                  return true;
               }
               return false;
            }
            return false;
         }

         @Override
         public void onPostExecute(Boolean value) {
            if (value) {
               onAnnotAttrChange();
            }
         }
      };
      readerView.equeueJob(updateAnnotAttrTask);
   }

   @Override
   public void onAnnotAttrChange() {
      if (readerView == null || pageView == null) {
         return;
      }
      RectF rectF = readerView.getPageNoZoomSize(pageView.getPageNum());
      if (rectF.isEmpty()) {
         return;
      }
      if (readerView == null){
         return;
      }
      area.set(pdfPage.convertRectFromPage(readerView.isCropMode(),rectF.width(), rectF.height(),circleAnnotation.getRect()));
      int color = circleAnnotation.getBorderColor();
      // A color of 0 is treated as no border: alpha 0 hides the stroke but keeps the previous
      // color.
      if (color != 0) {
         linePaint.setColor(color);
         linePaint.setAlpha(circleAnnotation.getBorderAlpha());
      } else {
         linePaint.setAlpha(0);
      }
      borderStyle = circleAnnotation.getBorderStyle();
      if (borderStyle != null) {
         // Styles other than solid and dashed leave the previous path effect in place.
         switch (borderStyle.getStyle()) {
            case Border_Solid:
               linePaint.setStyle(Paint.Style.STROKE);
               linePaint.setPathEffect(null);
               break;
            case Border_Dashed:
               float[] dashArr = borderStyle.getDashArr();
               linePaint.setStyle(Paint.Style.STROKE);
               // DashPathEffect needs an even number of intervals, at least two, so other lengths
               // fall back to DefaultDashArr.
               if (dashArr.length > 0 && (dashArr.length % 2) == 0) {
                  linePaint.setPathEffect(new DashPathEffect(dashArr, 0));
               } else {
                  linePaint.setPathEffect(new DashPathEffect(DefaultDashArr, 0));
               }
               break;
            default:
               break;
         }
         // Kept in unzoomed units; onDraw multiplies it by the scale on every frame.
         lineWidth = borderStyle.getBorderWidth();
      }

      color = circleAnnotation.getFillColor();
      if (color != 0) {
         fillPaint.setColor(color);
         fillPaint.setAlpha(circleAnnotation.getFillAlpha());
      } else {
         fillPaint.setAlpha(0);
      }
   }

   @Override
   public void onDraw(Context context, Canvas canvas, float scale) {
      TMathUtils.scaleRectF(area, drawRect, scale);
      float scaleLineWidth =  scale * lineWidth;
      drawRect.set(
              drawRect.left + (scaleLineWidth / 2),
              drawRect.top + (scaleLineWidth / 2),
              drawRect.right - (scaleLineWidth / 2),
              drawRect.bottom - (scaleLineWidth / 2));

      // The margin grows with the stroke so the handles stay clear of a thick border. With a
      // TOUCHBOUNDS of 40px and a 6px stroke it is 46px.
      float FOCUSED_OFFSET =  TOUCHBOUNDS + scaleLineWidth;
      if (isFocused()) {
         focusedDrawRect.set(drawRect);

         // This enlarged rectangle is the hit area ACTION_DOWN tests; it is only refreshed while
         // the annotation is drawn focused.
         focusedAnnotationDrawArea.set(
                 focusedDrawRect.left - FOCUSED_OFFSET,
                 focusedDrawRect.top - FOCUSED_OFFSET,
                 focusedDrawRect.right + FOCUSED_OFFSET,
                 focusedDrawRect.bottom + FOCUSED_OFFSET);

         float left = focusedDrawRect.left;
         float top = focusedDrawRect.top;
         float right = focusedDrawRect.right;
         float bottom = focusedDrawRect.bottom;

         //dimensions of nodes  area
         left_top_node.set(left - FOCUSED_OFFSET, top - FOCUSED_OFFSET, left, top);
         // Each node is a square the size of the offset placed just outside one corner;
         // CPDFAnnotationDragHelper tests touches against these squares.
         right_top_node.set(right, top-FOCUSED_OFFSET, right + FOCUSED_OFFSET, top);
         left_bottom_node.set(left - FOCUSED_OFFSET, bottom, left, bottom+FOCUSED_OFFSET);
         right_bottom_node.set(right, bottom, right + FOCUSED_OFFSET, bottom + FOCUSED_OFFSET);

         //real draw area
         focusedDrawRect.set(left_top_node.centerX(), left_top_node.centerY(), right_bottom_node.centerX(), right_bottom_node.centerY());

         //draw frame
         canvas.drawRect(focusedDrawRect, framePaint);

         //draw nodes
         canvas.drawCircle(left_top_node.centerX(), left_top_node.centerY(), RADIUS, nodePaint);
         // The frame and the node circles are centered on the node squares, half the offset out
         // from the oval's corners.
         canvas.drawCircle(right_top_node.centerX(), right_top_node.centerY(), RADIUS, nodePaint);
         canvas.drawCircle(left_bottom_node.centerX(), left_bottom_node.centerY(), RADIUS, nodePaint);
         canvas.drawCircle(right_bottom_node.centerX(), right_bottom_node.centerY(), RADIUS, nodePaint);
      }

      // Set on each draw because the scale changes with zoom.
      linePaint.setStrokeWidth(scale * lineWidth);
      fillRect.set(
              drawRect.left + ((scale * lineWidth) / 2),
              drawRect.top + ((scale * lineWidth) / 2),
              drawRect.right - ((scale * lineWidth) / 2),
              drawRect.bottom - ((scale * lineWidth) / 2));
      // The fill is drawn first and ends at the stroke's inner edge, so the stroke is painted over
      // it without overlap.
      canvas.drawOval(fillRect,fillPaint);

      canvas.drawOval(drawRect, linePaint);
   }

   @Override
   public boolean onSingleTapUp(float x, float y) {
      if (area != null && area.contains(x, y)) {
         if (!checkFocusable()) {
            return false;
         }
         setFocused(true);
         showContextMenu(readerView,pageView,area);
      } else {
         setFocused(false);
      }
      return isFocused();
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      float scaleValue = 1;
      if (pageView != null) {
         scaleValue = pageView.getScaleValue();
      }

      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            // A press outside the focused hit area is not consumed, so the reader can handle it.
            if (focusedAnnotationDrawArea != null && focusedAnnotationDrawArea.contains(event.getX(), event.getY())) {
               dragMode = CPDFAnnotationDragHelper.touchOnNode(event.getX(), event.getY(),
                       left_top_node, right_top_node, left_bottom_node, right_bottom_node);

               oldRawX = event.getRawX();
               oldRawY = event.getRawY();
               dismissContextMenu(readerView);
               if (readerView != null) {
                  readerView.cancelJob(updateAnnotAttrTask);
               }
               // && binds tighter than ||, so this reads as (corner drag and zoom flag) or (move
               // and drag flag).
               if (dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier ||
                       (dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier)) {
                  updateMagnifier(event.getX(), event.getY());
                  showMagnifierWindow();
               }
            } else {
               return false;
            }
            break;
         case MotionEvent.ACTION_UP:
            // Release writes the dragged rectangle back asynchronously and shows the menu again at
            // the new area.
            updateAnnotAttr();

            showContextMenu(readerView,pageView, area);

            dismissMagnifierWindow();

            break;
         case MotionEvent.ACTION_MOVE:
            // Screen deltas are divided by the zoom to match area's unzoomed units. A 30px move at
            // scale 1.5 gives 20.
            float dx = (event.getRawX() - oldRawX)/scaleValue;
            float dy = (event.getRawY() - oldRawY)/scaleValue;

            // The drag mode, the deltas and the page view size are handed to the helper together
            // with area.
            CPDFAnnotationDragHelper.translateAnnotation(circleAnnotation, area, dragMode, dx, dy, scaleValue, pageView.getWidth(), pageView.getHeight());
            oldRawX = event.getRawX();
            oldRawY = event.getRawY();
            if (pageView != null) {
               pageView.invalidate();
            }
            if (dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier ||
                    (dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier)) {
               updateMagnifier(event.getX(), event.getY());
            }
            break;
         // Cancel only hides the magnifier; nothing is written back.
         case MotionEvent.ACTION_CANCEL:

            dismissMagnifierWindow();
            break;
         default:
            break;
      }
      // Every event after an accepted press is consumed.
      return true;
   }

   @Override
   public CPDFCircleAnnotation onGetAnnotation() {
      return circleAnnotation;
   }

   @Override
   public void onInit(ReaderView readerView, PageView pageView, CPDFPage page, CPDFCircleAnnotation annotation) {
      super.onInit(readerView, pageView, page, annotation);
      this.circleAnnotation = annotation;
      linePaint.setStyle(Paint.Style.STROKE);
      linePaint.setAntiAlias(true);
      fillPaint.setStyle(Paint.Style.FILL);
      fillPaint.setAntiAlias(true);

      frameLineWidth = CPDFScreenUtils.dp2px(readerView.getContext(),1);
      TOUCHBOUNDS = CPDFScreenUtils.dp2px(readerView.getContext(), 20);
      RADIUS = CPDFScreenUtils.dp2px(readerView.getContext(), 4);

      framePaint = new Paint();
      framePaint.setAntiAlias(true);
      framePaint.setStyle(Paint.Style.STROKE);
      framePaint.setColor(frameColor);
      framePaint.setStrokeWidth(frameLineWidth);
      framePaint.setPathEffect(new DashPathEffect(DefaultDashArr,0));

      nodePaint = new Paint();
      nodePaint.setAntiAlias(true);
      nodePaint.setColor(frameColor);
      nodePaint.setStyle(Paint.Style.FILL);
   }

}
