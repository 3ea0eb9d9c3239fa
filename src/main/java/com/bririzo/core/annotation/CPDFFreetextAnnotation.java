/*
 * Wraps a native free-text annotation and caches its text attribute (font name, size, colour),
 * alignment, rectangle, content, alpha and border style on the Java side. The constructor reads
 * these once. If the native text attribute comes back null, it zeroes annotPtr and stops before
 * reading the rest. The setters share one pattern: validate, fire onAnnotationChanged when the
 * value differs and needListener is on, call the native or inherited setter, and update the cache
 * only on success. The nested snapshot class captures and replays all of this for undo, with
 * notices turned off.
 */
package com.bririzo.core.annotation;

import android.graphics.RectF;

import com.bririzo.core.utils.RectUtils;

public class CPDFFreetextAnnotation extends CPDFAnnotation{


    private CPDFTextAttribute textAttribute;
    private Alignment alignment;
    private RectF area;
    private String content = "";
    /**
     * Scales a 0..1 transparency to 0..255 with rounding: 0.2 gives (int)(51 + 0.5) = 51.
     */
    private int alpha = (int)(getTransparency() * 255 + 0.5f);
    private CPDFBorderStyle borderStyle;


    private CPDFFreetextAnnotation(long annotPtr) {
        super(annotPtr, Type.FREETEXT);
        textAttribute = nativeGetFreetextDa(annotPtr);
        // Returning early leaves alignment, area and borderStyle null, and content keeps its
        // initial value.
        if (textAttribute == null){
            this.annotPtr = 0;
            return;
        }
        int alignment = nativeGetFreetextAlignment(annotPtr);
        // A native code with no matching constant becomes ALIGNMENT_UNKNOW.
        this.alignment = Alignment.valueOf(alignment);

        area = super.getRect();
        content = super.getContent();
        borderStyle = super.getBorderStyle();
    }

    public boolean setFreetextDa(CPDFTextAttribute textAttribute){
        if (!isValid()) {
            return false;
        }
        if (textAttribute == null) {
            return false;
        }
        // A notice fires only when a cached attribute already exists and differs, so the first
        // assignment raises none.
        if (this.textAttribute != null){
            if(!textAttribute.equals(this.textAttribute)) {
               if(onAnnotationChanged != null && needListener) onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean ret = nativeSetFreetextDa(annotPtr, textAttribute);
        if (ret) {
            // Copies the three fields into the cached object instead of keeping the caller's
            // instance. The first successful set builds a new cached object from the same three
            // values.
            if (this.textAttribute != null){
                this.textAttribute.setFontName(textAttribute.getFontName());
                this.textAttribute.setFontSize(textAttribute.getFontSize());
                this.textAttribute.setColor(textAttribute.getColor());
            }else{
                this.textAttribute = new CPDFTextAttribute(textAttribute.getFontName(), textAttribute.getFontSize(), textAttribute.getColor());
            }
        }
        return ret;
    }

    public CPDFTextAttribute getFreetextDa(){
        return this.textAttribute;
    }

    public boolean setFreetextAlignment(Alignment alignment){
        if (!isValid()) {
            return false;
        }
        // ALIGNMENT_UNKNOW is refused before any notice or native call.
        if (alignment == Alignment.ALIGNMENT_UNKNOW) {
            return false;
        }
        if (alignment != null && this.alignment != alignment){
            if(onAnnotationChanged != null && needListener) onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        // The enum's id, 0, 1 or 2, is the code handed to native code.
        boolean ret = nativeSetFreetextAlignment(annotPtr, alignment.id);
        if (ret) {
            this.alignment = alignment;
        }
        return ret;
    }

    public Alignment getFreetextAlignment(){
        return this.alignment;
    }

    public boolean setAlpha(int alpha){
        if(this.alpha != alpha && onAnnotationChanged != null && needListener) onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        boolean result = setTransparency(alpha / 255.0f);
        if (result) {
            this.alpha = alpha;
        }
        return result;
    }

    public int getAlpha(){
        return this.alpha;
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFFreetextAnnotationAttr(this);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr annotationAttr) {
        annotationAttr.applyAnnotationAttr(this);
    }

    @Override
    public boolean setRect(RectF rect) {
        // A null rect skips the notice but is still passed to super.setRect, whose result decides
        // whether area is updated.
        if(rect != null && !RectUtils.compareInteger(rect, area)){
            if(onAnnotationChanged != null && needListener) onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        boolean result = super.setRect(rect);
        if(result) area.set(rect);
        return result;
    }
    /**
     * Set both content and rect to native pdf annotation.
     * @return whether the content was set
     */
    public boolean setContentAndRect(String content, RectF rect) {
        // Fires one notice when either the rect (compared exactly with RectF.equals) or the
        // content differs, so a combined edit produces one event. The rect is written first, and
        // the return value reflects only the content write.
        if((rect != null && !rect.equals(area)) || (content != null && !content.equals(this.content))){
            if(onAnnotationChanged != null && needListener) onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        boolean rectResult = super.setRect(rect);
        if(rectResult) area.set(rect);
        boolean contentResult = super.setContent(content);
        if(contentResult) this.content = content;
        return contentResult;
    }

    @Override
    public RectF getRect() {
        return this.area;
    }

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public boolean setContent(String content) {
        // Null content is refused before any notice or native call.
        if(content == null) return false;
        if(!content.equals(this.content) && onAnnotationChanged != null && needListener) onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        boolean result = super.setContent(content);
        if(result){
            this.content = content;
        }
        return result;
    }

    @Override
    public CPDFBorderStyle getBorderStyle() {
        return this.borderStyle;
    }

    /**
     * Requires a style with a non-empty dash array.
     * @see CPDFAnnotation#setBorderStyle(CPDFBorderStyle)
     */
    @Override
    public boolean setBorderStyle(CPDFBorderStyle style) {
        if (style == null) {
            return false;
        }
        float[] dashArr = style.getDashArr();
        if (dashArr == null || dashArr.length <= 0) {
            return false;
        }
        // Compares with the cached style. On success the caller's object itself becomes the cache,
        // so later edits to it change what getBorderStyle returns.
        if(!style.equals(this.borderStyle)){
            if(onAnnotationChanged != null && needListener) onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        boolean result = super.setBorderStyle(style);
        if(result){
            this.borderStyle = style;
        }
        return result;
    }


    /**
     * Extends the base snapshot with free-text alpha, text attribute, alignment, content, rect and
     * border style.
     */
    public static class CPDFFreetextAnnotationAttr extends CPDFAnnotationUndoAttr {
        private int alpha;
        private CPDFTextAttribute textAttribute;
        private Alignment alignment;
        private String content = "";
        private CPDFBorderStyle borderStyle;
        private RectF area = new RectF();

        public CPDFFreetextAnnotationAttr(CPDFFreetextAnnotation annotation) {
            super(annotation);
            this.alpha = annotation.getAlpha();
            // Requires a non-null text attribute. Cloning it means later copies made into the live
            // attribute by setFreetextDa do not change this snapshot.
            this.textAttribute = annotation.getFreetextDa().clone();
            this.alignment = annotation.getFreetextAlignment();
            this.area.set(annotation.getRect());
            this.content = annotation.getContent();
            if (annotation.getBorderStyle() != null) {
                this.borderStyle = annotation.getBorderStyle().clone();
            }
        }

        @Override
        public void applyAnnotationAttr( CPDFAnnotation annotation) {
            // Notices are suppressed during the replay and then set back to true. A captured null
            // border style is refused by setBorderStyle, so the current style remains.
            annotation.needListener = false;
            super.applyAnnotationAttr( annotation);
            if (annotation instanceof CPDFFreetextAnnotation annotationFreetext) {
                annotationFreetext.setAlpha(this.alpha);
                annotationFreetext.setFreetextDa(textAttribute);
                annotationFreetext.setFreetextAlignment(alignment);
                annotationFreetext.setContent(content);
                annotationFreetext.setRect(this.area);
                annotationFreetext.setBorderStyle(this.borderStyle);
            }
            annotation.needListener = true;
        }


    }

    //儲存文字
    private native boolean nativeSetFreetextDa(long annotPtr, CPDFTextAttribute textAttribute);
    //取得文字資訊
    private native CPDFTextAttribute nativeGetFreetextDa(long annotPtr);

    //儲存文字對齊方式
    private native boolean nativeSetFreetextAlignment(long annotPtr, int alignment);
    //取得文字對齊方式
    private native int nativeGetFreetextAlignment(long annotPtr);

    /**
     * Each constant's id is the native alignment code. valueOf scans all constants and returns
     * ALIGNMENT_UNKNOW for any unmatched id, such as 5.
     */
    public enum Alignment{
        ALIGNMENT_UNKNOW(-1),
        ALIGNMENT_LEFT(0),
        ALIGNMENT_CENTER(1),
        ALIGNMENT_RIGHT(2),
        ;

        public final int id;

        Alignment(int id) {
            this.id = id;
        }

        public static Alignment valueOf(int id){
            for (Alignment value : values()) {
                if (value.id == id){
                    return value;
                }
            }
            return ALIGNMENT_UNKNOW;
        }
    }


}
