/*
 * Captures an annotation's shared appearance and metadata as a snapshot, so the values can later
 * be written back onto an annotation for undo. The constructor reads every property once through
 * the annotation's getters, and applyAnnotationAttr replays them through the matching setters.
 * Subclasses extend both steps to cover their own type-specific fields. The border style is cloned
 * on capture, so later edits to the live style object do not change the snapshot.
 */
package com.bririzo.core.annotation;

import android.graphics.RectF;

import com.bririzo.core.common.CPDFDate;

public abstract class CPDFAnnotationUndoAttr {
    /**
     * The snapshot owns this RectF and fills it with set, so it keeps the captured coordinates. If
     * the annotation has no rect, it stays an empty RectF, and apply writes that empty rect back.
     */
    private final RectF rect = new RectF();
    private final CPDFAnnotation.Type type;
    private final float[] bgRGBColor;
    private final int flag;
    private final CPDFDate creationDate;
    private final String overLayText;
    private final float[] filledRGBColor;
    private final String name;
    private final float filledTransparency;
    private final float[] borderRGBColor;
    private final float borderWidth;
    private CPDFBorderStyle borderStyle;
    private final String content;
    private final String title;
    private final float[] rgbColor;
    private final float transparency;

    public CPDFAnnotationUndoAttr(CPDFAnnotation annotation) {
        bgRGBColor = annotation.getBgRGBColor();
        if (annotation.getBorderStyle() != null) {
            borderStyle = annotation.getBorderStyle().clone();
        }
        borderWidth = annotation.getBorderWidth();
        borderRGBColor = annotation.getBorderRGBColor();
        content = annotation.getContent();
        creationDate = annotation.getCreationDate();
        filledRGBColor = annotation.getFilledRGBColor();
        filledTransparency = annotation.getFilledTransparency();
        flag = annotation.getFlags();
        name = annotation.getName();
        overLayText = annotation.getOverLayText();
        if (annotation.getRect() != null) {
            rect.set(annotation.getRect());
        }
        rgbColor = annotation.getRGBColor();
        title = annotation.getTitle();
        transparency = annotation.getTransparency();
        type = annotation.getType();
    }

    /**
     * Every non-colour field is written back unconditionally, including a null border style,
     * content or title captured earlier. The type is never written back.
     */
    public void applyAnnotationAttr(CPDFAnnotation annotation) {
        annotation.setBorderStyle(this.borderStyle);
        annotation.setBorderWidth(borderWidth);
        annotation.setContent(content);
        annotation.setCreationDate(this.creationDate);
        annotation.setFilledTransparency(this.filledTransparency);
        annotation.setFlags(this.flag);
        annotation.setName(this.name);
        annotation.setOverLayText(this.overLayText);
        annotation.setRect(this.rect);
        // A colour array captured as null skips its setter, leaving the annotation's current
        // colour unchanged. Otherwise the first three entries are passed as the components.
        if (this.rgbColor != null) {
            annotation.setRGBColor(rgbColor[0], rgbColor[1], rgbColor[2]);
        }
        annotation.setTitle(this.title);
        annotation.setTransparency(this.transparency);
        if (this.bgRGBColor != null) {
            annotation.setBgRGBColor(bgRGBColor[0], bgRGBColor[1], bgRGBColor[2]);
        }
        if (this.borderRGBColor != null) {
            annotation.setBorderRGBColor(borderRGBColor[0], borderRGBColor[1], borderRGBColor[2]);
        }
        if (this.filledRGBColor != null) {
            annotation.setFilledRGBColor(filledRGBColor[0], filledRGBColor[1], filledRGBColor[2]);
        }
    }

    /**
     * Type is captured only for reading; applyAnnotationAttr never uses it.
     */
    public CPDFAnnotation.Type getType() {
        return type;
    }
}
