/*
 * Top-level reader settings module, stored under the module name "TReaderAttr". It creates the
 * data fetcher, owns a CPDFAnnotAttribute that uses that same fetcher, and prepares drawing
 * resources: a bookmark bitmap with its bounds, and two fill paints for normal and focused search
 * hits. onload and onstore pass through to the annotation attributes first, and onload then
 * prepares the resources.
 */
package com.bririzo.ui.attribute;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bririzo.ui.R;

public class CPDFReaderAttribute extends CPDFAnnotAttrBase implements IAttributeCallback {


    public CPDFReaderAttribute(Context context){
        super("TReaderAttr");
        this.context = context;
        // The same fetcher is handed to annotAttribute next, so reader and annotation settings
        // read and write one store.
        attributeDataFetcher = new CPDFAttributeDataFether(context);

        annotAttribute = new CPDFAnnotAttribute(context);
        annotAttribute.setAttributeDataFetcher(attributeDataFetcher);
    }

    private Context context;

    //common resource
    public Bitmap bookmarkImage;
    public Rect bookmarkImageRect;
    public Paint searchtextNormalPaint = new Paint();
    public Paint searchtextfocusedPaint = new Paint();
    public final Object commonResInitLock = new Object();

    /**
     * Packed ARGB values passed straight to Paint.setColor in onload, so the alpha byte is part of
     * each value.
     */
    private int normalKeyWordColor = 0x77FFFF00;
    private int focusedKeyWordColor = 0x77FF0000;

    private CPDFAnnotAttribute annotAttribute;

    public CPDFAnnotAttribute getAnnotAttribute() {
        return annotAttribute;
    }

    @Override
    public void onload() {
        annotAttribute.onload();

        // Decodes only when no usable bitmap exists, so repeated onload calls reuse it; the rect
        // is set only if decoding succeeded, so it can stay null.
        if(bookmarkImage == null || bookmarkImage.isRecycled()){
            bookmarkImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.view_pic_bookmark);
            if(bookmarkImage != null && !bookmarkImage.isRecycled()){
                bookmarkImageRect = new Rect(0, 0, bookmarkImage.getWidth(), bookmarkImage.getHeight());
            }
        }
        searchtextNormalPaint.setAntiAlias(true);
        searchtextNormalPaint.setStyle(Paint.Style.FILL);
        searchtextNormalPaint.setColor(normalKeyWordColor);

        searchtextfocusedPaint.setAntiAlias(true);
        searchtextfocusedPaint.setStyle(Paint.Style.FILL);
        searchtextfocusedPaint.setColor(focusedKeyWordColor);
    }

    @Override
    public void onstore() {
        annotAttribute.onstore();
    }

    @Override
    public void setAttributeDataFetcher(IAttributeDataFether fether) {
        // Forwarding keeps annotAttribute on the same fetcher as this object after the fetcher is
        // swapped.
        super.setAttributeDataFetcher(fether);

        annotAttribute.setAttributeDataFetcher(fether);
    }
}
