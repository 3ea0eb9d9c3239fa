/*
 * Reads and changes text styling (alignment, color, font name and size, transparency, bold,
 * italic) for a text selection on one PDF page. Every public method first calls
 * getSelectBeginAndEndPlace, which converts each selection rectangle into scaled view coordinates
 * and picks the character place where the selection begins and where it ends. The call is then
 * passed to the stored text area with those places. Plain getters pass only the end place, while
 * the ByRange getters and the setters pass both. When no places are found, getters return null, -1
 * or false and setters do nothing.
 */
package com.bririzo.ui.edit;

import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.edit.CPDFEditCharPlace;
import com.bririzo.core.edit.CPDFEditSelection;
import com.bririzo.core.edit.CPDFEditTextArea;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

import java.util.List;

public class CPDFEditTextSelections extends CPDFEditSelections {

    CPDFEditTextArea editTextArea;
    /**
     * Selection pieces as given; the reference is kept rather than copied, and places are
     * recomputed from it on every call, so later changes to this list show up in the next query or
     * edit.
     */
    List<CPDFEditSelection> list;
    CPDFPageView pageView;

    /**
     * Stores the three references without checks; a null argument is tolerated here and only makes
     * each later call fall back to its default result.
     */
    public CPDFEditTextSelections(CPDFPageView pageView, CPDFEditTextArea editTextArea,
                                  List<CPDFEditSelection> list) {
        this.editTextArea = editTextArea;
        this.pageView = pageView;
        this.list = list;
    }

    //Selected the start and end positions of the text
    private CPDFEditCharPlace[] getSelectBeginAndEndPlace() {
        // Each early return of null below is treated by every public method as having no
        // selection.
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (editTextArea == null || !editTextArea.isValid()) {
            return null;
        }

        PageView pageView = this.pageView;
        if (pageView == null) {
            return null;
        }
        ReaderView readerView = pageView.getParentView();
        if (readerView == null) {
            return null;
        }

        // The page is looked up in the document by this view's page number, so the page view must
        // already be attached to a reader view with a loaded document.
        CPDFPage page = readerView.getPDFDocument().pageAtIndex(this.pageView.getPageNum());
        if (page == null || !page.isValid()) {
            return null;
        }
        RectF startRectF = new RectF();
        RectF endRectF = new RectF();
        // Both indexes default to 0, so the first piece is chosen unless a later piece is strictly
        // higher (for the start) or strictly lower (for the end).
        int startIndex = 0, endIndex = 0;
        boolean startFirst = true, endFirst = true;
        float scale = this.pageView.getScaleValue();

        // The unzoomed page size in the view is combined with the page view's current scale, so
        // the comparisons below run on the converted, scaled rectangles rather than the raw page
        // rectangles.
        RectF viewSize = readerView.getPageNoZoomSize(this.pageView.getPageNum());
        for (int i = 0; i < list.size(); i++) {
            RectF rectF = list.get(i).getRectF();

            rectF = page.convertRectFromPage(readerView.isCropMode(),
                    viewSize.width(),
                    viewSize.height(),
                    rectF);
            TMathUtils.scaleRectF(rectF, rectF, scale);

            // Example: for pieces with tops 50, 20, 20 and bottoms 60, 30, 80, the start moves to
            // index 1, and the tie at index 2 does not replace it because the test is strict. The
            // end goes to index 2 because its bottom of 80 is the largest. The first pass only
            // seeds each rectangle, because both flags start true.
            if (startRectF.isEmpty() && startFirst) {
                startRectF.set(rectF);
                startFirst = false;
            } else {
                //The Y coordinate of the top left corner is smaller
                if (startRectF.top > rectF.top) {
                    startRectF.set(rectF);
                    startIndex = i;
                }
            }

            if (endRectF.isEmpty() && endFirst) {
                endRectF.set(rectF);
                endFirst = false;
            } else {
                //The Y coordinate of the bottom right corner is larger.
                if (endRectF.bottom < rectF.bottom) {
                    endRectF.set(rectF);
                    endIndex = i;
                }
            }
        }

        // With a single piece, the start and end come from the same element, as its begin and end
        // places.
        return new CPDFEditCharPlace[]{
                list.get(startIndex).getBeginPlace(),
                list.get(endIndex).getEndPlace()
        };

    }

    public CPDFEditTextArea.PDFEditAlignType getAlign() {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return null;
        }
        // The single-place variant reports the style at the selection's end place only, while the
        // ByRange variants ask about the whole span.
        return editTextArea.getAlign(places[1]);
    }

    public CPDFEditTextArea.PDFEditAlignType getAlignByRange() {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return null;
        }
        return editTextArea.getAlignByRange(places[0], places[1]);
    }

    public int getColor() {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return -1;
        }
        return editTextArea.getColor(places[1]);
    }

    public int getColorByRange() {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return -1;
        }
        return editTextArea.getColorByRange(places[0], places[1]);
    }

    public String getFontName() {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return null;
        }
        return editTextArea.getFontName(places[1]);
    }

    public String getFontNameByRange() {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return null;
        }
        return editTextArea.getFontNameByRange(places[0], places[1]);
    }

    public float getFontSize() {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return -1;
        }
        return editTextArea.getFontSize(places[1]);
    }

    public float getFontSizeByRange() {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return -1;
        }
        return editTextArea.getFontSizeByRange(places[0], places[1]);
    }

    public float getTransparancy() {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return -1;
        }
        return editTextArea.getTransparency(places[1]);
    }

    public float getTransparancyByRange() {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return -1;
        }
        return editTextArea.getTransparancyByRange(places[0], places[1]);
    }

    public boolean isBold() {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return false;
        }
        return editTextArea.isBold(places[1]);
    }

    public boolean isBoldByRange() {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return false;
        }
        return editTextArea.isBoldByRange(places[0], places[1]);
    }

    public boolean isItalic() {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return false;
        }
        return editTextArea.isItalic(places[1]);
    }

    public boolean isItalicByRange() {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return false;
        }
        return editTextArea.isItalicByRange(places[0], places[1]);
    }

    /**
     * Alignment is applied to the sections that the begin and end places cover.
     */
    public void setAlign(CPDFEditTextArea.PDFEditAlignType align) {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return;
        }
        editTextArea.setAligningSection(places[0], places[1], align);
    }

    /**
     * Bold is not a separate flag here. It is expressed as a rendering mode, with fill-and-stroke
     * for bold and plain fill otherwise. The places computed here only allow an early return,
     * because setRenderingMode computes them again itself.
     */
    public void setBold(boolean isBold) {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return;
        }
        if (isBold) {
            setRenderingMode(CPDFEditTextArea.PDFEditTextRenderingMode.PDFEditModeFillStroke);
        } else {
            setRenderingMode(CPDFEditTextArea.PDFEditTextRenderingMode.PDFEditModeFill);
        }
    }

    public void setColor(int color) {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return;
        }
        editTextArea.setCharsFontColor(places[0], places[1], color);
    }

    public boolean setFontName(String fontName) {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return false;
        }

        // Null or empty names are rejected only after the selection check, and the text area is
        // left unchanged. Otherwise the text area's own success result is returned.
        if (TextUtils.isEmpty(fontName)) {
            return false;
        }
        return editTextArea.setFontFromNativeTrueTypeFont(places[0], places[1], fontName);
    }

    public void setFontSize(float size) {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return;
        }
        editTextArea.setCharsFontSize(places[0], places[1], size);
    }

    /**
     * The stroke width is applied to the whole range. Together with fill-and-stroke rendering, it
     * determines how heavy bold text appears.
     */
    public void setFontStrokeWidth(int strokeWidth) {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return;
        }
        editTextArea.setCharsFontStrokeWidth(places[0], places[1], strokeWidth);
    }

    public void setItalic(boolean isItalic) {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return;
        }
        // Italic is set or cleared over the whole range, so a mixed selection becomes uniform.
        if (isItalic) {
            editTextArea.setCharsFontItalic(places[0], places[1]);
        } else {
            editTextArea.clearCharsFontItalic(places[0], places[1]);
        }
    }

    public void setRenderingMode(CPDFEditTextArea.PDFEditTextRenderingMode mode) {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return;
        }
        // The rendering mode is applied to every character between the begin and end places.
        editTextArea.setCharsFontRederingMode(places[0], places[1], mode);

    }

    public void setTransparancy(float transparency) {
        CPDFEditCharPlace[] places = getSelectBeginAndEndPlace();
        if (places == null || places.length != 2) {
            return;
        }
        // The transparency is passed through to the text area for the whole range without a range
        // check here.
        editTextArea.setCharsTransparancy(places[0], places[1], transparency);
    }

    /**
     * Text selections report edit type 1 to the package-private hook declared by
     * CPDFEditSelections.
     */
    @Override
    int getEditType() {
        return 1;
    }
}
