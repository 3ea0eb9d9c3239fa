/*
 * Computes how a selected annotation's bounds change while a handle or the whole shape is dragged,
 * in unzoomed page units. Callers first classify a touch with touchOnNode, touchLineOnNode or
 * touchFreetextOnNode, which return a DragMode. They then pass that mode and the drag delta to
 * translateAnnotation or translateLineAnnotation. Both methods change the given RectF, and for
 * lines the PointF endpoints, in place rather than returning new objects. Rectangle-style updates
 * go through checkAndTranslateRectFWithRange, which drops a step that would shrink the box below a
 * minimum size and, when page dimensions are positive, clamps moved edges to the page.
 */
package com.bririzo.ui.proxy;

import android.graphics.PointF;
import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFWidget;

public class CPDFAnnotationDragHelper {

    /**
     * Which part of the selection a drag acts on: the four corners for rectangular annotations,
     * START_NODE and END_NODE for line endpoints, the four edge-center handles for free text, and
     * TAP_RECT for moving the whole shape. TAP_RECT is also what every touch classifier returns
     * when no handle is hit.
     */
    public enum DragMode {
        LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM, START_NODE, END_NODE, LEFT_CENTER_NODE, RIGHT_CENTER_NODE,TOP_CENTER_NODE,BOTTOM_CENTER_NODE, TAP_RECT;
    }


    /**
     * Moves a line annotation's endpoints in place and rewrites rect as their bounding box.
     * Nothing changes unless the annotation is non-null, valid and of type LINE. Page limits are
     * pageWidth / zoom and pageHeight / zoom, so the points are in unzoomed units.
     */
    public static void translateLineAnnotation(CPDFAnnotation annotation, RectF rect, PointF startPoint, PointF endPoint, CPDFAnnotationDragHelper.DragMode touchMode, float zoom, int pageWidth, int pageHeight, float dx, float dy) {
        if (annotation != null && annotation.isValid() && annotation.getType() == CPDFAnnotation.Type.LINE) {
            switch (touchMode) {
                case TAP_RECT:
                    startPoint.offset(dx, dy);
                    endPoint.offset(dx, dy);
                    // Both endpoints have moved together. Each out-of-page coordinate is now
                    // pulled back to the edge, and the other endpoint is shifted by the same
                    // amount, which keeps the line's length and direction. Example: with limit
                    // 1000 / 2 = 500, start.x 490, end.x 480 and dx 20 give 510 and 500; start is
                    // over by 10, so end goes to 490 and start to 500.
                    if(startPoint.x <= 0) {
                        endPoint.offset(-startPoint.x, 0);
                        startPoint.x = 0;
                    }
                    if(startPoint.x >= pageWidth / zoom){
                        endPoint.offset(-(startPoint.x - pageWidth / zoom), 0);
                        startPoint.x = pageWidth / zoom;
                    }
                    if(startPoint.y <= 0) {
                        endPoint.offset(0, -startPoint.y);
                        startPoint.y = 0;
                    }
                    if(startPoint.y >= pageHeight / zoom) {
                        endPoint.offset(0, -(startPoint.y - pageHeight / zoom));
                        startPoint.y = pageHeight / zoom;
                    }

                    // End-point corrections run after the start-point ones and shift the start
                    // point by the same amount.
                    if(endPoint.x <= 0) {
                        startPoint.offset(-endPoint.x, 0);
                        endPoint.x = 0;
                    }
                    if(endPoint.x >= pageWidth / zoom) {
                        startPoint.offset(-(endPoint.x - pageWidth / zoom), 0);
                        endPoint.x = pageWidth / zoom;
                    }
                    if(endPoint.y <= 0) {
                        startPoint.offset(0, -endPoint.y);
                        endPoint.y = 0;
                    }
                    if(endPoint.y >= pageHeight / zoom) {
                        startPoint.offset(0, -(endPoint.y - pageHeight / zoom));
                        endPoint.y = pageHeight / zoom;
                    }

                    break;
                // Dragging one endpoint moves only that point and clamps it to the page box on its
                // own, so the line's length and angle change.
                case START_NODE:
                    startPoint.offset(dx, dy);
                    if(startPoint.x <= 0) {
                        startPoint.x = 0;
                    }
                    if(startPoint.x >= pageWidth / zoom) {
                        startPoint.x = pageWidth / zoom;
                    }
                    if(startPoint.y <= 0) {
                        startPoint.y = 0;
                    }
                    if(startPoint.y >= pageHeight / zoom) {
                        startPoint.y = pageHeight / zoom;
                    }

                    break;
                case END_NODE:
                    endPoint.offset(dx, dy);
                    if(endPoint.x <= 0) {
                        endPoint.x = 0;
                    }
                    if(endPoint.x >= pageWidth / zoom) {
                        endPoint.x = pageWidth / zoom;
                    }
                    if(endPoint.y <= 0) {
                        endPoint.y = 0;
                    }
                    if(endPoint.y >= pageHeight / zoom) {
                        endPoint.y = pageHeight / zoom;
                    }
                    break;
                default:
                    break;
            }
            // The bounds are rebuilt as an empty rect at the start point, grown to include the end
            // point, so rect holds the min and max of the two points whichever way the line
            // points.
            rect.set(startPoint.x, startPoint.y, startPoint.x, startPoint.y);
            rect.union(endPoint.x, endPoint.y);
        }
    }


    /**
     * Resizes or moves rect in place according to touchMode and the annotation's type. Null or
     * invalid annotations, and types or modes not handled below, leave rect unchanged. dx and dy
     * are in the same unzoomed units as rect, and a pageWidth or pageHeight of 0 turns off page
     * clamping in the range check.
     */
    public static void translateAnnotation(CPDFAnnotation annotation, RectF rect, DragMode touchMode, float dx,
                                           float dy, float zoom, int pageWidth, int pageHeight) {
        if (annotation == null || !annotation.isValid()) {
            return;
        }

        CPDFAnnotation.Type type = annotation.getType();
        switch (type) {
            case LINK:
            case TEXT:
            case SOUND:
            case CIRCLE:
            case SQUARE:
            case REDACT:
                // Each corner moves only the two edges it touches: LEFT_TOP passes dx to left and
                // dy to top, and RIGHT_BOTTOM passes them to right and bottom. TAP_RECT shifts all
                // four edges, so the size stays the same.
                switch (touchMode) {
                    case LEFT_TOP:
                        checkAndTranslateRectFWithRange(rect,dx,dy,0,0, zoom, pageWidth, pageHeight, touchMode);
                        break;
                    case RIGHT_TOP:
                        checkAndTranslateRectFWithRange(rect, 0, dy, dx, 0, zoom, pageWidth, pageHeight, touchMode);
                        break;
                    case LEFT_BOTTOM:
                        checkAndTranslateRectFWithRange(rect, dx, 0, 0, dy, zoom, pageWidth, pageHeight, touchMode);
                        break;
                    case RIGHT_BOTTOM:
                        checkAndTranslateRectFWithRange(rect, 0, 0, dx, dy, zoom, pageWidth, pageHeight, touchMode);
                        break;
                    case TAP_RECT:
                        checkAndTranslateRectFWithRange(rect, dx, dy, dx, dy, zoom, pageWidth, pageHeight, touchMode);
                        break;
                    default:
                        break;
                }
                break;
            case WIDGET:
                // Only a CPDFWidget of one of the listed form field types is resized like a plain
                // rectangle; other widget types leave rect untouched.
                if(annotation instanceof CPDFWidget) {
                    CPDFWidget widget = (CPDFWidget) annotation;
                    switch (widget.getWidgetType()) {
                        case Widget_ComboBox:
                        case Widget_ListBox:
                        case Widget_SignatureFields:
                        case Widget_RadioButton:
                        case Widget_CheckBox:
                        case Widget_PushButton:
                        case Widget_TextField:
                            switch (touchMode) {
                                case LEFT_TOP:
                                    checkAndTranslateRectFWithRange(rect, dx, dy, 0, 0, zoom, pageWidth, pageHeight, touchMode);
                                    break;
                                case RIGHT_TOP:
                                    checkAndTranslateRectFWithRange(rect, 0, dy, dx, 0, zoom, pageWidth, pageHeight, touchMode);
                                    break;
                                case LEFT_BOTTOM:
                                    checkAndTranslateRectFWithRange(rect, dx, 0, 0, dy, zoom, pageWidth, pageHeight, touchMode);
                                    break;
                                case RIGHT_BOTTOM:
                                    checkAndTranslateRectFWithRange(rect, 0, 0, dx, dy, zoom, pageWidth, pageHeight, touchMode);
                                    break;
                                case TAP_RECT:
                                    checkAndTranslateRectFWithRange(rect, dx, dy, dx, dy, zoom, pageWidth, pageHeight, touchMode);
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                }
                break;
            case INK:
            case STAMP: {
                float rectWidth = rect.width();
                float rectHeight = rect.height();
                // Ink and stamp corners keep the current height-to-width ratio, so the vertical
                // change is derived from dx and dy is ignored except for TAP_RECT. Example: a 100
                // by 50 rect gives ratio 0.5, so dx 10 yields offsetY 5, and LEFT_TOP moves left
                // +10 and top +5, leaving 90 by 45. The RIGHT_TOP and LEFT_BOTTOM cases negate
                // offsetY because at those corners the horizontal and vertical edges move in
                // opposite directions for the same resize.
                float aspectRatio = (rectHeight / rectWidth);
                float offsetY = dx * aspectRatio;
                if(touchMode != null) {
                    switch (touchMode) {
                        case LEFT_TOP:
                            checkAndTranslateRectFWithRange(rect,dx, offsetY,0,0, zoom, pageWidth, pageHeight, touchMode);
                            break;
                        case RIGHT_TOP:
                            checkAndTranslateRectFWithRange(rect, 0, -offsetY, dx, 0, zoom, pageWidth, pageHeight, touchMode);
                            break;
                        case LEFT_BOTTOM:
                            checkAndTranslateRectFWithRange(rect, dx, 0, 0, -offsetY, zoom, pageWidth, pageHeight, touchMode);
                            break;
                        case RIGHT_BOTTOM:
                            checkAndTranslateRectFWithRange(rect, 0, 0, dx, offsetY, zoom, pageWidth, pageHeight, touchMode);
                            break;
                        case TAP_RECT:
                            checkAndTranslateRectFWithRange(rect, dx, dy, dx, dy, zoom, pageWidth, pageHeight, touchMode);
                            break;
                        default:
                            break;
                    }
                }
            }
            break;
            case FREETEXT:
                switch (touchMode) {
                    // Free-text edge handles move a single edge, keep at least 20 units between it
                    // and the opposite edge, and skip page clamping. Example: with left 0, right
                    // 30 and dx 15, the new width would be 15, so left is set to 30 - 20 = 10.
                    case LEFT_CENTER_NODE:
                        float newLeft = rect.left + dx;
                        if(rect.right - newLeft > 20) {
                            rect.left = newLeft;
                        } else {
                            rect.left = rect.right - 20;
                        }
                        break;
                    case RIGHT_CENTER_NODE:
                        float newRight = rect.right + dx;
                        if(newRight - rect.left > 20) {
                            rect.right = newRight;
                        } else {
                            rect.right = rect.left + 20;
                        }
                        break;
                    case TOP_CENTER_NODE:
                        float newTop = rect.top + dy;
                        if(rect.bottom - newTop > 20) {
                            rect.top = newTop;
                        } else {
                            rect.top = rect.bottom - 20;
                        }
                        break;
                    case BOTTOM_CENTER_NODE:
                        float newBottom = rect.bottom + dy;
                        if(newBottom - rect.top > 20) {
                            rect.bottom = newBottom;
                        } else {
                            rect.bottom = rect.top + 20;
                        }
                        break;
                    case TAP_RECT:
                        checkAndTranslateRectFWithRange(rect, dx, dy, dx, dy, zoom, pageWidth, pageHeight, touchMode);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies the four edge deltas to a copy of rect and copies the result back only if the step
     * is accepted; a rejected step leaves rect exactly as it was.
     */
    private static void checkAndTranslateRectFWithRange(RectF rect, float dragLeft, float dragTop,
                                                        float dragRight, float dragBottom, float zoom,
                                                        int pageWidth, int pageHeight, DragMode dragMode) {
        RectF newRect = new RectF(rect.left + dragLeft, rect.top + dragTop, rect.right + dragRight,
                rect.bottom + dragBottom);
        float newWidth = newRect.width();
        float newHeight = newRect.height();
        // The step is accepted when both new sides exceed 10 / zoom (5 units at zoom 2), or when
        // the drag shrinks neither side; && binds tighter than ||. Example at zoom 1: with width
        // 12, LEFT_TOP and dx 5 give width 7 and dragRight - dragLeft = -5, so the step is
        // dropped.
        if(newWidth > 10/zoom && newHeight > 10/zoom || (dragRight - dragLeft) >= 0 && (dragBottom - dragTop) >= 0) {
            // Clamping runs only for positive page sizes. The six-argument translateAnnotation
            // passes 0 and 0, so its results are never limited to the page.
            if (pageWidth > 0 && pageHeight > 0) {
                // Only edges that the current mode moves are clamped, so a corner resize never
                // moves an edge that should stay fixed. For TAP_RECT, the opposite edge is
                // recomputed from the original width or height, which keeps the box size while it
                // is pushed back inside.
                if (newRect.left <= 0) {
                    if (dragMode == DragMode.TAP_RECT || dragMode == DragMode.LEFT_TOP || dragMode == DragMode.LEFT_BOTTOM) {
                        newRect.left = 0;
                        if(dragMode == DragMode.TAP_RECT) {
                            newRect.right = rect.width();
                        }
                    }
                }
                if (newRect.top <= 0) {
                    if (dragMode == DragMode.TAP_RECT || dragMode == DragMode.RIGHT_TOP || dragMode == DragMode.LEFT_TOP) {
                        newRect.top = 0;
                        if(dragMode == DragMode.TAP_RECT) {
                            newRect.bottom = rect.height();
                        }
                    }
                }
                if (newRect.right >= pageWidth / zoom) {
                    if (dragMode == DragMode.TAP_RECT || dragMode == DragMode.RIGHT_TOP || dragMode == DragMode.RIGHT_BOTTOM) {
                        newRect.right = pageWidth / zoom;
                        if(dragMode == DragMode.TAP_RECT) {
                            newRect.left = newRect.right - rect.width();
                        }
                    }
                }
                if (newRect.bottom >= pageHeight / zoom) {
                    if (dragMode == DragMode.TAP_RECT || dragMode == DragMode.LEFT_BOTTOM || dragMode == DragMode.RIGHT_BOTTOM) {
                        newRect.bottom = pageHeight / zoom;
                        if(dragMode == DragMode.TAP_RECT) {
                            newRect.top = newRect.bottom - rect.height();
                        }
                    }
                }
            }
            rect.set(newRect);
        }
    }

    /**
     * Hit-tests the four corner handles in fixed order and returns the first match, so overlapping
     * handles resolve to top-left first. A touch outside all four yields TAP_RECT whether or not
     * it lies on the annotation.
     */
    public static DragMode touchOnNode(float x, float y, RectF topLeftRect, RectF topRightRect,
                                       RectF bottomLeftRect, RectF bottomRightRect) {
        DragMode touchMode = DragMode.TAP_RECT;
        if (topLeftRect.contains(x, y)) {
            touchMode = DragMode.LEFT_TOP;
        } else if (topRightRect.contains(x, y)) {
            touchMode = DragMode.RIGHT_TOP;
        } else if (bottomLeftRect.contains(x, y)) {
            touchMode = DragMode.LEFT_BOTTOM;
        } else if (bottomRightRect.contains(x, y)) {
            touchMode = DragMode.RIGHT_BOTTOM;
        }
        return touchMode;
    }

    /**
     * Uses the same first-match rule for the two endpoint handles, with start checked before end.
     */
    public static DragMode touchLineOnNode(float x, float y, RectF startPointPosition, RectF endPointPosition) {
        DragMode touchMode = DragMode.TAP_RECT;
        if (startPointPosition.contains(x, y)) {
            touchMode = DragMode.START_NODE;
        } else if (endPointPosition.contains(x, y)) {
            touchMode = DragMode.END_NODE;
        }
        return touchMode;
    }

    /**
     * Uses the same first-match rule for the free-text edge handles, in left, right, top, bottom
     * order.
     */
    public static DragMode touchFreetextOnNode(float x, float y, RectF leftCenterRect, RectF rightCenterRect,
                                       RectF topCenterRect, RectF bottomCenterRect) {
        DragMode touchMode = DragMode.TAP_RECT;
        if (leftCenterRect.contains(x, y)) {
            touchMode = DragMode.LEFT_CENTER_NODE;
        } else if (rightCenterRect.contains(x, y)) {
            touchMode = DragMode.RIGHT_CENTER_NODE;
        } else if (topCenterRect.contains(x, y)) {
            touchMode = DragMode.TOP_CENTER_NODE;
        } else if (bottomCenterRect.contains(x, y)) {
            touchMode = DragMode.BOTTOM_CENTER_NODE;
        }
        return touchMode;
    }

    /**
     * Variant without page dimensions: passing 0 for both makes the range check skip page clamping
     * while keeping the minimum-size rule.
     */
    public static void translateAnnotation(CPDFAnnotation annotation, RectF rect, DragMode touchMode, float dx, float dy, float zoom) {
        translateAnnotation(annotation, rect, touchMode, dx, dy, zoom, 0, 0);
    }

}
