/*
 * Drives on-page content editing for a reader view. It tracks the selected text or image area and
 * moves through four states: idle, area selected, caret editing and text selection. It turns
 * touches, keyboard callbacks and menu actions into calls on the page view and the edit areas.
 * handleTouch picks a drag mode when a finger goes down. Each later raw pointer delta is divided
 * by the page scale and remapped for the page rotation before the area or crop rectangle is
 * dragged. Keyboard input is reduced to numbered commands, and each command returns a new caret
 * item that moveCursorTo stores and scrolls into view. drawAreas and drawCursor refresh the shared
 * areaRect and textBounds rectangles that later hit tests read, while two handlers blink the caret
 * and hide the magnifier three seconds after it is shown.
 */
package com.bririzo.ui.reader;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.edit.CPDFEditCharItem;
import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditImageArea;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.edit.CPDFEditSelection;
import com.bririzo.core.edit.CPDFEditTextArea;
import com.bririzo.core.edit.CPDFEditTextArea.Action;
import com.bririzo.core.edit.OnSelectEditAreaChangeListener;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.contextmenu.CPDFContextMenuShowHelper;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.contextmenu.IContextMenuShowListener.ContextMenuType;
import com.bririzo.ui.edit.CPDFEditPageDragHelper;
import com.bririzo.ui.edit.CPDFEditPageRenderKeyboardInputListener;
import com.bririzo.ui.edit.CPDFEditTextSelections;
import com.bririzo.ui.reader.CPDFPageView.PageRotateType;
import com.bririzo.ui.utils.CPDFBitmapUtils;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.utils.CPDFTextUtils;
import com.bririzo.ui.widget.selection.CPDFEditPageSelections;
import com.bririzo.ui.widget.selection.IEditSelectionHelper;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditAreaHelper implements CPDFEditPageRenderKeyboardInputListener {

    /**
     * Tolerance for comparing the zoom passed to drawImageArea with cropScale; only a larger
     * difference makes drawImageArea rescale cropRect to the new zoom.
     */
    private final float scaleEpsilon;
    /**
     * Marker bitmap drawn under the caret by drawCursor while magnifierShown is true; applyConfig
     * recycles the previous bitmap before decoding a new one from the configured drawable
     * resource.
     */
    @Nullable private Bitmap magnifierBitmap;
    private final int maxScaleFactor;
    private final int minScaleFactor;
    /**
     * Page view that receives keyboard commands, blink redraws and context menus. setActivePage
     * ignores null, so only release clears it.
     */
    @Nullable private CPDFPageView activePageView;
    /**
     * Selected area. The page operations below resolve it with findEditArea before use, and
     * comparisons go through getPtr, so two wrapper objects for the same native area count as the
     * same selection.
     */
    @Nullable private volatile CPDFEditArea currentArea;
    // 10: idle, 11: area selected, 12: caret editing, 13: text selection
    private int editState;
    /**
     * Selected area's rectangle in zoomed view pixels, rewritten while drawing; for a text area
     * this happens only in state 11. Touch hit tests and getAreaAt read it, so it reflects the
     * last frame drawn, not a move that has not been drawn yet.
     */
    @Nullable private RectF areaRect;
    /**
     * Set by setMagnifierVisible and by a press on the caret marker; the magnifier handler clears
     * it when message 2 arrives.
     */
    private boolean magnifierShown;
    private final int magnifierSize;
    /**
     * Box of the caret marker, 40 by 40 view pixels, refreshed by drawCursor on each draw.
     * handleTouch passes it to touchNode, so a press on the marker can start a caret drag.
     */
    private final RectF magnifierRect;
    /**
     * Native handle returned by the page's cut or copy call; 0 means nothing is held.
     * copyTextToClipboard, cutTextToClipboard and copying or cutting a text selection reset it to
     * 0.
     */
    private long pendingAreaPtr;
    /**
     * Raw screen position of the previous touch event during a drag; each ACTION_MOVE turns the
     * difference into a delta and then overwrites these values.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Integer-truncated frame size of the last area cut or copied; a 120.7 by 40.2 frame stores
     * 120 by 40. Copying or cutting selected text resets both to 0.
     */
    private int copiedWidth;
    private int copiedHeight;
    /**
     * Node radius from the config. Drawing uses it unchanged; handleTouch multiplies it by the
     * page scale for hit testing, and doubles it first while an area is selected.
     */
    private float touchNodeRadius;
    @Nullable private ReaderView readerView;
    @Nullable private Context context;
    /**
     * Width over height of the image clip rect, taken as an absolute value at ACTION_DOWN on an
     * image; moveAreaCorner uses it to keep the image's proportions while a corner is dragged.
     */
    private float aspectRatio;
    /**
     * Image area being cropped; it is non-null exactly while cropping, which is what isCropping
     * reports.
     */
    @Nullable private CPDFEditImageArea cropImageArea;
    /**
     * Page-view scale at which cropRect was last computed, so that drawImageArea can rescale it
     * after a zoom.
     */
    private float cropScale;
    /**
     * Crop rectangle in zoomed view pixels, initialised from the image clip rect by startImageCrop
     * and then adjusted by drags through applyCropRect.
     */
    @Nullable private RectF cropRect;
    @Nullable private Paint focusBorderPaint;
    private final int cropHandleSize;
    private final int cropHandleThickness;
    @Nullable private Paint cropBorderPaint;
    @Nullable private Paint dimPaint;
    private Paint borderPaint;
    private Paint maskAlphaPaint;
    /**
     * Caret line width; it is used only to shift the drawn line and the magnifier box by half its
     * value.
     */
    private float cursorWidth;
    @Nullable
    protected Paint nodePaint;
    @Nullable private Paint cursorPaint;
    /**
     * True while the blink message chain should keep running; the handler posts the next message
     * only when this is set.
     */
    private boolean cursorBlinking;
    private long blinkIntervalMs;
    /**
     * Flipped by each blink message; drawCursor turns it into full or zero alpha rather than
     * skipping the draw.
     */
    private boolean cursorVisible;
    @Nullable private Handler cursorHandler;
    @Nullable private Handler magnifierHandler;
    @Nullable
    private volatile CPDFEditCharItem cursorItem;
    /**
     * Extra margin in pixels added when scrolling the caret clear of the keyboard or the visible
     * top; it is also passed to the keyboard controller as the caret height. It is 100 until
     * applyConfig overwrites it.
     */
    private int keyboardMarginBottom;
    /**
     * Caret low point in zoomed page-view pixels. It is fed to the keyboard controller and used as
     * the long-press point in handleSelectionMenu.
     */
    private final PointF cursorPoint;
    @Nullable private ReaderKeyboardController keyboardController;
    /**
     * Handle or gesture chosen by touchNode at ACTION_DOWN; later move and up events act on it,
     * and NONE lets touches fall through to the reader.
     */
    @Nullable CPDFEditPageDragHelper.EditDragMode dragMode;
    /**
     * Raw position at ACTION_DOWN, kept unchanged for the whole drag so that ACTION_UP can tell a
     * tap from a real move.
     */
    private float dragStartRawX;
    private float dragStartRawY;
    @Nullable private CPDFPageView.CropRectChangedCallback cropRectCallback;
    @Nullable private CPDFPageView.CropStatusChangCallback cropStatusCallback;
    /**
     * Display height and navigation bar height, refreshed on configuration changes. setCursorItem
     * uses their sum, minus the controller's scroll delta, as the keyboard top when the controller
     * reports none.
     */
    private int screenHeight;
    private int navigationBarHeight;
    /**
     * Scratch rectangle shared by drawing, hit testing and image replacement. Whichever of these
     * ran last leaves its value here, and getAreaAt reads it.
     */
    RectF textBounds;

    /**
     * Sets defaults first, registers this helper as the reader's keyboard input listener, then
     * builds paints, handlers and screen metrics. applyConfig is called last because it writes
     * into those paints and walks the reader's child views. Both handlers are created here, so
     * cursorHandler and magnifierHandler are non-null for the object's whole life.
     */
    public EditAreaHelper(Context context, ReaderView readerView, CPDFEditConfig config) {
        this.scaleEpsilon = 0.0001f;
        this.minScaleFactor = 1;
        this.maxScaleFactor = 2;
        this.activePageView = null;
        this.currentArea = null;
        this.editState = 10;
        this.dragMode = CPDFEditPageDragHelper.EditDragMode.NONE;
        this.areaRect = new RectF();
        this.magnifierShown = false;
        this.magnifierSize = 40;
        this.magnifierRect = new RectF();
        this.pendingAreaPtr = 0L;
        this.cropImageArea = null;
        this.cropScale = 1.0f;
        this.cropRect = new RectF();
        this.cropHandleSize = 25;
        this.cropHandleThickness = 5;
        this.cropRectCallback = null;
        this.cropStatusCallback = null;
        this.aspectRatio = 1.0f;
        this.cursorWidth = 4.0f;
        this.blinkIntervalMs = 500L;
        this.keyboardMarginBottom = 100;
        this.cursorVisible = true;
        this.textBounds = new RectF();
        this.screenHeight = 0;
        this.navigationBarHeight = 0;
        this.cursorBlinking = false;
        this.cursorPoint = new PointF();
        this.context = context;
        this.readerView = readerView;
        // After this call the reader's keyboard callbacks reach onTextInput, onDelete and the
        // arrow methods below.
        readerView.setRenderKeyboardInputListener(this);
        this.keyboardController = new ReaderKeyboardController(readerView);

        this.borderPaint = new Paint();
        this.borderPaint.setStyle(Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        this.focusBorderPaint = new Paint();
        this.focusBorderPaint.setStyle(Style.STROKE);
        this.focusBorderPaint.setAntiAlias(true);
        this.cropBorderPaint = new Paint();
        this.cropBorderPaint.setStyle(Style.STROKE);
        this.cropBorderPaint.setAntiAlias(true);
        this.maskAlphaPaint = new Paint();
        this.maskAlphaPaint.setAlpha(100);

        this.dimPaint = new Paint();
        // Translucent grey fill painted over the parts of the image outside the crop rectangle.
        this.dimPaint.setColor(Color.argb(125, 80, 80, 80));
        this.dimPaint.setStyle(Style.FILL);

        this.cursorPaint = new Paint();
        this.cursorPaint.setAntiAlias(true);
        // The handlers must exist before setActivePage or resetEditState run, because both call
        // cursorHandler without a null check.
        this.initCursorBlinkHandler();
        this.initMagnifierHandler();
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        this.nodePaint = new Paint();
        this.nodePaint.setAntiAlias(true);
        this.nodePaint.setStyle(Style.FILL);

        // The navigation bar only counts in portrait; in landscape the keyboard-top fallback in
        // setCursorItem uses the screen height alone.
        int orientation = readerView.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            navigationBarHeight = CPDFScreenUtils.getNavigationBarHeight(readerView.getContext());
        } else {
            navigationBarHeight = 0;
        }

        this.applyConfig(config);
    }

    /**
     * Any message clears magnifierShown. setMagnifierVisible posts message 2 three seconds after
     * the marker is shown. No redraw is requested here, so the marker disappears on the next draw
     * of the page.
     */
    private void initMagnifierHandler() {
        if (this.magnifierHandler == null) {
            this.magnifierHandler = new Handler((Handler.Callback) (msg) -> {
                this.magnifierShown = false;
                return false;
            });
        }

    }

    private boolean hasPendingArea() {
        return this.pendingAreaPtr != 0L;
    }

    /**
     * Each message flips cursorVisible, schedules the next message after blinkIntervalMs and asks
     * the active page to redraw. Once cursorBlinking is false no follow-up is posted and the chain
     * ends. With the default 500 ms the caret is shown for 500 ms, then hidden for 500 ms.
     */
    private void initCursorBlinkHandler() {
        if (this.cursorHandler == null) {
            this.cursorHandler = new Handler((Handler.Callback) (msg) -> {
                if (this.cursorBlinking) {
                    this.cursorVisible = !this.cursorVisible;
                    this.cursorHandler.sendEmptyMessageDelayed(1, this.blinkIntervalMs);
                    if (this.activePageView != null) {
                        this.activePageView.refreshOrQueue();
                    }
                }

                return true;
            });
        }

    }

    /**
     * Resizes a text area from one edge. The page rotation decides which delta slot and which sign
     * the screen delta uses. On a 180-degree page a LEFT drag of dx = 10 sends -10 in the third
     * slot, because the screen axis runs opposite to the page axis there. Other drag modes do
     * nothing.
     */
    private void moveTextAreaEdge(CPDFPageView pageView, CPDFEditArea area, float dx, float dy) {
        if (this.dragMode == CPDFEditPageDragHelper.EditDragMode.LEFT) {
            if (pageView.page.getRotation() == PageRotateType.PAGE_ROTATE_180.toInt()) {
                pageView.dragEditArea(area, 0.0F, 0.0F, -dx, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.LEFT);
            } else {
                pageView.dragEditArea(area, dx, 0.0F, 0.0F, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.LEFT);
            }
        } else if (this.dragMode == CPDFEditPageDragHelper.EditDragMode.RIGHT) {
            if (pageView.page.getRotation() == PageRotateType.PAGE_ROTATE_180.toInt()) {
                pageView.dragEditArea(area, -dx, 0.0F, 0.0F, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.RIGHT);
            } else {
                pageView.dragEditArea(area, 0.0F, 0.0F, dx, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.RIGHT);
            }
        } else if (this.dragMode == CPDFEditPageDragHelper.EditDragMode.TOP) {
            // TOP and BOTTOM are sent as LEFT or RIGHT drags carrying dy. This matches
            // drawTextArea, which puts the two nodes on the top and bottom edges for 90 and 270
            // rotations.
            if (pageView.page.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt()) {
                pageView.dragEditArea(area, dy, 0.0F, 0.0F, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.LEFT);
            } else {
                pageView.dragEditArea(area, 0.0F, 0.0F, -dy, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.LEFT);
            }
        } else if (this.dragMode == CPDFEditPageDragHelper.EditDragMode.BOTTOM) {
            if (pageView.page.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt()) {
                pageView.dragEditArea(area, 0.0F, 0.0F, dy, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.RIGHT);
            } else {
                pageView.dragEditArea(area, -dy, 0.0F, 0.0F, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.RIGHT);
            }
        }
    }

    /**
     * Resizes an image area from a corner while keeping its aspect ratio. The pointer's full
     * travel length is split between width and height in the ratio aspectRatio to 1. The move is
     * applied only when dx and dy point along the corner's diagonal, inward or outward. A move
     * across that diagonal, for example right and up on the top-left corner, changes nothing. The
     * page rotation selects which page corner and drag mode the screen corner maps to.
     */
    private void moveAreaCorner(CPDFPageView pageView, CPDFEditArea area, float dx, float dy) {
        if (pageView == null) {
            return;
        }

        // With aspectRatio 2, dx = 3 and dy = 4: length is 5, xLen is 2*5/3, about 3.33, and yLen
        // is 5/3, about 1.67. xLen/yLen always equals aspectRatio, so the proportions hold.
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        float xLen = this.aspectRatio * length / (this.aspectRatio + 1.0F);
        float yLen = length * 1.0F / (this.aspectRatio + 1.0F);
        PageRotateType pageRotateType = PageRotateType.toEnum(pageView.page.getRotation());
        // On screen this is the top-left handle. Rotation 90 maps it to the page's left-bottom
        // corner, 180 to right-bottom and 270 to right-top; the default branch also covers
        // rotation 0.
        if (this.dragMode == CPDFEditPageDragHelper.EditDragMode.LEFT_TOP) {
            switch (pageRotateType) {
                case PAGE_ROTATE_90:
                    if (dx >= 0.0F) {
                        if (dy >= 0.0F) {
                            pageView.dragEditArea(area, xLen, 0.0F, 0.0F, yLen, false, CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM);
                        }
                    } else if (dy < 0.0F) {
                        pageView.dragEditArea(area, -xLen, 0.0F, 0.0F, -yLen, false, CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM);
                    }
                    break;
                case PAGE_ROTATE_180:
                    if (dx >= 0.0F) {
                        if (dy >= 0.0F) {
                            pageView.dragEditArea(area, 0.0F, 0.0F, -xLen, yLen, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM);
                        }
                    } else if (dy <= 0.0F) {
                        pageView.dragEditArea(area, 0.0F, 0.0F, xLen, -yLen, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM);
                    }
                    break;
                case PAGE_ROTATE_270:
                    if (dx >= 0.0F) {
                        if (dy >= 0.0F) {
                            pageView.dragEditArea(area, 0.0F, -yLen, -xLen, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP);
                        }
                    } else if (dy <= 0.0F) {
                        pageView.dragEditArea(area, 0.0F, yLen, xLen, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP);
                    }
                    break;
                default:
                    // Unrotated, a move down-right shrinks from the corner. With aspectRatio 1, dx
                    // = 3 and dy = 4 give xLen = yLen = 2.5, so the call receives (2.5, -2.5, 0,
                    // 0).
                    if (dx >= 0.0F) {
                        if (dy >= 0.0F) {
                            pageView.dragEditArea(area, xLen, -yLen, 0.0F, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.LEFT_TOP);
                        }
                    } else if (dy <= 0.0F) {
                        pageView.dragEditArea(area, -xLen, yLen, 0.0F, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.LEFT_TOP);
                    }
            }
        } else if (this.dragMode == CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM) {
            switch (pageRotateType) {
                case PAGE_ROTATE_90:
                    if (dx >= 0.0F) {
                        if (dy <= 0.0F) {
                            pageView.dragEditArea(area, 0.0F, 0.0F, -xLen, yLen, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM);
                        }
                    } else if (dy >= 0.0F) {
                        pageView.dragEditArea(area, 0.0F, 0.0F, xLen, -yLen, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM);
                    }
                    break;
                case PAGE_ROTATE_180:
                    if (dx >= 0.0F) {
                        if (dy <= 0.0F) {
                            pageView.dragEditArea(area, 0.0F, -yLen, -xLen, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP);
                        }
                    } else if (dy >= 0.0F) {
                        pageView.dragEditArea(area, 0.0F, yLen, xLen, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP);
                    }
                    break;
                case PAGE_ROTATE_270:
                    if (dx >= 0.0F) {
                        if (dy <= 0.0F) {
                            pageView.dragEditArea(area, xLen, -yLen, 0.0F, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.LEFT_TOP);
                        }
                    } else if (dy >= 0.0F) {
                        pageView.dragEditArea(area, -xLen, yLen, 0.0F, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.LEFT_TOP);
                    }
                    break;
                default:
                    if (dx >= 0.0F) {
                        if (dy <= 0.0F) {
                            pageView.dragEditArea(area, xLen, 0.0F, 0.0F, yLen, false, CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM);
                        }
                    } else if (dy >= 0.0F) {
                        pageView.dragEditArea(area, -xLen, 0.0F, 0.0F, -yLen, false, CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM);
                    }
            }
        } else if (this.dragMode == CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP) {
            switch (pageRotateType) {
                case PAGE_ROTATE_90:
                    if (dx >= 0.0F) {
                        if (dy <= 0.0F) {
                            pageView.dragEditArea(area, -xLen, yLen, 0.0F, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.LEFT_TOP);
                        }
                    } else if (dy >= 0.0F) {
                        pageView.dragEditArea(area, xLen, -yLen, 0.0F, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.LEFT_TOP);
                    }
                    break;
                case PAGE_ROTATE_180:
                    if (dx >= 0.0F) {
                        if (dy <= 0.0F) {
                            pageView.dragEditArea(area, -xLen, 0.0F, 0.0F, -yLen, false, CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM);
                        }
                    } else if (dy >= 0.0F) {
                        pageView.dragEditArea(area, xLen, 0.0F, 0.0F, yLen, false, CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM);
                    }
                    break;
                case PAGE_ROTATE_270:
                    if (dx >= 0.0F) {
                        if (dy <= 0.0F) {
                            pageView.dragEditArea(area, 0.0F, 0.0F, xLen, -yLen, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM);
                        }
                    } else if (dy >= 0.0F) {
                        pageView.dragEditArea(area, 0.0F, 0.0F, -xLen, yLen, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM);
                    }
                    break;
                default:
                    if (dx >= 0.0F) {
                        if (dy <= 0.0F) {
                            pageView.dragEditArea(area, 0.0F, yLen, xLen, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP);
                        }
                    } else if (dy >= 0.0F) {
                        pageView.dragEditArea(area, 0.0F, -yLen, -xLen, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP);
                    }
            }
        } else if (this.dragMode == CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM) {
            switch (pageRotateType) {
                case PAGE_ROTATE_90:
                    if (dx >= 0.0F) {
                        if (dy >= 0.0F) {
                            pageView.dragEditArea(area, 0.0F, yLen, xLen, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP);
                        }
                    } else if (dy <= 0.0F) {
                        pageView.dragEditArea(area, 0.0F, -yLen, -xLen, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP);
                    }
                    break;
                case PAGE_ROTATE_180:
                    if (dx >= 0.0F) {
                        if (dy >= 0.0F) {
                            pageView.dragEditArea(area, -xLen, yLen, 0.0F, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.LEFT_TOP);
                        }
                    } else if (dy <= 0.0F) {
                        pageView.dragEditArea(area, xLen, -yLen, 0.0F, 0.0F, false, CPDFEditPageDragHelper.EditDragMode.LEFT_TOP);
                    }
                    break;
                case PAGE_ROTATE_270:
                    if (dx >= 0.0F) {
                        if (dy >= 0.0F) {
                            pageView.dragEditArea(area, -xLen, 0.0F, 0.0F, -yLen, false, CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM);
                        }
                    } else if (dy <= 0.0F) {
                        pageView.dragEditArea(area, xLen, 0.0F, 0.0F, yLen, false, CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM);
                    }
                    break;
                default:
                    if (dx >= 0.0F) {
                        if (dy >= 0.0F) {
                            pageView.dragEditArea(area, 0.0F, 0.0F, xLen, -yLen, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM);
                        }
                    } else if (dy <= 0.0F) {
                        pageView.dragEditArea(area, 0.0F, 0.0F, -xLen, yLen, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM);
                    }
            }
        }

    }

    /**
     * In text-selection state (13) the selected text is deleted through the page view. Otherwise
     * command 1 deletes backwards at the caret.
     */
    @Override
    public void onDelete() {
        if (this.editState == 13) {
            if (this.activePageView != null) {
                this.activePageView.operateEditTextSelect(CPDFPageView.EditTextSelectFuncType.DELETE);
            }
        } else {
            this.dispatchTextInput(1, null);
        }

    }

    /**
     * Like the other arrow callbacks below, this goes through dispatchTextInput and does nothing
     * when no page view is active or no caret item exists.
     */
    @Override
    public void onDown() {
        this.dispatchTextInput(6, null);
    }

    @Override
    public void onLeft() {
        this.dispatchTextInput(3, null);
    }

    @Override
    public void onRight() {
        this.dispatchTextInput(4, null);
    }

    /**
     * Inserts a line break at the caret through command 2, which also refreshes the area's frame.
     */
    @Override
    public void onSection() {
        this.dispatchTextInput(2, null);
    }

    /**
     * Reconciles the keyboard's new text with the previously reported text. It finds the longest
     * common prefix, issues one command-7 backspace for each old character past that prefix, and
     * inserts the new remainder with command 0. preText "helo" and text "help" share "hel"
     * (sameIndex 2), so one backspace and an insert of "p" follow. preText "help" and text "hel"
     * give one backspace and no insert. A null text is ignored.
     */
    @Override
    public void onTextInput(CharSequence text, CharSequence preText) {
        if (text == null) {
            return;
        }

        // In text-selection state the selected text is deleted first, before the diff is applied.
        if (this.editState == 13) {
            if (this.activePageView != null) {
                this.activePageView.operateEditTextSelect(CPDFPageView.EditTextSelectFuncType.DELETE);
            }
        }

        // Stays -1 when preText is null or empty, or when the first characters already differ.
        int sameIndex = -1;
        if (preText != null) {
            for (int i = 0; i < preText.length(); ++i) {
                if (i >= text.length() || preText.charAt(i) != text.charAt(i)) {
                    break;
                }

                sameIndex = i;
            }
        }

        // preText.length() - sameIndex - 1 counts the old characters past the shared prefix: for
        // "helo" with sameIndex 2 that is 1.
        if (sameIndex >= 0) {
            for (int i = 0; i < preText.length() - sameIndex - 1; ++i) {
                this.dispatchTextInput(7, "");
            }

            if (sameIndex < text.length() - 1) {
                this.dispatchTextInput(0, text.subSequence(sameIndex + 1, text.length()).toString());
            }
        } else {
            // With no shared prefix every old character is removed and the whole new text is
            // inserted; "ab" replaced by "xy" gives two backspaces, then "xy".
            if (preText != null) {
                for (int i = 0; i < preText.length(); ++i) {
                    this.dispatchTextInput(7, "");
                }
            }

            this.dispatchTextInput(0, text.toString());
        }

    }

    @Override
    public void onComposingText(CharSequence text) {
    }

    @Override
    public void onUp() {
        this.dispatchTextInput(5, null);
    }

    /**
     * Cuts the selected text area into a native handle held by the page. On success the area's
     * full text also goes on the clipboard, the frame size is recorded and the state returns to
     * idle.
     */
    void cutTextArea(CPDFPageView pageView, CPDFEditPage page) {
        if (this.readerView == null) {
            return;
        }

        if (pageView == null) {
            return;
        }

        // Nothing changes when the page is invalid, the area cannot be resolved or it is an image
        // area; cutImageArea handles image areas.
        if (page != null && page.isValid()) {
            CPDFEditArea editArea = pageView.findEditArea(this.currentArea);
            if (editArea != null && editArea.isValid()) {
                if (!(editArea instanceof CPDFEditTextArea)) {
                    return;
                }

                CPDFEditTextArea editTextArea = (CPDFEditTextArea) editArea;
                this.pendingAreaPtr = page.cutTextArea(editTextArea);
                // A zero handle means the page produced nothing, so the clipboard, the recorded
                // sizes and the state keep their previous values.
                if (this.hasPendingArea()) {
                    CPDFTextUtils.setClipData(pageView.getContext(), null, editTextArea.getAllText());
                    RectF frame = editTextArea.getFrame(false);
                    if (frame == null) {
                        return;
                    }

                    this.copiedWidth = (int) frame.width();
                    this.copiedHeight = (int) frame.height();
                    this.editState = 10;
                    pageView.invalidate();
                }
            }
        }

    }

    /**
     * Type code: 0 for no area or an unknown type, 1 for text, 2 for image. setCurrentArea
     * compares it before and after a change to decide whether to notify.
     */
    public int getEditAreaType() {
        if (this.currentArea == null) {
            return 0;
        } else if (this.currentArea instanceof CPDFEditTextArea) {
            return 1;
        } else {
            return this.currentArea instanceof CPDFEditImageArea ? 2 : 0;
        }
    }

    public boolean isCropping() {
        return this.cropImageArea != null;
    }

    /**
     * Inserts the clipboard's text at the caret with command 0. This entry check needs a selected
     * area or a caret, and applyTextInput additionally needs a caret item with a place.
     */
    void pasteClipboard() {
        if (this.readerView == null) {
            return;
        }

        if (this.currentArea == null && this.cursorItem == null) {
            return;
        }

        String clipData = CPDFTextUtils.getClipData(this.readerView.getContext());
        this.dispatchTextInput(0, clipData);
    }

    /**
     * Leaves caret editing for text selection: state 12 becomes 13, the caret is cleared and the
     * blink chain is stopped. Any other state is left unchanged.
     */
    void commitTextInput() {
        if (this.editState == 12) {
            this.setState(13);
            this.setCursorItem((CPDFEditCharItem) null, false);
            this.cursorHandler.removeMessages(1);
            this.cursorBlinking = false;
        }

    }

    float getAspectRatio() {
        return this.aspectRatio;
    }

    int getCopiedWidth() {
        return this.copiedWidth;
    }

    int getCopiedHeight() {
        return this.copiedHeight;
    }

    @Nullable
    public CPDFEditArea getCurrentArea() {
        return this.currentArea;
    }

    /**
     * The field is assigned even when readerView is null. The listener fires only when the type
     * code changes, so moving from one text area to another text area does not notify, while
     * clearing an image selection reports 0.
     */
    public void setCurrentArea(@Nullable CPDFEditArea currArea) {
        int currentType = this.getEditAreaType();
        this.currentArea = currArea;
        if (readerView == null) {
            return;
        }

        int newType = this.getEditAreaType();
        OnSelectEditAreaChangeListener listener = readerView.getSelectEditAreaChangeListener();
        if ((listener != null) && (currentType != newType)) {
            listener.onSelectEditAreaChange(newType);
        }
    }

    /**
     * Removes the resolved area through the overload for its type, then hides the menu and returns
     * to idle through dismissEditing, which also hides the keyboard.
     */
    void deleteArea(CPDFPageView pageView, CPDFEditPage page) {
        if (this.readerView == null) {
            return;
        }

        if (pageView == null) {
            return;
        }

        if (page != null && page.isValid()) {
            CPDFEditArea editArea = pageView.findEditArea(this.currentArea);
            if (editArea != null && editArea.isValid()) {
                if (editArea instanceof CPDFEditTextArea) {
                    page.removeArea((CPDFEditTextArea) editArea);
                } else if (editArea instanceof CPDFEditImageArea) {
                    page.removeArea((CPDFEditImageArea) editArea);
                }

                this.dismissContextMenu();
                this.dismissEditing();
            }
        }

    }

    /**
     * Scrolls the reader up so the bottom of the selected area sits above the given keyboard
     * position. The bottom is taken in page-view units, scaled by the reader's PDF scale and
     * offset by the page view's window y. With a screen height of 2000 and keyboardY 800 the limit
     * is 1200; a bottom at 1300 scrolls by 100. Any area that is not a text area is treated as an
     * image area.
     */
    public void scrollAboveKeyboard(int keyboardY) {
        if (this.readerView != null) {
            if (this.currentArea != null && this.activePageView != null) {
                RectF areaRect = new RectF();
                RectF pageSize = this.readerView.getPageNoZoomSize(this.activePageView.getPageNum());
                if (this.currentArea instanceof CPDFEditTextArea) {
                    CPDFEditTextArea editTextArea = (CPDFEditTextArea) this.currentArea;
                    areaRect.set(this.activePageView.page.convertRectFromPage(this.readerView.isCropMode(), pageSize.width(), pageSize.height(), editTextArea.getFrame(true)));
                } else {
                    CPDFEditImageArea imageArea = (CPDFEditImageArea) this.currentArea;
                    areaRect.set(this.activePageView.page.convertRectFromPage(this.readerView.isCropMode(), pageSize.width(), pageSize.height(), imageArea.getFrame(true)));
                }

                // Multiplying by the page scale and then scaling by its inverse cancel out,
                // leaving the unzoomed rectangle that the next step multiplies by the reader
                // scale.
                areaRect.set(areaRect.left * this.activePageView.getScaleValue(), areaRect.top * this.activePageView.getScaleValue(), areaRect.right * this.activePageView.getScaleValue(), areaRect.bottom * this.activePageView.getScaleValue());
                TMathUtils.scaleRectF(areaRect, areaRect, 1.0F / this.activePageView.getScaleValue());
                float currentScale = this.readerView.getPDFScale(0);
                int[] local = new int[2];
                this.activePageView.getLocationInWindow(local);
                int maxScrolHeight = (int) (areaRect.bottom * currentScale + (float) local[1]);
                int availableHeight = CPDFScreenUtils.getScreenHeight(this.readerView.getContext()) - keyboardY;
                if (maxScrolHeight > availableHeight) {
                    this.readerView.scrollBy(0.0F, (float) (maxScrolHeight - availableHeight));
                }

            }
        }
    }

    /**
     * Stores the caret, and with autoScroll set scrolls the reader so the caret stays on screen.
     * Horizontally it keeps a 200-pixel margin beyond each screen edge. Vertically it keeps the
     * caret between the visible top and the keyboard top, adding keyboardMarginBottom. Null, a
     * missing view or an invalid page stop after the field is stored.
     */
    private void setCursorItem(CPDFEditCharItem cursor, boolean autoScroll) {
        this.cursorItem = cursor;
        if (cursor == null) {
            return;
        }

        if (!autoScroll) {
            return;
        }

        if (this.readerView == null) {
            return;
        }

        if (this.activePageView == null) {
            return;
        }

        Context context = this.activePageView.getContext();
        if (context == null) {
            return;
        }

        CPDFPage page = this.activePageView.page;
        if (page != null && page.isValid()) {
            int pageIndex = this.activePageView.getPageNum();
            PointF lowPoint = new PointF();
            PointF highPoint = new PointF();
            RectF pagSize = this.readerView.getPageNoZoomSize(pageIndex);
            lowPoint.set(page.convertPointFromPage(this.readerView.isCropMode(), pagSize.width(), pagSize.height(), cursor.getLowPoint()));
            highPoint.set(page.convertPointFromPage(this.readerView.isCropMode(), pagSize.width(), pagSize.height(), cursor.getHighPoint()));
            TMathUtils.scalePointF(lowPoint, lowPoint, this.activePageView.getScaleValue());
            TMathUtils.scalePointF(highPoint, highPoint, this.activePageView.getScaleValue());
            // Caret x relative to the reader. A value of -50 scrolls by -250; on a 1080-pixel
            // screen a value of 1200 scrolls by 1200 - 1080 + 200 = 320.
            float cursorXinScreen = (float) this.activePageView.getLeft() + lowPoint.x;
            float scrollX = 0.0F;
            float scrollY = 0.0F;
            int[] readerLocation = new int[2];
            // The second call overwrites the first, so readerLocation ends up holding screen
            // coordinates.
            this.readerView.getLocationInWindow(readerLocation);
            this.readerView.getLocationOnScreen(readerLocation);
            Rect visibleRect = new Rect();
            this.readerView.getLocalVisibleRect(visibleRect);
            if (cursorXinScreen < 0.0F) {
                scrollX = cursorXinScreen - 200.0F;
            }

            float screenWidth = (float) CPDFScreenUtils.getScreenWidth(context);
            if (cursorXinScreen > screenWidth) {
                scrollX = cursorXinScreen - screenWidth + 200.0F;
            }

            // The caret's top is measured in reader layout units against the vertical offset plus
            // extraHeight, while its bottom is measured in screen pixels against the keyboard top.
            float cursorTopInView = this.readerView.getLayoutPageRect(pageIndex).top + highPoint.y;
            float baseY = (float) readerLocation[1];
            float visibleBase = this.readerView.getOffsetVertical() + this.readerView.extraHeight;
            float cursorYinScreen = baseY + (float) this.activePageView.getTop() + lowPoint.y;
            // A limit of 0 means the controller has none recorded, so the keyboard top falls back
            // to screen height plus navigation bar height minus the controller's scroll delta.
            float keyboardTop = this.keyboardController.getLastLimit();
            if (keyboardTop == 0.0F) {
                keyboardTop = (float) (this.screenHeight + this.navigationBarHeight) - this.keyboardController.getScrollDelta();
            }

            // The top check comes first, so a caret above the visible area wins. With keyboardTop
            // 1400, a caret at screen y 1500 and a margin of 100, the reader scrolls down by 200.
            if (cursorTopInView < visibleBase) {
                scrollY = cursorTopInView - visibleBase - (float) this.keyboardMarginBottom;
            } else if (cursorYinScreen > keyboardTop) {
                scrollY = cursorYinScreen - keyboardTop + (float) this.keyboardMarginBottom;
            }

            if (scrollX != 0.0F || scrollY != 0.0F) {
                this.readerView.scrollBy(scrollX, scrollY);
            }

        }
    }

    /**
     * Returns to idle: the caret is cleared and the blink messages are cancelled. Empty edit areas
     * are pruned only when leaving caret editing (state 12). Without an active page the state
     * still becomes 10 but nothing is redrawn. currentArea is left as it is.
     */
    private void resetEditState() {
        this.cursorItem = null;
        this.cursorBlinking = false;
        this.cursorHandler.removeMessages(1);
        this.setCursorItem((CPDFEditCharItem) null, false);
        if (this.activePageView == null) {
            this.editState = 10;
        } else {
            if (this.editState == 12) {
                this.activePageView.removeEmptyEditAreas();
            }

            this.editState = 10;
            this.activePageView.invalidate();
        }
    }

    long getPendingAreaPtr() {
        return this.pendingAreaPtr;
    }

    /**
     * Moves a whole image area by adding the same delta to both opposite sides, so its size is
     * kept; the rotation swaps and negates the axes. Unrotated, dx = 5 and dy = 3 send (5, -3, 5,
     * -3), with the vertical sign flipped between screen and page coordinates.
     */
    private void moveTapRect(CPDFPageView pageView, CPDFEditArea area, float dx, float dy) {
        PageRotateType pageRotateType = PageRotateType.toEnum(pageView.page.getRotation());
        switch (pageRotateType) {
            case PAGE_ROTATE_90:
                pageView.dragEditArea(area, dy, dx, dy, dx, false, CPDFEditPageDragHelper.EditDragMode.TAP_RECT);
                break;
            case PAGE_ROTATE_180:
                pageView.dragEditArea(area, -dx, dy, -dx, dy, false, CPDFEditPageDragHelper.EditDragMode.TAP_RECT);
                break;
            case PAGE_ROTATE_270:
                pageView.dragEditArea(area, -dy, -dx, -dy, -dx, false, CPDFEditPageDragHelper.EditDragMode.TAP_RECT);
                break;
            default:
                pageView.dragEditArea(area, dx, -dy, dx, -dy, false, CPDFEditPageDragHelper.EditDragMode.TAP_RECT);
        }
    }

    /**
     * Clears the crop target and resets cropScale to 1, then notifies the status callback. It
     * requests no redraw and always returns true.
     */
    public boolean endImageCrop() {
        this.cropImageArea = null;
        this.cropScale = 1.0F;
        if (this.cropStatusCallback != null) {
            this.cropStatusCallback.onEndCrop();
        }

        return true;
    }

    /**
     * Compares native pointers, so a freshly resolved wrapper for the selected area still matches;
     * null or invalid input gives false.
     */
    protected boolean isCurrentArea(CPDFEditArea area) {
        if (this.currentArea == null) {
            return false;
        } else if (area != null && area.isValid()) {
            return this.currentArea.getPtr() == area.getPtr();
        } else {
            return false;
        }
    }

    /**
     * Puts the text area's full text on the clipboard and returns to idle without asking the page
     * for a native copy. pendingAreaPtr becomes 0 and the copied size is taken from the frame.
     */
    void copyTextToClipboard(CPDFPageView pageView, CPDFEditPage page) {
        if (this.readerView == null) {
            return;
        }

        if (pageView == null) {
            return;
        }

        if (page != null && page.isValid()) {
            CPDFEditArea editArea = pageView.findEditArea(this.currentArea);
            if (editArea != null && editArea.isValid()) {
                if (!(editArea instanceof CPDFEditTextArea)) {
                    return;
                }

                this.clearPendingArea();
                CPDFEditTextArea editTextArea = (CPDFEditTextArea) editArea;
                String text = editTextArea.getAllText();
                CPDFTextUtils.setClipData(pageView.getContext(), null, text);
                RectF frame = editTextArea.getFrame(false);
                this.copiedWidth = (int) frame.width();
                this.copiedHeight = (int) frame.height();
                this.editState = 10;
            }
        }

    }

    /**
     * Moves a whole text area on a TAP_RECT drag, using the same rotation mapping as moveTapRect.
     */
    private void moveTapBounds(CPDFPageView pageView, CPDFEditArea area, float dx, float dy) {
        PageRotateType pageRotateType = PageRotateType.toEnum(pageView.page.getRotation());
        switch (pageRotateType) {
            case PAGE_ROTATE_90:
                pageView.dragEditArea(area, dy, dx, dy, dx, false, CPDFEditPageDragHelper.EditDragMode.TAP_RECT);
                break;
            case PAGE_ROTATE_180:
                pageView.dragEditArea(area, -dx, dy, -dx, dy, false, CPDFEditPageDragHelper.EditDragMode.TAP_RECT);
                break;
            case PAGE_ROTATE_270:
                pageView.dragEditArea(area, -dy, -dx, -dy, -dx, false, CPDFEditPageDragHelper.EditDragMode.TAP_RECT);
                break;
            default:
                pageView.dragEditArea(area, dx, -dy, dx, -dy, false, CPDFEditPageDragHelper.EditDragMode.TAP_RECT);
        }
    }

    /**
     * Same flow as cutTextArea, but page.copyTextArea leaves the area in place while returning a
     * native handle.
     */
    void copyTextArea(CPDFPageView pageView, CPDFEditPage page) {
        if (this.readerView == null) {
            return;
        }

        if (pageView == null) {
            return;
        }

        if (page != null && page.isValid()) {
            CPDFEditArea editArea = pageView.findEditArea(this.currentArea);
            if (editArea != null && editArea.isValid()) {
                if (!(editArea instanceof CPDFEditTextArea)) {
                    return;
                }

                CPDFEditTextArea editTextArea = (CPDFEditTextArea) editArea;
                this.pendingAreaPtr = page.copyTextArea(editTextArea);
                if (this.hasPendingArea()) {
                    CPDFTextUtils.setClipData(pageView.getContext(), null, editTextArea.getAllText());
                    RectF frame = editTextArea.getFrame(false);
                    if (frame == null) {
                        return;
                    }

                    this.copiedWidth = (int) frame.width();
                    this.copiedHeight = (int) frame.height();
                    this.editState = 10;
                    pageView.invalidate();
                }
            }
        }

    }

    /**
     * Only a CPDFReaderView with a registered context menu listener has a menu to dismiss;
     * anything else is a no-op.
     */
    public void dismissContextMenu() {
        if (this.readerView != null && this.readerView instanceof CPDFReaderView) {
            CPDFReaderView cpdfReaderView = (CPDFReaderView) this.readerView;
            IContextMenuShowListener listener = cpdfReaderView.getContextMenuShowListener();
            if (listener == null) {
                return;
            }

            listener.dismissContextMenu();
        }
    }

    /**
     * Plain assignment with no side effects; callers handle the caret, the keyboard and redraws
     * themselves.
     */
    void setState(int state) {
        this.editState = state;
    }

    /**
     * Passes progress straight to the resolved image area; text areas and unresolved areas are
     * ignored, and no redraw is requested.
     */
    void setImageTransparency(com.bririzo.ui.reader.CPDFPageView pageView, float progress) {
        if (this.readerView == null) {
            return;
        }

        if (pageView == null) {
            return;
        }

        CPDFEditArea editArea = pageView.findEditArea(this.currentArea);
        if (editArea != null && editArea.isValid()) {
            if (!(editArea instanceof CPDFEditImageArea)) {
                return;
            }

            CPDFEditImageArea editImageArea = (CPDFEditImageArea) editArea;
            editImageArea.setTransparency(progress);
        }

    }

    /**
     * Makes the page view active and, when stopBlink is false, starts the caret blink if it is not
     * already running, so that two message chains never overlap. Passing true does not cancel a
     * running blink; it only skips starting one. A null page view is ignored.
     */
    public void setActivePage(@Nullable CPDFPageView activePageView, boolean stopBlink) {
        if (this.readerView == null) {
            return;
        }

        if (activePageView == null) {
            return;
        }

        if (!stopBlink && !this.cursorBlinking) {
            this.cursorHandler.sendEmptyMessageDelayed(1, this.blinkIntervalMs);
        }

        if (!stopBlink) {
            this.cursorBlinking = true;
        }

        this.activePageView = activePageView;
    }

    /**
     * Copies an image area into a native handle. The clipboard text is set to an empty string, and
     * unlike the cut methods the edit state is left unchanged.
     */
    void copyImageArea(CPDFPageView pageView, CPDFEditPage page) {
        if (this.readerView == null) {
            return;
        }

        if (pageView == null) {
            return;
        }

        if (page != null && page.isValid()) {
            CPDFEditArea editArea = pageView.findEditArea(this.currentArea);
            if (editArea != null && editArea.isValid()) {
                if (!(editArea instanceof CPDFEditImageArea)) {
                    return;
                }

                CPDFEditImageArea editImageArea = (CPDFEditImageArea) editArea;
                this.pendingAreaPtr = page.copyImageArea(editImageArea);
                if (this.hasPendingArea()) {
                    // Image copies put an empty string on the clipboard rather than any image
                    // data.
                    CPDFTextUtils.setClipData(pageView.getContext(), null, "");
                    RectF frame = editImageArea.getFrame(false);
                    if (frame == null) {
                        return;
                    }

                    this.copiedWidth = (int) frame.width();
                    this.copiedHeight = (int) frame.height();
                    pageView.invalidate();
                }
            }
        }

    }

    /**
     * Applies colours, widths, dash patterns, node radius, the magnifier bitmap and the keyboard
     * margin. A null config is ignored. A dash path effect is set only when the config supplies a
     * dash array; otherwise any earlier effect stays on the paint.
     */
    public void applyConfig(@Nullable CPDFEditConfig config) {
        if (config == null) {
            return;
        }

        this.borderPaint.setStrokeWidth(config.getDefaultBoardWidth());
        if (config.getDefaultBorderDashArr() != null) {
            this.borderPaint.setPathEffect(new DashPathEffect(config.getDefaultBorderDashArr(), 0.0F));
        }

        this.borderPaint.setColor(config.getDefaultBoardColor());
        this.focusBorderPaint.setColor(config.getFocusBorderColor());
        this.focusBorderPaint.setStrokeWidth(config.getFocusBorderWidth());
        this.cropBorderPaint.setColor(config.getCropImageBorderColor());
        this.cropBorderPaint.setStrokeWidth(config.getCropImageBorderWidth());
        if (config.getImageCropBorderDashArr() != null) {
            this.cropBorderPaint.setPathEffect(new DashPathEffect(config.getImageCropBorderDashArr(), 0.0F));
        }

        this.cursorPaint.setStrokeWidth(config.getCursorWidth());
        this.cursorPaint.setColor(config.getCursorColor());
        this.touchNodeRadius = config.getTouchNodeRadius();
        this.nodePaint.setColor(config.getTouchNodeColor());
        // The old bitmap is recycled before the new one is decoded, so repeated configuration does
        // not keep two bitmaps alive.
        if (this.magnifierBitmap != null && !this.magnifierBitmap.isRecycled()) {
            this.magnifierBitmap.recycle();
            this.magnifierBitmap = null;
        }

        this.magnifierBitmap = BitmapFactory.decodeResource(this.context.getResources(), config.getSelectDrawableRes());

        // Every child of the reader is cast to CPDFPageView and given the left and right selection
        // handle drawables.
        for (int i = 0; i < this.readerView.getChildCount(); ++i) {
            CPDFPageView pageView = (CPDFPageView) this.readerView.getChildAt(i);
            pageView.updateSelectDrawables(config.getSelectLeftDrawableRes(), config.getSelectRightDrawableRes());
        }

        this.keyboardMarginBottom = config.getWhenKeyboardShownMarginBottom();
    }

    private void clearPendingArea() {
        this.pendingAreaPtr = 0L;
    }

    /**
     * Updates the selection in response to an area being picked, depending on the current state.
     * From idle it selects quietly. From state 11 it reselects and shows the text-area menu. From
     * caret editing it selects and shows the menu without a redraw. From text selection it only
     * ends editing. A null or invalid area changes nothing.
     */
    void onAreaSelected(@Nullable CPDFPageView pageView, @Nullable CPDFEditArea area) {
        if (this.readerView == null) {
            return;
        }

        if (pageView == null) {
            return;
        }

        if (area != null && area.isValid()) {
            if (this.editState == 10) {
                this.dismissEditing();
                this.setCurrentArea(area);
                this.setState(11);
                this.setActivePage(pageView, true);
                pageView.invalidate();
            } else if (this.editState == 11) {
                this.dismissEditing();
                this.setState(11);
                this.setCurrentArea(area);
                this.setActivePage(pageView, true);
                pageView.invalidate();
                this.showEditContextMenu(ContextMenuType.EditTextArea, area);
            } else if (this.editState == 12) {
                this.dismissEditing();
                this.setCurrentArea(area);
                this.setState(11);
                this.setActivePage(pageView, true);
                this.showEditContextMenu(ContextMenuType.EditTextArea, area);
            } else {
                this.dismissEditing();
            }

        }
    }

    /**
     * Disables keyboard-driven scrolling and hides the keyboard, then refreshes the navigation bar
     * height and screen height for the new orientation. The bar height is non-zero only in
     * portrait and only when the device reports a bar; a null config keeps the previous height.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        this.keyboardController.setCanScroll(false);

        this.detachFromView(this.readerView);
        if (newConfig != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (CPDFScreenUtils.isHasNavigationBar(this.readerView.getContext())) {
                    this.navigationBarHeight = CPDFScreenUtils.getNavigationBarHeight(this.readerView.getContext());
                } else {
                    this.navigationBarHeight = 0;
                }
            } else {
                this.navigationBarHeight = 0;
            }
        }

        if (this.context != null) {
            DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
            this.screenHeight = dm.heightPixels;
        }

    }

    /**
     * Shows the soft keyboard for the view through the keyboard controller.
     */
    public void attachToView(@Nullable View view) {
        if (this.keyboardController != null) {
            this.keyboardController.showKeyboard(view);
        }

    }

    /**
     * Converts page-view coordinates to reader coordinates by adding the page view's left and top,
     * then moves the reader's magnifier there; readers that are not CPDFReaderView are ignored.
     */
    private void updateMagnifier2(float pageX, float pageY) {
        if (this.readerView != null && this.readerView instanceof CPDFReaderView) {
            CPDFReaderView cpdfReaderView = (CPDFReaderView) this.readerView;
            if (this.activePageView == null) {
                return;
            }

            float readerX = pageX + (float) this.activePageView.getLeft();
            float readerY = pageY + (float) this.activePageView.getTop();
            cpdfReaderView.updateMagnifier(readerX, readerY, 0.0F, 0.0F);
        }
    }

    /**
     * True only while cropping and only for an image area whose native pointer matches the crop
     * target.
     */
    protected boolean isCropImageArea(CPDFEditArea area) {
        if (this.cropImageArea == null) {
            return false;
        } else if (area != null && area.isValid()) {
            if (!(area instanceof CPDFEditImageArea)) {
                return false;
            } else {
                return this.cropImageArea.getPtr() == area.getPtr();
            }
        } else {
            return false;
        }
    }

    /**
     * Draws one text area's outline in zoomed view pixels. The selected area gets the focus border
     * and, in state 11, records its rectangle into areaRect and gets two resize nodes. Nodes sit
     * at the middle of the left and right edges, or of the top and bottom edges on 90- and
     * 270-degree pages. Unselected areas get the plain border.
     */
    private void drawTextArea(CPDFPage page, Canvas canvas, float scale, CPDFEditTextArea editTextArea) {
        if (page != null && page.isValid()) {
            if (editTextArea != null && editTextArea.isValid()) {
                RectF pageSize = this.readerView.getPageNoZoomSize(page.getPageNum());
                this.textBounds.set(page.convertRectFromPage(this.readerView.isCropMode(), pageSize.width(), pageSize.height(), editTextArea.getFrame(false)));
                this.textBounds.set(this.textBounds.left * scale, this.textBounds.top * scale, this.textBounds.right * scale, this.textBounds.bottom * scale);
                if (this.isCurrentArea(editTextArea)) {
                    canvas.drawRect(this.textBounds, this.focusBorderPaint);
                    if (this.editState == 11) {
                        this.areaRect.set(this.textBounds);
                        if (page.getRotation() != PageRotateType.PAGE_ROTATE_90.toInt() && page.getRotation() != PageRotateType.PAGE_ROTATE_270.toInt()) {
                            canvas.drawCircle(this.textBounds.left, this.textBounds.centerY(), this.touchNodeRadius, this.nodePaint);
                            canvas.drawCircle(this.textBounds.right, this.textBounds.centerY(), this.touchNodeRadius, this.nodePaint);
                        } else {
                            canvas.drawCircle(this.textBounds.centerX(), this.textBounds.top, this.touchNodeRadius, this.nodePaint);
                            canvas.drawCircle(this.textBounds.centerX(), this.textBounds.bottom, this.touchNodeRadius, this.nodePaint);
                        }
                    }
                } else {
                    canvas.drawRect(this.textBounds, this.borderPaint);
                }

            }
        }
    }

    /**
     * Draws one image area. The crop target gets the crop frame, dimmed margins and corner marks;
     * the selected area gets the focus border with four corner nodes; any other area gets the
     * plain border. The outline uses the display clip frame while a display frame is set during a
     * drag, and the stored clip rect otherwise.
     */
    private void drawImageArea(CPDFPage page, Canvas canvas, float scale, CPDFEditImageArea editImageArea) {
        if (page != null && page.isValid()) {
            if (editImageArea != null && editImageArea.isValid()) {
                int pageIndex = page.getPageNum();
                RectF pageSize = this.readerView.getPageNoZoomSize(pageIndex);
                if (editImageArea.getDisplayFrame() == null) {
                    this.textBounds.set(page.convertRectFromPage(this.readerView.isCropMode(), pageSize.width(), pageSize.height(), editImageArea.getClipRect()));
                } else {
                    this.textBounds.set(page.convertRectFromPage(this.readerView.isCropMode(), pageSize.width(), pageSize.height(), editImageArea.getDisplayClipFrame()));
                }

                this.textBounds.set(this.textBounds.left * scale, this.textBounds.top * scale, this.textBounds.right * scale, this.textBounds.bottom * scale);
                if (this.isCropImageArea(editImageArea)) {
                    this.areaRect.set(this.textBounds);
                    // Rescales cropRect when the zoom changed since it was computed. A left edge
                    // of 100 at scale 2 drawn at scale 3 becomes 100 / 2 * 3 = 150.
                    if (Math.abs(this.cropScale - scale) > this.scaleEpsilon) {
                        this.cropRect.set(this.cropRect.left / this.cropScale, this.cropRect.top / this.cropScale, this.cropRect.right / this.cropScale, this.cropRect.bottom / this.cropScale);
                        this.cropRect.set(this.cropRect.left * scale, this.cropRect.top * scale, this.cropRect.right * scale, this.cropRect.bottom * scale);
                        this.cropScale = scale;
                    }

                    canvas.drawRect(this.cropRect, this.cropBorderPaint);
                    // Four dim bands cover the image outside the crop box without overlapping:
                    // full-width bands above and below it, and side bands between its top and
                    // bottom.
                    canvas.drawRect(new RectF(this.textBounds.left, this.textBounds.top, this.textBounds.right, this.cropRect.top), this.dimPaint);
                    canvas.drawRect(new RectF(this.textBounds.left, this.cropRect.bottom, this.textBounds.right, this.textBounds.bottom), this.dimPaint);
                    canvas.drawRect(new RectF(this.textBounds.left, this.cropRect.top, this.cropRect.left, this.cropRect.bottom), this.dimPaint);
                    canvas.drawRect(new RectF(this.cropRect.right, this.cropRect.top, this.textBounds.right, this.cropRect.bottom), this.dimPaint);
                    // Each crop corner mark is two 10-pixel-thick bars. The top-left vertical bar
                    // spans x from left - 5 to left + 5 and y from top - 5 to top + 25; the others
                    // mirror this, and the bottom-right bars end at the crop bottom.
                    RectF tlVertical = new RectF(this.cropRect.left - 5.0F, this.cropRect.top - 5.0F, this.cropRect.left + 5.0F, this.cropRect.top + 25.0F);
                    RectF tlHorizontal = new RectF(this.cropRect.left - 5.0F, this.cropRect.top - 5.0F, this.cropRect.left + 25.0F, this.cropRect.top + 5.0F);
                    RectF blVertical = new RectF(this.cropRect.left - 5.0F, this.cropRect.bottom - 25.0F, this.cropRect.left + 5.0F, this.cropRect.bottom + 5.0F);
                    RectF blHorizontal = new RectF(this.cropRect.left - 5.0F, this.cropRect.bottom - 5.0F, this.cropRect.left + 25.0F, this.cropRect.bottom + 5.0F);
                    RectF trVertical = new RectF(this.cropRect.right - 5.0F, this.cropRect.top - 5.0F, this.cropRect.right + 5.0F, this.cropRect.top + 25.0F);
                    RectF trHorizontal = new RectF(this.cropRect.right - 25.0F, this.cropRect.top - 5.0F, this.cropRect.right + 5.0F, this.cropRect.top + 5.0F);
                    RectF brVertical = new RectF(this.cropRect.right - 5.0F, this.cropRect.bottom - 25.0F - 5.0F, this.cropRect.right + 5.0F, this.cropRect.bottom);
                    RectF brHorizontal = new RectF(this.cropRect.right - 25.0F, this.cropRect.bottom - 5.0F - 5.0F, this.cropRect.right + 5.0F, this.cropRect.bottom);
                    canvas.drawRect(tlVertical, this.nodePaint);
                    canvas.drawRect(tlHorizontal, this.nodePaint);
                    canvas.drawRect(blVertical, this.nodePaint);
                    canvas.drawRect(blHorizontal, this.nodePaint);
                    canvas.drawRect(trVertical, this.nodePaint);
                    canvas.drawRect(trHorizontal, this.nodePaint);
                    canvas.drawRect(brVertical, this.nodePaint);
                    canvas.drawRect(brHorizontal, this.nodePaint);
                } else if (this.isCurrentArea(editImageArea)) {
                    this.areaRect.set(this.textBounds);
                    canvas.drawRect(this.textBounds, this.focusBorderPaint);
                    canvas.drawCircle(this.textBounds.left, this.textBounds.top, this.touchNodeRadius, this.nodePaint);
                    canvas.drawCircle(this.textBounds.right, this.textBounds.top, this.touchNodeRadius, this.nodePaint);
                    canvas.drawCircle(this.textBounds.left, this.textBounds.bottom, this.touchNodeRadius, this.nodePaint);
                    canvas.drawCircle(this.textBounds.right, this.textBounds.bottom, this.touchNodeRadius, this.nodePaint);
                } else {
                    canvas.drawRect(this.textBounds, this.borderPaint);
                }

            }
        }
    }

    /**
     * Draws every valid area on the page, dispatching on text or image type.
     * CopyOnWriteArrayList's iterator walks a snapshot, so areas added or removed during drawing
     * neither show up nor throw.
     */
    protected void drawAreas(CPDFPage page, Canvas canvas, CopyOnWriteArrayList<CPDFEditArea> editAreas, float scale) {
        if (page != null && page.isValid()) {
            if (editAreas != null && !editAreas.isEmpty()) {
                Iterator iterator = editAreas.iterator();

                while (true) {
                    CPDFEditArea area;
                    // The nested loops skip null and invalid entries and return once the iterator
                    // is exhausted.
                    do {
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }

                            area = (CPDFEditArea) iterator.next();
                        } while (area == null);
                    } while (!area.isValid());

                    if (area instanceof CPDFEditTextArea) {
                        CPDFEditTextArea editText = (CPDFEditTextArea) area;
                        this.drawTextArea(page, canvas, scale, editText);
                    }

                    if (area instanceof CPDFEditImageArea) {
                        CPDFEditImageArea editImage = (CPDFEditImageArea) area;
                        this.drawImageArea(page, canvas, scale, editImage);
                    }
                }
            }
        }
    }

    /**
     * Outside caret editing and text selection this returns null whenever textBounds is non-empty.
     * Otherwise it returns the current area only when the point lies inside areaRect, which holds
     * view pixels from the last draw.
     */
    @Nullable
    CPDFEditArea getAreaAt(float pageX, float pageY) {
        if (this.editState != 12 && this.editState != 13 && this.textBounds != null && !this.textBounds.isEmpty()) {
            return null;
        } else {
            return this.areaRect != null && this.areaRect.contains(pageX, pageY) ? this.currentArea : null;
        }
    }

    /**
     * Draws the caret only on the page that holds the current area. The line runs from the caret's
     * low point to its high point, shifted right by half the caret width. Drawing with zero alpha
     * instead of skipping keeps cursorPoint updated on every frame.
     */
    void drawCursor(Canvas canvas, CPDFPageView pageView) {
        if (pageView == null) {
            return;
        }

        if (this.currentArea == null) {
            return;
        }

        int pageIndex = pageView.getPageNum();
        if (this.currentArea.getPageNum() != pageIndex) {
            return;
        }

        if (this.cursorPaint == null) {
            return;
        }

        if (this.cursorItem != null && this.cursorItem.getHighPoint() != null && this.cursorItem.getLowPoint() != null) {
            if (this.cursorVisible) {
                this.cursorPaint.setAlpha(255);
            } else {
                this.cursorPaint.setAlpha(0);
            }

            PointF lowPoint = new PointF();
            PointF highPoint = new PointF();
            CPDFDocument document = this.readerView.getPDFDocument();
            CPDFPage page = document.pageAtIndex(pageIndex);
            if (page != null && page.isValid()) {
                RectF pageSize = this.readerView.getPageNoZoomSize(pageView.getPageNum());
                lowPoint.set(page.convertPointFromPage(this.readerView.isCropMode(), pageSize.width(), pageSize.height(), this.cursorItem.getLowPoint()));
                TMathUtils.scalePointF(lowPoint, lowPoint, pageView.getScaleValue());
                highPoint.set(page.convertPointFromPage(this.readerView.isCropMode(), pageSize.width(), pageSize.height(), this.cursorItem.getHighPoint()));
                TMathUtils.scalePointF(highPoint, highPoint, pageView.getScaleValue());
                this.cursorPoint.set(lowPoint);
                // With the default width of 4, a low point at x = 100 gives a line at x = 102.
                canvas.drawLine(lowPoint.x + this.cursorWidth / 2.0F, lowPoint.y, highPoint.x + this.cursorWidth / 2.0F, highPoint.y, this.cursorPaint);
                if (this.magnifierShown) {
                    // The marker box is centred on the caret line and hangs 40 pixels below the
                    // low point; for x = 100 it spans 82 to 122.
                    this.magnifierRect.set(lowPoint.x + this.cursorWidth / 2.0F - 20.0F, lowPoint.y, lowPoint.x + this.cursorWidth / 2.0F + 20.0F, lowPoint.y + 40.0F);
                    if (this.magnifierBitmap != null) {
                        canvas.drawBitmap(this.magnifierBitmap, (Rect) null, this.magnifierRect, (Paint) null);
                    }
                }

            }
        }
    }

    /**
     * Lets the page view adjust the crop rectangle from the drag deltas, then passes that same
     * crop rectangle object to the registered callback.
     */
    private void applyCropRect(CPDFPageView pageView, RectF originAreaRect, RectF originCropRect, float dtop, float dleft, float dbottom, float dright, CPDFEditPageDragHelper.EditDragMode dragMode) {
        pageView.adjustDragRect(originAreaRect, originCropRect, dtop, dleft, dbottom, dright, dragMode);
        if (this.cropRectCallback != null) {
            this.cropRectCallback.onCropRectChange(originCropRect);
        }

    }

    /**
     * Handles touches for the selected area. In caret editing only a press on the caret marker is
     * taken, which starts a TAP_CURSOR drag. Otherwise the page must be the active one in state
     * 11, unless a caret drag is already running. ACTION_DOWN chooses the drag mode, ACTION_MOVE
     * applies deltas and ACTION_UP commits the drag and shows a menu. Returning true consumes the
     * event; false lets the reader handle it.
     */
    boolean handleTouch(@Nullable CPDFPageView pageView, @Nullable MotionEvent event) {
        CPDFEditArea focusArea = this.currentArea;
        // In caret editing a press anywhere other than the marker returns false, so the reader can
        // handle it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && focusArea != null && this.editState == 12) {
            CPDFEditPageDragHelper.EditDragMode touchMode = CPDFEditPageDragHelper.touchNode(event.getX(), event.getY(), this.areaRect, this.touchNodeRadius * pageView.getScaleValue(), 20, this.magnifierShown, this.magnifierRect, pageView.page.getRotation(), null, 1.0F, this.readerView.isCropMode());
            if (touchMode == CPDFEditPageDragHelper.EditDragMode.TAP_CURSOR) {
                if (this.readerView != null) {
                    ((CPDFReaderView) this.readerView).showMagnifierWindow();
                }

                // A pending hide message is cancelled so the marker stays visible for the whole
                // drag.
                this.magnifierHandler.removeMessages(2);
                this.magnifierShown = true;
                this.dragMode = touchMode;
                return true;
            }

            return false;
        } else {
            int currentPageNum = pageView.getPageNum();
            // An event is rejected when the page is not the active one or the state is not 11,
            // unless a TAP_CURSOR drag is running; a caret drag therefore continues on its own.
            if (((this.activePageView == null ? -1 : this.activePageView.getPageNum()) != currentPageNum || this.editState != 11) && this.dragMode != CPDFEditPageDragHelper.EditDragMode.TAP_CURSOR) {
                return false;
            } else {
                CPDFEditArea area = pageView.findEditArea(focusArea);
                if (area != null && area.isValid()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            CPDFDocument document = this.readerView.getPDFDocument();
                            if (document == null) {
                                return true;
                            } else {
                                CPDFPage page = document.pageAtIndex(pageView.getPageNum());
                                RectF pageSize = this.readerView.getPageNoZoomSize(page.getPageNum());
                                // While cropping, the handles are looked up on cropRect instead of
                                // areaRect, and the node radius is doubled and scaled for a larger
                                // touch target.
                                this.dragMode = CPDFEditPageDragHelper.touchNode(event.getX(), event.getY(), this.isCropping() ? this.cropRect : this.areaRect, this.touchNodeRadius * 2.0F * pageView.getScaleValue(), 10, this.magnifierShown, this.magnifierRect, pageView.page.getRotation(), pageSize, pageView.getScaleValue(), this.readerView.isCropMode());
                                if (this.dragMode != CPDFEditPageDragHelper.EditDragMode.NONE) {
                                    this.dismissContextMenu();
                                    // lastRaw advances with every move, while dragStartRaw stays
                                    // fixed for the tap-or-move test at ACTION_UP.
                                    this.lastRawX = event.getRawX();
                                    this.dragStartRawX = event.getRawX();
                                    this.lastRawY = event.getRawY();
                                    this.dragStartRawY = event.getRawY();
                                    if (area instanceof CPDFEditImageArea) {
                                        CPDFEditImageArea editImageArea = (CPDFEditImageArea) area;
                                        RectF clipRect = editImageArea.getClipRect();
                                        // The absolute value guards against a negative clip
                                        // height; the replace methods build clip rects with bottom
                                        // = top - height.
                                        this.aspectRatio = Math.abs(clipRect.width() / clipRect.height());
                                    }

                                    return true;
                                }
                                return false;
                            }
                        // Lifting the finger re-enables reader movement and finishes the drag.
                        case MotionEvent.ACTION_UP:
                            if (this.readerView != null) {
                                ((CPDFReaderView) this.readerView).setEditAreaMoving(true);
                            }

                            // A caret drag ends by closing the magnifier window and restarting the
                            // three-second hide timer, without showing a menu or committing.
                            if (this.dragMode == CPDFEditPageDragHelper.EditDragMode.TAP_CURSOR) {
                                if (this.readerView != null) {
                                    ((CPDFReaderView) this.readerView).dismissMagnifierWindow();
                                }

                                this.setMagnifierVisible(true);
                                return false;
                            }

                            if (area instanceof CPDFEditTextArea) {
                                CPDFEditTextArea editableTextArea = (CPDFEditTextArea) area;
                                this.showEditContextMenu(ContextMenuType.EditTextArea, editableTextArea);
                            }

                            if (area instanceof CPDFEditImageArea) {
                                CPDFEditImageArea editImageArea = (CPDFEditImageArea) area;
                                if (this.isCropping()) {
                                    this.showEditContextMenu(ContextMenuType.CropImageArea, editImageArea);
                                } else {
                                    this.showEditContextMenu(ContextMenuType.EditImageArea, editImageArea);
                                }

                                // Clearing the display frames makes drawImageArea fall back to the
                                // stored clip rect.
                                editImageArea.setDisplayFrame(null);
                                editImageArea.setDisplayClipFrame(null);
                            }

                            // The drag is committed only if the finger ended away from where it
                            // went down; a plain tap shows the menu without committing.
                            if (event.getRawX() != this.dragStartRawX || event.getRawY() != this.dragStartRawY) {
                                pageView.dragEditArea(area, 0.0F, 0.0F, 0.0F, 0.0F, true, this.dragMode);
                            }

                            return false;
                        case MotionEvent.ACTION_MOVE:
                            if (this.dragMode != CPDFEditPageDragHelper.EditDragMode.NONE) {
                                if (this.readerView != null) {
                                    ((CPDFReaderView) this.readerView).setEditAreaMoving(false);
                                }

                                // The raw pixel delta is converted to unzoomed units; a 30-pixel
                                // move at scale 1.5 becomes 20.
                                float dx = (event.getRawX() - this.lastRawX) / pageView.getScaleValue();
                                float dy = (event.getRawY() - this.lastRawY) / pageView.getScaleValue();
                                if (area instanceof CPDFEditTextArea) {
                                    // For text areas, edge modes resize, TAP_RECT moves the whole
                                    // area and TAP_CURSOR moves the caret under the finger; corner
                                    // modes have no effect on text.
                                    if (this.dragMode != CPDFEditPageDragHelper.EditDragMode.LEFT && this.dragMode != CPDFEditPageDragHelper.EditDragMode.RIGHT && this.dragMode != CPDFEditPageDragHelper.EditDragMode.TOP && this.dragMode != CPDFEditPageDragHelper.EditDragMode.BOTTOM) {
                                        if (this.dragMode == CPDFEditPageDragHelper.EditDragMode.TAP_RECT) {
                                            this.moveTapBounds(pageView, area, dx, dy);
                                        } else if (this.dragMode == CPDFEditPageDragHelper.EditDragMode.TAP_CURSOR && this.readerView != null) {
                                            PointF touchPoint = new PointF();
                                            PointF touchPagePos = new PointF();
                                            RectF pageSize = this.readerView.getPageNoZoomSize(pageView.getPageNum());
                                            CPDFPage page = this.readerView.getPDFDocument().pageAtIndex(pageView.getPageNum());
                                            // The touch point is lifted 40 pixels so that it lands
                                            // on the caret rather than on the marker hanging 40
                                            // pixels below it; it is then unscaled and converted
                                            // to page coordinates.
                                            touchPoint.set(event.getX(), event.getY() - 40.0F);
                                            TMathUtils.scalePointF(touchPoint, touchPoint, 1.0F / pageView.getScaleValue());
                                            touchPagePos = page.convertPointToPage(this.readerView.isCropMode(), pageSize.width(), pageSize.height(), touchPoint);
                                            CPDFEditTextArea editableTextArea = (CPDFEditTextArea) area;
                                            CPDFEditCharItem cursor = editableTextArea.selectCharItemAtPos(touchPagePos.x, touchPagePos.y);
                                            if (cursor != null) {
                                                this.setCursorItem(cursor, false);
                                            }

                                            pageView.refreshOrQueue();
                                            // The magnifier is centred 20 pixels above the finger,
                                            // inside the marker's height.
                                            this.updateMagnifier2(event.getX(), event.getY() - 20.0F);
                                        }
                                    } else {
                                        this.moveTextAreaEdge(pageView, area, dx, dy);
                                    }
                                }

                                if (area instanceof CPDFEditImageArea) {
                                    if (this.isCropping()) {
                                        // cropRect is kept in zoomed pixels, so the unzoomed
                                        // deltas are multiplied back by the scale before adjusting
                                        // it; only the four corners and TAP_RECT move the crop
                                        // box.
                                        if (this.dragMode == CPDFEditPageDragHelper.EditDragMode.LEFT_TOP) {
                                            this.applyCropRect(pageView, this.areaRect, this.cropRect, dx * pageView.getScaleValue(), -dy * pageView.getScaleValue(), 0.0F, 0.0F, CPDFEditPageDragHelper.EditDragMode.LEFT_TOP);
                                        } else if (this.dragMode == CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM) {
                                            this.applyCropRect(pageView, this.areaRect, this.cropRect, dx * pageView.getScaleValue(), 0.0F, 0.0F, -dy * pageView.getScaleValue(), CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM);
                                        } else if (this.dragMode == CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP) {
                                            this.applyCropRect(pageView, this.areaRect, this.cropRect, 0.0F, -dy * pageView.getScaleValue(), dx * pageView.getScaleValue(), 0.0F, CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP);
                                        } else if (this.dragMode == CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM) {
                                            this.applyCropRect(pageView, this.areaRect, this.cropRect, 0.0F, 0.0F, dx * pageView.getScaleValue(), -dy * pageView.getScaleValue(), CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM);
                                        } else if (this.dragMode == CPDFEditPageDragHelper.EditDragMode.TAP_RECT) {
                                            this.applyCropRect(pageView, this.areaRect, this.cropRect, dx * pageView.getScaleValue(), -dy * pageView.getScaleValue(), dx * pageView.getScaleValue(), -dy * pageView.getScaleValue(), CPDFEditPageDragHelper.EditDragMode.TAP_RECT);
                                        }
                                    } else if (this.dragMode != CPDFEditPageDragHelper.EditDragMode.LEFT_TOP && this.dragMode != CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM && this.dragMode != CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP && this.dragMode != CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM) {
                                        if (this.dragMode == CPDFEditPageDragHelper.EditDragMode.TAP_RECT) {
                                            this.moveTapRect(pageView, area, dx, dy);
                                        }
                                    } else {
                                        this.moveAreaCorner(pageView, area, dx, dy);
                                    }
                                }

                                // Storing the latest position makes each move delta incremental
                                // rather than measured from the start of the drag.
                                this.lastRawX = event.getRawX();
                                this.lastRawY = event.getRawY();
                                return true;
                            }

                            // A move with no drag mode is not consumed, so the reader can scroll
                            // normally.
                            if (this.readerView != null) {
                                ((CPDFReaderView) this.readerView).setEditAreaMoving(true);
                            }
                            return false;
                        // Cancel only resets the drag mode and then falls through to the consuming
                        // return, as other actions do.
                        case MotionEvent.ACTION_CANCEL:
                            this.dragMode = CPDFEditPageDragHelper.EditDragMode.NONE;
                    }

                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Same flow as cutTextArea for image areas, with an empty string put on the clipboard.
     */
    void cutImageArea(CPDFPageView pageView, CPDFEditPage page) {
        if (this.readerView == null) {
            return;
        }

        if (pageView == null) {
            return;
        }

        if (page != null && page.isValid()) {
            CPDFEditArea editArea = pageView.findEditArea(this.currentArea);
            if (editArea != null && editArea.isValid()) {
                if (!(editArea instanceof CPDFEditImageArea)) {
                    return;
                }

                CPDFEditImageArea editImageArea = (CPDFEditImageArea) editArea;
                this.pendingAreaPtr = page.cutImageArea(editImageArea);
                if (this.hasPendingArea()) {
                    CPDFTextUtils.setClipData(pageView.getContext(), null, "");
                    RectF frame = editImageArea.getFrame(false);
                    if (frame == null) {
                        return;
                    }

                    this.copiedWidth = (int) frame.width();
                    this.copiedHeight = (int) frame.height();
                    this.editState = 10;
                    pageView.invalidate();
                }
            }
        }

    }

    /**
     * Clears the active page first, so dismissEditing resets the state without redrawing or
     * pruning empty areas. It then drops the selection, the held native handle and any crop, and
     * hides the keyboard.
     */
    public void release() {
        this.activePageView = null;
        this.setCurrentArea(null);
        this.dismissEditing();
        this.clearPendingArea();
        this.endImageCrop();
        if (this.readerView != null) {
            this.detachFromView(this.readerView);
        }

    }

    /**
     * Puts the text area's full text on the clipboard, clears the native handle and returns to
     * idle. Unlike copyTextToClipboard it leaves copiedWidth and copiedHeight unchanged.
     */
    void cutTextToClipboard(CPDFPageView pageView, CPDFEditPage page) {
        if (this.readerView == null) {
            return;
        }

        if (pageView == null) {
            return;
        }

        if (page != null && page.isValid()) {
            CPDFEditArea editArea = pageView.findEditArea(this.currentArea);
            if (editArea != null && editArea.isValid()) {
                if (!(editArea instanceof CPDFEditTextArea)) {
                    return;
                }

                this.clearPendingArea();
                CPDFEditTextArea editTextArea = (CPDFEditTextArea) editArea;
                String text = editTextArea.getAllText();
                CPDFTextUtils.setClipData(pageView.getContext(), null, text);
                this.editState = 10;
                pageView.invalidate();
            }
        }

    }

    /**
     * Enters caret editing at a page point in the selected text area; (-1, -1) puts the caret
     * after the last character. If the keyboard controller has scrolled the reader, the keyboard
     * is hidden first and the work runs 400 ms later; otherwise it runs on the next posted frame.
     */
    void beginTextEditAt(CPDFPageView pageView, float pageX, float pageY) {
        if (this.readerView == null) {
            return;
        }

        if (pageView == null) {
            return;
        }

        int delay = 0;
        if (this.keyboardController.getScrollDelta() > 0) {
            this.detachFromView(this.readerView);
            delay = 400;
        }

        this.readerView.postDelayed(() -> {
            CPDFEditArea area = pageView.findEditArea(this.currentArea);
            if (area != null && area.isValid()) {
                if (!(area instanceof CPDFEditTextArea)) {
                    return;
                }

                CPDFEditTextArea editTextArea = (CPDFEditTextArea) area;
                this.setState(12);
                CPDFEditCharItem cursor = null;
                if (pageX == -1.0F && pageY == -1.0F) {
                    cursor = editTextArea.getEndCharPlace();
                } else {
                    cursor = editTextArea.selectCharItemAtPos(pageX, pageY);
                }

                if (cursor == null) {
                    return;
                }

                // The caret is scrolled into view and starts blinking. Its view position is
                // computed before the keyboard is shown, so the controller already has a caret
                // point.
                this.setCursorItem(cursor, true);
                this.setActivePage(pageView, false);
                this.dismissContextMenu();
                PointF cursorViewPos = new PointF();
                PointF cursorPagePos = new PointF();
                RectF pageSize = this.readerView.getPageNoZoomSize(pageView.getPageNum());
                cursorPagePos.set(this.readerView.getPDFDocument().pageAtIndex(pageView.getPageNum()).convertPointFromPage(this.readerView.isCropMode(), pageSize.width(), pageSize.height(), cursor.getLowPoint()));
                TMathUtils.scalePointF(cursorPagePos, cursorViewPos, pageView.getScaleValue());
                this.cursorPoint.set(cursorViewPos);
                this.attachToView(this.readerView);
            }
        }, (long) delay);
    }

    /**
     * Opens the selection menu for the selected text area. A touch selects the whole text from its
     * first to its last place; otherwise a long press is simulated at cursorPoint. When the range
     * is empty or the long press selects nothing, the menu is dismissed. On success the menu is
     * shown and caret editing moves to text selection through commitTextInput.
     */
    void handleSelectionMenu(CPDFPageView pageView, IEditSelectionHelper selectionHelper, boolean isTouch) {
        if (selectionHelper == null) {
            return;
        }

        if (this.readerView == null) {
            return;
        }

        if (pageView == null) {
            return;
        }

        // The selection is rebound to the page view's own wrapper, which may notify the listener;
        // an unresolved area clears it.
        this.setCurrentArea(pageView.findEditArea(this.currentArea));
        if (this.currentArea != null && this.currentArea.isValid()) {
            if (!(this.currentArea instanceof CPDFEditTextArea)) {
                return;
            }

            CPDFEditTextArea textArea = (CPDFEditTextArea) this.currentArea;
            if (!(selectionHelper instanceof CPDFEditPageSelections)) {
                return;
            }

            CPDFEditPageSelections editPageSelections = (CPDFEditPageSelections) selectionHelper;
            editPageSelections.setCurrentFocusTextArea(textArea);
            if (isTouch) {
                CPDFEditCharItem lowItem = textArea.getBeginCharPlace();
                CPDFEditCharItem highItem = textArea.getEndCharPlace();
                if (lowItem == null || highItem == null || lowItem.equals(highItem)) {
                    this.dismissContextMenu();
                    return;
                }

                editPageSelections.updateSelections(textArea, lowItem, highItem);
            } else if (!editPageSelections.onLongPress(this.cursorPoint.x, this.cursorPoint.y)) {
                this.dismissContextMenu();
                return;
            }

            this.dismissContextMenu();
            editPageSelections.showContextMenu();
            this.commitTextInput();
        }
    }

    /**
     * Applies delete, cut, copy or replace-with-clipboard to the current text selection. The range
     * begins at the selection rect with the smallest top and ends at the one with the largest
     * bottom, both compared in zoomed view pixels. Afterwards the caret is placed, the selection
     * is cancelled and the state becomes caret editing.
     */
    void applySelectionAction(CPDFPageView pageView, IEditSelectionHelper selectionHelper, CPDFPageView.EditTextSelectFuncType type) {
        if (selectionHelper == null) {
            return;
        }

        if (this.readerView == null) {
            return;
        }

        if (pageView == null) {
            return;
        }

        CPDFEditArea editArea = pageView.findEditArea(this.currentArea);
        if (editArea != null && editArea.isValid()) {
            if (!(editArea instanceof CPDFEditTextArea)) {
                return;
            }

            CPDFEditTextArea editTextArea = (CPDFEditTextArea) editArea;
            List<CPDFEditSelection> selections = selectionHelper.getSelections();
            if (selections != null && !selections.isEmpty()) {
                RectF firstCharRectInScreen = new RectF();
                RectF lastCharRectInScreen = new RectF();
                CPDFDocument document = this.readerView.getPDFDocument();
                if (document == null) {
                    return;
                }

                CPDFPage page = document.pageAtIndex(pageView.getPageNum());
                float scale = pageView.getScaleValue();
                RectF pageSize = this.readerView.getPageNoZoomSize(pageView.getPageNum());
                int firstCharRectIndex = 0;
                int lastCharRectIndex = 0;

                // For three line rects with tops 10, 30, 50 and bottoms 25, 45, 65, the first
                // index stays 0 and the last becomes 2. Ties keep the earlier rect because only
                // strict comparisons replace it.
                for (int k = 0; k < selections.size(); ++k) {
                    RectF tempFrame = selections.get(k).getRectF();
                    RectF rectInScreen = page.convertRectFromPage(this.readerView.isCropMode(), pageSize.width(), pageSize.height(), tempFrame);
                    TMathUtils.scaleRectF(rectInScreen, rectInScreen, scale);
                    if (firstCharRectInScreen.isEmpty()) {
                        firstCharRectInScreen.set(rectInScreen);
                    } else if (firstCharRectInScreen.top > rectInScreen.top) {
                        firstCharRectInScreen.set(rectInScreen);
                        firstCharRectIndex = k;
                    }

                    if (lastCharRectInScreen.isEmpty()) {
                        lastCharRectInScreen.set(rectInScreen);
                    } else if (lastCharRectInScreen.bottom < rectInScreen.bottom) {
                        lastCharRectInScreen.set(rectInScreen);
                        lastCharRectIndex = k;
                    }
                }

                CPDFEditSelection firstSelection = selections.get(firstCharRectIndex);
                CPDFEditSelection lastSelection = selections.get(lastCharRectIndex);
                if (firstSelection != null && lastSelection != null) {
                    String copyText;
                    // Cut copies the range to the clipboard before deleting. A null result from
                    // deleteText stops everything, so the selection is not cancelled and the state
                    // is unchanged.
                    if (type == CPDFPageView.EditTextSelectFuncType.DELETE || type == CPDFPageView.EditTextSelectFuncType.CUT) {
                        if (type == CPDFPageView.EditTextSelectFuncType.CUT) {
                            copyText = editTextArea.getText(firstSelection.getBeginPlace(), lastSelection.getEndPlace());
                            if (!TextUtils.isEmpty(copyText)) {
                                CPDFTextUtils.setClipData(pageView.getContext(), null, copyText);
                                this.clearPendingArea();
                                this.copiedHeight = 0;
                                this.copiedWidth = 0;
                            }
                        }

                        CPDFEditCharItem cpdfEditCharItem = editTextArea.deleteText(firstSelection.getBeginPlace(), lastSelection.getEndPlace());
                        if (cpdfEditCharItem == null) {
                            return;
                        }

                        pageView.refreshAreaFrame(editTextArea);
                        this.setCursorItem(cpdfEditCharItem, true);
                        this.cursorItem = cpdfEditCharItem;
                        this.setActivePage(pageView, false);
                        selectionHelper.cancelSelections(false);
                        this.setState(12);
                    } else if (type == CPDFPageView.EditTextSelectFuncType.COPY) {
                        copyText = editTextArea.getText(firstSelection.getBeginPlace(), lastSelection.getEndPlace());
                        if (!TextUtils.isEmpty(copyText)) {
                            CPDFTextUtils.setClipData(pageView.getContext(), null, copyText);
                            this.clearPendingArea();
                            this.copiedWidth = 0;
                            this.copiedHeight = 0;
                        }

                        // After a copy the caret goes to the right edge, vertical centre of the
                        // last selection rect, which is read in page coordinates straight from the
                        // selection.
                        this.cursorItem = editTextArea.selectCharItemAtPos(selections.get(lastCharRectIndex).getRectF().right, selections.get(lastCharRectIndex).getRectF().centerY());
                        if (this.cursorItem != null) {
                            this.setCursorItem(this.cursorItem, true);
                        }

                        this.setState(12);
                        this.setActivePage(pageView, false);
                        selectionHelper.cancelSelections(false);
                    } else if (type == CPDFPageView.EditTextSelectFuncType.INSERT_TEXT_RANGE) {
                        copyText = CPDFTextUtils.getClipData(pageView.getContext());
                        CPDFEditCharItem cpdfEditCharItem = editTextArea.insertTextRange(firstSelection.getBeginPlace(), lastSelection.getEndPlace(), copyText);
                        pageView.refreshAreaFrame(editTextArea);
                        this.setCursorItem(cpdfEditCharItem, true);
                        this.cursorItem = cpdfEditCharItem;
                        this.setActivePage(pageView, false);
                        selectionHelper.cancelSelections(false);
                        this.setState(12);
                    }

                }
            }
        }
    }

    public void setCropRectCallback(CPDFPageView.CropRectChangedCallback cropRectCallback) {
        this.cropRectCallback = cropRectCallback;
    }

    public void setCropStatusCallback(CPDFPageView.CropStatusChangCallback cropStatusCallback) {
        this.cropStatusCallback = cropStatusCallback;
    }

    /**
     * Starts cropping the selected area, which is cast to an image area. The crop box starts as
     * its clip rect in zoomed view pixels, and the scale is recorded so drawImageArea can rescale
     * the box after a zoom. Returns false when the page view, reader, page or selection is
     * missing.
     */
    protected boolean startImageCrop(com.bririzo.ui.reader.CPDFPageView pageView, CPDFPage page, float scale) {
        if (pageView == null) {
            return false;
        }

        if (this.readerView == null) {
            return false;
        }

        if (page != null && page.isValid()) {
            if (this.currentArea == null) {
                return false;
            }

            this.cropScale = scale;
            this.cropImageArea = (CPDFEditImageArea) this.currentArea;
            RectF pageSize = this.readerView.getPageNoZoomSize(page.getPageNum());
            this.cropRect.set(page.convertRectFromPage(this.readerView.isCropMode(), pageSize.width(), pageSize.height(), ((CPDFEditImageArea) this.currentArea).getClipRect()));
            this.cropRect.set(this.cropRect.left * scale, this.cropRect.top * scale, this.cropRect.right * scale, this.cropRect.bottom * scale);
            if (this.cropStatusCallback != null) {
                this.cropStatusCallback.onStartCrop();
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies the crop. cropRect is divided by the page scale and converted to page coordinates
     * before the image is cut to it; a left edge of 300 at scale 1.5 becomes 200 before that
     * conversion. The page view then leaves crop mode, refreshes the frame and the state returns
     * to idle.
     */
    void confirmCrop(CPDFPageView pageView) {
        if (this.readerView == null) {
            return;
        }

        if (pageView == null) {
            return;
        }

        CPDFEditArea editArea = pageView.findEditArea(this.currentArea);
        if (editArea != null && editArea.isValid()) {
            if (!(editArea instanceof CPDFEditImageArea)) {
                return;
            }

            CPDFEditImageArea editImageArea = (CPDFEditImageArea) editArea;
            RectF unscaleRect = new RectF();
            RectF pageSize = this.readerView.getPageNoZoomSize(pageView.page.getPageNum());
            unscaleRect.set(this.cropRect.left / pageView.getScaleValue(), this.cropRect.top / pageView.getScaleValue(), this.cropRect.right / pageView.getScaleValue(), this.cropRect.bottom / pageView.getScaleValue());
            unscaleRect.set(pageView.page.convertRectToPage(this.readerView.isCropMode(), pageSize.width(), pageSize.height(), unscaleRect));
            editImageArea.cutWithRect(unscaleRect.left, unscaleRect.top, unscaleRect.right, unscaleRect.bottom);
            pageView.exitImageAreaCrop();
            pageView.refreshAreaFrame(editImageArea);
            this.setState(10);
        }

    }

    /**
     * Rotates the selected image by the given angle and refreshes its frame. The area is then
     * looked up again in the page view's list by native pointer, and currentArea is assigned
     * directly, so the selection listener is not notified.
     */
    void rotateImage(CPDFPageView pageView, float angle) {
        if (this.readerView == null) {
            return;
        }

        if (pageView == null) {
            return;
        }

        CPDFEditArea editArea = pageView.findEditArea(this.currentArea);
        if (editArea != null && editArea.isValid()) {
            if (!(editArea instanceof CPDFEditImageArea)) {
                return;
            }

            CPDFEditImageArea editImageArea = (CPDFEditImageArea) editArea;
            editImageArea.rotate(angle);
            pageView.refreshAreaFrame(editImageArea);
            CopyOnWriteArrayList<CPDFEditArea> editAreas = pageView.getEditAreas();
            if (editAreas == null) {
                return;
            }

            Iterator iterator = editAreas.iterator();

            while (iterator.hasNext()) {
                CPDFEditArea area = (CPDFEditArea) iterator.next();
                if (area != null && area.getPtr() == editImageArea.getPtr()) {
                    this.currentArea = area;
                }
            }

        }
    }

    /**
     * A mirrorType of 0 mirrors horizontally; any other value mirrors vertically.
     */
    void mirrorImage(CPDFPageView pageView, int mirrorType) {
        if (this.readerView == null) {
            return;
        }

        if (pageView == null) {
            return;
        }

        CPDFEditArea editArea = pageView.findEditArea(this.currentArea);
        if (editArea != null && editArea.isValid()) {
            if (!(editArea instanceof CPDFEditImageArea)) {
                return;
            }

            CPDFEditImageArea editImageArea = (CPDFEditImageArea) editArea;
            if (mirrorType == 0) {
                editImageArea.horizontalMirror();
            } else {
                editImageArea.verticleMirror();
            }

            pageView.refreshAreaFrame(editImageArea);
        }

    }

    /**
     * With an empty or null path the image goes to the gallery; otherwise it is written as PNG to
     * the path. Returns false when no image area is selected.
     */
    boolean saveImage(com.bririzo.ui.reader.CPDFPageView pageView, String path) {
        if (this.readerView == null) {
            return false;
        }

        if (pageView == null) {
            return false;
        }

        CPDFEditArea editArea = pageView.findEditArea(this.currentArea);
        if (editArea != null && editArea.isValid()) {
            if (!(editArea instanceof CPDFEditImageArea)) {
                return false;
            }

            CPDFEditImageArea editImageArea = (CPDFEditImageArea) editArea;
            if (android.text.TextUtils.isEmpty(path)) {
                return CPDFBitmapUtils.saveImageToGallery2(this.context, editImageArea.getImage());
            }

            Bitmap bitmap = editImageArea.getImage();
            return CPDFBitmapUtils.saveBitmap(bitmap, path, CompressFormat.PNG);
        } else {
            return false;
        }
    }

    /**
     * Replaces the selected image with one read from a content URI, fitted inside the old clip
     * rect with the new image's own aspect ratio. The bitmap is decoded in full. A read or decode
     * failure returns false. On success the selection is cleared and editing ends, and the result
     * reports whether the page produced a new area.
     */
    boolean replaceImageFromUri(CPDFPageView pageView, CPDFEditPage page, Uri uri) {
        if (uri == null) {
            return false;
        }

        if (this.readerView == null) {
            return false;
        }

        if (pageView == null) {
            return false;
        }

        if (page != null && page.isValid()) {
            CPDFEditArea editArea = pageView.findEditArea(this.currentArea);
            if (editArea != null && editArea.isValid()) {
                if (!(editArea instanceof CPDFEditImageArea)) {
                    return false;
                }

                CPDFEditImageArea editImageArea = (CPDFEditImageArea) editArea;
                ContentResolver resolver = this.readerView.getContext().getContentResolver();
                if (resolver == null) {
                    return false;
                }

                Bitmap bitmap = null;

                // try-with-resources closes the stream; any exception, including a missing or
                // unreadable URI, leaves bitmap null.
                try (InputStream inputStream = resolver.openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } catch (Exception ignore) {
                }

                if (bitmap == null) {
                    return false;
                } else {
                    // Width is kept and height follows the aspect ratio unless that overflows the
                    // old height. A 200 by 100 clip with an 800 by 200 image gives 200 by 50; with
                    // a 400 by 400 image the height is clamped to 100 and the width to 100.
                    RectF clipRect = editImageArea.getClipRect();
                    float imageAspect = bitmap.getWidth() * 1.0F / (float) bitmap.getHeight();
                    float width = clipRect.width();
                    float height = width / imageAspect;
                    if (height > Math.abs(clipRect.height())) {
                        height = Math.abs(clipRect.height());
                        width = height * imageAspect;
                    }

                    // The box is anchored at the old left and top, and grows downward on the page
                    // as top - height.
                    clipRect.right = clipRect.left + width;
                    clipRect.bottom = clipRect.top - height;
                    RectF pageSize = pageView.parentView.getPageNoZoomSize(pageView.getPageNum());
                    if (this.textBounds.left + width > pageSize.width()) {
                        this.textBounds.left = pageSize.width() - width;
                    }

                    if (this.textBounds.top - height < 0.0F) {
                        this.textBounds.top = height;
                    }

                    CPDFEditImageArea newEditImageArea = page.replaceEditImageAreaWithBitmap(editImageArea, clipRect, bitmap);
                    this.setCurrentArea((CPDFEditArea) null);
                    this.dismissContextMenu();
                    this.dismissEditing();
                    return newEditImageArea != null;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same fitting as replaceImageFromUri, but the new size comes from the file's header alone and
     * the page loads the image itself from the path.
     */
    boolean replaceImageFromPath(CPDFPageView pageView, CPDFEditPage page, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }

        if (this.readerView == null) {
            return false;
        }

        if (pageView == null) {
            return false;
        }

        if (page != null && page.isValid()) {
            CPDFEditArea editArea = pageView.findEditArea(this.currentArea);
            if (editArea != null && editArea.isValid()) {
                if (!(editArea instanceof CPDFEditImageArea)) {
                    return false;
                }

                CPDFEditImageArea editImageArea = (CPDFEditImageArea) editArea;
                RectF clipRect = editImageArea.getClipRect();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight, without
                // allocating pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, opts);
                float imageAspect = (float) opts.outWidth * 1.0F / (float) opts.outHeight;
                float width = clipRect.width();
                float height = width / imageAspect;
                if (height > Math.abs(clipRect.height())) {
                    height = Math.abs(clipRect.height());
                    width = height * imageAspect;
                }

                clipRect.right = clipRect.left + width;
                clipRect.bottom = clipRect.top - height;
                RectF pageSize = pageView.parentView.getPageNoZoomSize(pageView.getPageNum());
                if (this.textBounds.left + width > pageSize.width()) {
                    this.textBounds.left = pageSize.width() - width;
                }

                if (this.textBounds.top - height < 0.0F) {
                    this.textBounds.top = height;
                }

                CPDFEditImageArea newEditImageArea = page.replaceEditImageAreaWithBitmap(editImageArea, clipRect, imagePath, null);
                this.setCurrentArea((CPDFEditArea) null);
                this.dismissContextMenu();
                this.dismissEditing();
                return newEditImageArea != null;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Showing the marker restarts the three-second hide timer; hiding only clears the flag.
     */
    void setMagnifierVisible(boolean visible) {
        this.magnifierShown = visible;
        if (visible) {
            this.magnifierHandler.removeMessages(2);
            this.magnifierHandler.sendEmptyMessageDelayed(2, 3000L);
        }

    }

    /**
     * Hit-tests one area in unzoomed view units and, on a hit, passes the tap to
     * handleTextItemTap. For text areas the caret item under the touch is stored first, and it is
     * passed on only when no crop is active. Image areas are tested against their clip rect. A
     * missing document, page view or page size returns false.
     */
    boolean selectAreaAt(CPDFPageView pageView, CPDFEditArea area, float x, float y) {
        if (this.readerView == null) {
            return false;
        }

        if (area != null && area.isValid()) {
            CPDFDocument document = this.readerView.getPDFDocument();
            if (document == null) {
                return false;
            }

            if (pageView == null) {
                return false;
            }

            int pageIndex = pageView.getPageNum();
            CPDFPage page = document.pageAtIndex(pageIndex);
            float scale = pageView.getScaleValue();
            RectF pageSize = this.readerView.getPageNoZoomSize(pageIndex);
            if (pageSize.isEmpty()) {
                return false;
            }

            // The touch point is unscaled once here; the contains tests divide x and y by the same
            // scale.
            PointF touchPos = new PointF(x, y);
            TMathUtils.scalePointF(touchPos, touchPos, 1.0F / scale);
            if (area instanceof CPDFEditTextArea) {
                CPDFEditTextArea textArea = (CPDFEditTextArea) area;
                this.textBounds.set(page.convertRectFromPage(this.readerView.isCropMode(), pageSize.width(), pageSize.height(), textArea.getFrame(false)));
                if (!this.textBounds.contains(x / scale, y / scale)) {
                    return false;
                }

                PointF touchPagePoint = page.convertPointToPage(this.readerView.isCropMode(), pageSize.width(), pageSize.height(), touchPos);
                this.cursorItem = textArea.selectCharItemAtPos(touchPagePoint.x, touchPagePoint.y);
                CPDFEditCharItem item = this.isCropping() ? null : this.cursorItem;
                return this.handleTextItemTap(pageView, item, area);
            } else if (area instanceof CPDFEditImageArea) {
                CPDFEditImageArea imageArea = (CPDFEditImageArea) area;
                this.textBounds.set(page.convertRectFromPage(this.readerView.isCropMode(), pageSize.width(), pageSize.height(), imageArea.getClipRect()));
                if (!this.textBounds.contains(x / scale, y / scale)) {
                    return false;
                }

                return this.handleTextItemTap(pageView, null, area);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Offers the tap to each area in list order, and the first one that accepts it becomes the
     * selection. Selecting an area other than the crop target ends cropping. When no area accepts
     * the tap, the selection is cleared, editing ends and any crop ends. A null or empty list
     * changes nothing.
     */
    void selectAreaInList(float pageX, float pageY, @Nullable CPDFPageView pageView, CopyOnWriteArrayList<CPDFEditArea> areas) {
        if (this.readerView == null) {
            return;
        }

        if (pageView == null) {
            return;
        }

        if (areas != null && !areas.isEmpty()) {
            for (int index = 0; index < areas.size(); ++index) {
                CPDFEditArea area = areas.get(index);
                if (this.selectAreaAt(pageView, area, pageX, pageY)) {
                    if (area != null && area instanceof CPDFEditTextArea) {
                        CPDFEditTextArea textArea = (CPDFEditTextArea) area;
                        textArea.setFrame(textArea.getFrame(false), true, false);
                    }

                    this.setCurrentArea(area);
                    if (!this.isCropImageArea(area)) {
                        this.endImageCrop();
                    }
                    return;
                }
            }

            this.setCurrentArea(null);
            this.dismissEditing();
            if (this.isCropping()) {
                this.endImageCrop();
            }
        }
    }

    /**
     * Selects an area from code in state 11 and redraws, without showing a menu. For a text area
     * with current selections, a selections wrapper is handed to the context menu helper.
     */
    public void beginEditing(com.bririzo.ui.reader.CPDFPageView pageView, @Nullable CPDFEditArea area) {
        if (pageView == null) {
            return;
        }

        this.dismissEditing();
        this.setState(11);
        this.setCurrentArea(area);
        this.setActivePage(pageView, true);
        pageView.invalidate();
        if (area != null && area instanceof CPDFEditTextArea) {
            CPDFEditTextArea editTextArea = (CPDFEditTextArea) area;
            List<CPDFEditSelection> selections = editTextArea.getCurrentAreaSelections();
            if (selections != null) {
                CPDFEditTextSelections cpdfEditSelection = new CPDFEditTextSelections(this.activePageView, editTextArea, selections);
                CPDFContextMenuShowHelper helper = (CPDFContextMenuShowHelper) ((CPDFReaderView) this.readerView).getContextMenuShowListener();
                if (helper != null) {
                    helper.setEditSelection(cpdfEditSelection);
                }
            }
        }
    }

    /**
     * Tap state machine. From idle the area is selected and a menu shown: for a tap with no
     * character item the menu depends on crop, text or image; for a text tap it is shown only
     * without a pending touch position and outside cropping. A second tap on the selected area
     * enters caret editing. A tap on another area reselects it from state 11 or 12; otherwise
     * editing ends. Returns true for any valid area.
     */
    private boolean handleTextItemTap(@Nullable CPDFPageView pageView, @Nullable CPDFEditCharItem cpdfEditCharItem, @Nullable CPDFEditArea area) {
        if (pageView == null) {
            return false;
        }

        if (area != null && area.isValid()) {
            boolean isSameArea = this.currentArea != null && this.currentArea.getPtr() == area.getPtr();
            if (this.editState == 10) {
                this.dismissEditing();
                this.setCurrentArea(area);
                this.setState(11);
                this.setActivePage(pageView, true);
                pageView.invalidate();
                if (cpdfEditCharItem == null) {
                    if (this.isCropImageArea(area)) {
                        this.showEditContextMenu(ContextMenuType.CropImageArea, area);
                    } else if (area instanceof com.bririzo.core.edit.CPDFEditTextArea) {
                        this.showEditContextMenu(ContextMenuType.EditTextArea, area);
                    } else {
                        this.showEditContextMenu(ContextMenuType.EditImageArea, area);
                    }
                } else if (pageView.getTouchPosition() == null && !this.isCropping()) {
                    this.showEditContextMenu(ContextMenuType.EditTextArea, area);
                }
            } else if (this.editState != 11 && this.editState != 12 && this.editState != 13 || !isSameArea) {
                if (this.editState == 11) {
                    this.dismissEditing();
                    this.setState(11);
                    this.setCurrentArea(area);
                    this.setActivePage(pageView, true);
                    pageView.invalidate();
                    if (!this.isCropping()) {
                        ContextMenuType menuType = cpdfEditCharItem == null ? ContextMenuType.EditImageArea : ContextMenuType.EditTextArea;
                        this.showEditContextMenu(menuType, area);
                    }
                } else if (this.editState == 12) {
                    this.dismissEditing();
                    this.setCurrentArea(area);
                    this.setState(11);
                    this.setActivePage(pageView, true);
                    if (!this.isCropping()) {
                        this.showEditContextMenu(ContextMenuType.EditTextArea, area);
                    }
                } else {
                    this.dismissEditing();
                }
            } else {
                // Tap on the already selected area: start caret editing
                this.setState(12);
                // The keyboard is shown only when the controller has not already scrolled the
                // reader for it.
                if (this.keyboardController.getScrollDelta() == 0) {
                    this.attachToView(this.readerView);
                }

                this.setCurrentArea(area);
                this.setActivePage(pageView, false);
                this.setMagnifierVisible(true);
                // The text menu appears only when the tap lands on the item the caret already
                // holds, that is, a tap on the caret itself.
                if (this.cursorItem != null && this.cursorItem.equals(cpdfEditCharItem) && !this.isCropping()) {
                    this.showEditContextMenu(ContextMenuType.EditText, area);
                }

                this.setCursorItem(cpdfEditCharItem, false);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides the keyboard, then returns to idle; the selected area stays set.
     */
    public void dismissEditing() {
        if (this.readerView != null) {
            this.detachFromView(this.readerView);
        }

        this.resetEditState();
    }

    /**
     * Commands are dropped when no page view is active.
     */
    private void dispatchTextInput(int commandType, @Nullable String commandText) {
        if (this.activePageView == null) {
            return;
        }

        this.applyTextInput(commandType, commandText, this.activePageView);
    }

    // commandType: 0 insert, 1 backspace, 2 new line, 3-6 caret left/right/up/down, 7 backspace without frame refresh
    private void applyTextInput(int commandType, @Nullable String commandText, @Nullable CPDFPageView pageView) {
        // Requires a caret item with a place and casts the resolved area to a text area. Each
        // command yields a new caret item that moveCursorTo adopts, and only commands 0, 1 and 2
        // refresh the area's frame.
        if (this.readerView == null) {
            return;
        }

        if (pageView == null) {
            return;
        }

        if (this.cursorItem != null && this.cursorItem.getPlace() != null) {
            CPDFEditArea editArea = pageView.findEditArea(this.currentArea);
            if (editArea != null && editArea.isValid()) {
                CPDFEditTextArea editTextArea = (CPDFEditTextArea) editArea;
                CPDFEditCharItem newCharPlace = null;
                switch (commandType) {
                    case 0:
                        newCharPlace = editTextArea.insertText(this.cursorItem.getPlace(), commandText);
                        pageView.refreshAreaFrame(editTextArea);
                        break;
                    case 1:
                        newCharPlace = editTextArea.onAction(this.cursorItem.getPlace(), Action.DO_BACK);
                        pageView.refreshAreaFrame(editTextArea);
                        break;
                    case 2:
                        newCharPlace = editTextArea.insertText(this.cursorItem.getPlace(), "\n");
                        pageView.refreshAreaFrame(editTextArea);
                        break;
                    case 3:
                        newCharPlace = editTextArea.onAction(this.cursorItem.getPlace(), Action.DO_LEFT);
                        break;
                    case 4:
                        newCharPlace = editTextArea.onAction(this.cursorItem.getPlace(), Action.DO_RIGHT);
                        break;
                    case 5:
                        newCharPlace = editTextArea.onAction(this.cursorItem.getPlace(), Action.DO_UP);
                        break;
                    case 6:
                        newCharPlace = editTextArea.onAction(this.cursorItem.getPlace(), Action.DO_DOWN);
                        break;
                    case 7:
                        newCharPlace = editTextArea.onAction(this.cursorItem.getPlace(), Action.DO_BACK);
                }

                this.moveCursorTo(newCharPlace);
            }
        }
    }

    /**
     * Adopts the caret item returned by an edit. For a non-null item it recomputes cursorPoint in
     * zoomed view pixels for the keyboard controller. It always dismisses the menu, hides the
     * magnifier and scrolls to the caret; a null item clears the caret.
     */
    private void moveCursorTo(@Nullable CPDFEditCharItem cursor) {
        if (cursor != null && this.activePageView != null) {
            PointF newPoint = new PointF();
            RectF pagSize = this.readerView.getPageNoZoomSize(this.activePageView.getPageNum());
            newPoint.set(this.readerView.getPDFDocument().pageAtIndex(this.activePageView.getPageNum()).convertPointFromPage(this.readerView.isCropMode(), pagSize.width(), pagSize.height(), cursor.getLowPoint()));
            TMathUtils.scalePointF(newPoint, newPoint, this.activePageView.getScaleValue());
            this.cursorPoint.set(newPoint);
            this.cursorItem = cursor;
        }

        this.dismissContextMenu();
        this.setMagnifierVisible(false);
        this.setCursorItem(cursor, true);
    }

    /**
     * The caret point, page and margin are handed to the keyboard controller before scrollReader,
     * so the scroll works with the current caret.
     */
    public void updateKeyboardInset(int heightPixels, int widthPixels) {
        if (this.keyboardController != null) {
            this.keyboardController.setCaretPoint(this.cursorPoint);
            this.keyboardController.setCurrentPage(this.activePageView);
            this.keyboardController.setCaretHeight(this.keyboardMarginBottom);
            this.keyboardController.scrollReader(heightPixels, widthPixels);
        }

    }

    /**
     * Hides the soft keyboard for the view through the keyboard controller.
     */
    public void detachFromView(View view) {
        if (this.keyboardController != null) {
            this.keyboardController.hideKeyboard(view);
        }

    }

    /**
     * Shows a context menu beside the area 100 ms later. The listener and activePageView are read
     * again when the post runs, so a page change in between uses the new page. The multiply by the
     * scale and the following scaleRectF by its inverse cancel, leaving the frame in unzoomed view
     * units.
     */
    void showEditContextMenu(ContextMenuType type, CPDFEditArea area) {
        if (this.readerView != null && this.readerView instanceof CPDFReaderView) {
            CPDFReaderView cpdfReaderView = (CPDFReaderView) this.readerView;
            if (area == null || !area.isValid()) {
                return;
            }

            if (this.activePageView == null) {
                return;
            }

            // The post runs on the page view's message queue; nothing happens if the listener was
            // removed in the meantime.
            this.activePageView.postDelayed(() -> {
                IContextMenuShowListener listener = cpdfReaderView.getContextMenuShowListener();
                if (listener == null) {
                    return;
                }

                if (area instanceof CPDFEditTextArea) {
                    CPDFEditTextArea cpdfTextArea = (CPDFEditTextArea) area;
                    RectF areaFrame = new RectF();
                    RectF pageSize = this.readerView.getPageNoZoomSize(this.activePageView.getPageNum());
                    if (this.activePageView.page == null) {
                        return;
                    }

                    areaFrame.set(this.activePageView.page.convertRectFromPage(this.readerView.isCropMode(), pageSize.width(), pageSize.height(), cpdfTextArea.getFrame(false)));
                    areaFrame.set(areaFrame.left * this.activePageView.getScaleValue(), areaFrame.top * this.activePageView.getScaleValue(), areaFrame.right * this.activePageView.getScaleValue(), areaFrame.bottom * this.activePageView.getScaleValue());
                    TMathUtils.scaleRectF(areaFrame, areaFrame, 1.0F / this.activePageView.getScaleValue());
                    CPDFEditTextSelections cpdfEditSelection = null;
                    // Selections are attached only to the text-area menu; the plain text-editing
                    // menu gets none.
                    if (type == ContextMenuType.EditTextArea) {
                        List<CPDFEditSelection> selections = cpdfTextArea.getCurrentAreaSelections();
                        if (selections != null) {
                            cpdfEditSelection = new CPDFEditTextSelections(this.activePageView, cpdfTextArea, selections);
                        }
                    }

                    listener.showContextMenu(this.activePageView, type, areaFrame, cpdfEditSelection);
                }

                if (area instanceof CPDFEditImageArea) {
                    CPDFEditImageArea cpdfImageArea = (CPDFEditImageArea) area;
                    RectF areaFrame = new RectF();
                    RectF pageSize = this.readerView.getPageNoZoomSize(this.activePageView.getPageNum());
                    // A null clip rect falls back to the image's frame.
                    RectF clipRectF = cpdfImageArea.getClipRect();
                    if (clipRectF == null) {
                        clipRectF = cpdfImageArea.getFrame(false);
                    }

                    areaFrame.set(this.activePageView.page.convertRectFromPage(this.readerView.isCropMode(), pageSize.width(), pageSize.height(), clipRectF));
                    areaFrame.set(areaFrame.left * this.activePageView.getScaleValue(), areaFrame.top * this.activePageView.getScaleValue(), areaFrame.right * this.activePageView.getScaleValue(), areaFrame.bottom * this.activePageView.getScaleValue());
                    TMathUtils.scaleRectF(areaFrame, areaFrame, 1.0F / this.activePageView.getScaleValue());
                    listener.showContextMenu(this.activePageView, type, areaFrame, null);
                }

            }, 100L);
        }
    }

    /**
     * Shows the search-and-replace menu around a group of match rectangles on the active page,
     * posted 100 ms later; readers that are not CPDFReaderView are ignored.
     */
    void showSearchReplaceMenu(List<RectF> rects) {
        if (this.readerView != null && this.readerView instanceof CPDFReaderView) {
            CPDFReaderView cpdfReaderView = (CPDFReaderView) this.readerView;
            if (this.activePageView == null) {
                return;
            }

            this.activePageView.postDelayed(() -> {
                RectF contentRect = new RectF();
                RectF pageSize = this.readerView.getPageNoZoomSize(this.activePageView.getPageNum());
                if (this.activePageView.page == null) {
                    return;
                }

                IContextMenuShowListener listener = cpdfReaderView.getContextMenuShowListener();
                if (listener == null) {
                    return;
                }

                // The menu box is the union of all matches in view units. contentRect starts
                // empty, and RectF.union replaces an empty receiver outright, so the first match
                // seeds it. Matches (10, 10, 50, 20) and (10, 30, 80, 40) give (10, 10, 80, 40);
                // an empty list leaves a zero rectangle at the origin.
                Iterator iterator = rects.iterator();

                while (iterator.hasNext()) {
                    RectF itemRect = (RectF) iterator.next();
                    RectF pageFrame = this.activePageView.page.convertRectFromPage(this.readerView.isCropMode(), pageSize.width(), pageSize.height(), itemRect);
                    if (contentRect == null) {
                        contentRect = pageFrame;
                    } else {
                        contentRect.union(pageFrame);
                    }
                }

                // Scaling up and back down cancel, so the listener receives the union in unzoomed
                // view units.
                contentRect.set(contentRect.left * this.activePageView.getScaleValue(), contentRect.top * this.activePageView.getScaleValue(), contentRect.right * this.activePageView.getScaleValue(), contentRect.bottom * this.activePageView.getScaleValue());
                TMathUtils.scaleRectF(contentRect, contentRect, 1.0F / this.activePageView.getScaleValue());
                listener.showContextMenu(this.activePageView, ContextMenuType.SearchReplace, contentRect, null);

            }, 100L);
        }
    }
}
