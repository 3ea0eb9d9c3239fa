/*
 * Manages the native edit session of one PDF page. It opens and ends editing, lists text and image
 * areas, creates, removes, replaces, copies and pastes areas, runs undo and redo, and searches
 * text. Most native calls run under lockObj, the same object as CPDFPage.lockObj, so edits are
 * serialized with other page work that uses that lock. Image inputs are shrunk so that neither
 * side exceeds maxBitmapWidth before they reach native code. After release, the handle and the
 * callback are cleared, and every method guarded by isValid returns false, null, 0 or Unknown.
 * Undo state and UI refresh events reach the app through EditUndoRedoCallback.
 */
package com.bririzo.core.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.ColorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CPDFEditPage {
    public static final int EditAreaTypeUnknown = 0;
    public static final int EditAreaTypeText = 1;
    public static final int EditAreaTypeImage = 2;
    /**
     * Load constants for beginEdit; LoadTextImage equals LoadText plus LoadImage.
     */
    public static final int LoadNone = 0;
    public static final int LoadText = 1;
    public static final int LoadImage = 2;
    public static final int LoadTextImage = 3;


    /**
     * Native page-edit handle; zero means released or never created, and isValid checks exactly
     * this.
     */
    private volatile long ptr = 0L;
    private int pageNum;

    /**
     * The same object as CPDFPage.lockObj, so page and edit operations that lock on it never run
     * in parallel.
     */
    public static final Object lockObj = CPDFPage.lockObj;
    private EditUndoRedoCallback editUndoRedoCallback;
    private CopyOnWriteArrayList<CPDFEditTextArea> editTextAreas;
    private CopyOnWriteArrayList<CPDFEditImageArea> editImageAreas;

    /**
     * The limit applies to both width and height, despite the name.
     */
    private final int maxBitmapWidth = 2048;

    private CPDFEditPage(long ptr, int pageNum) {
        this.ptr = ptr;
        this.pageNum = pageNum;
    }
    public void setEditUndoRedoCallback(EditUndoRedoCallback redoCallback) {
        this.editUndoRedoCallback = redoCallback;
    }

    public void nativeUndoRedoCallback(int type, boolean canUndo, boolean canRedo) {
        // Does nothing until a callback is set, and nothing after release, which clears it.
        if (editUndoRedoCallback == null) {
            return;
        }
        editUndoRedoCallback.onUndoRedoCallback(type, canUndo, canRedo);
    }

    public void nativeEditUpdateUi(int type) {
        if (editUndoRedoCallback == null) {
            return;
        }
        editUndoRedoCallback.onUpdateUI(type);
    }

    /**
     * Forwards the match count through onUpdateUI, the same callback used for UI updates.
     */
    public void nativeFindTextCallback(int findNum) {
        if (editUndoRedoCallback == null) {
            return;
        }
        editUndoRedoCallback.onUpdateUI(findNum);
    }

    public boolean beginEdit(int type) {
        if (!isValid()) {
            return false;
        }
        synchronized (lockObj) {
            return nativeBeginEdit(ptr,type);
        }
    }

    public int getTextAreaCount() {
        return nativeEditAreaCount(ptr);
    }

    public List<CPDFEditTextArea> getEditTextAreas() {
        if (ptr == 0) {
            return null;
        }
        // One list instance is reused and cleared on every call, so a list returned earlier
        // changes as well. A null native result returns null after the list has already been
        // emptied.
        if (editTextAreas == null) {
            editTextAreas = new CopyOnWriteArrayList<>();
        }
        editTextAreas.clear();
        CPDFEditTextArea[] array = nativeGetAllTextArea(ptr);
        if (array == null) {
            return null;
        }
        editTextAreas.addAll(Arrays.asList(array));
        return editTextAreas;
    }

    public List<CPDFEditImageArea> getEditImageAreas() {
        if (ptr == 0) {
            return null;
        }
        if (editImageAreas == null) {
            editImageAreas = new CopyOnWriteArrayList<>();
        }
        editImageAreas.clear();
        CPDFEditImageArea[] array = nativeGetAllImageArea(ptr);
        if (array == null) {
            return null;
        }
        editImageAreas.addAll(Arrays.asList(array));
        return editImageAreas;
    }

    public void removeArea(CPDFEditTextArea area) {
        if (!isValid()) {
            return;
        }
        synchronized (lockObj) {
            // Only removes the area natively; a list previously returned by getEditTextAreas keeps
            // its entry until that method is called again.
            nativeRemoveTextAreaByPtr(ptr, area.getPtr());
        }
    }

    public void removeArea(CPDFEditImageArea area) {
        if (!isValid()) {
            return;
        }
        synchronized (lockObj) {
            // Passes true for the native isRemoveImage flag; removeAreaForReplace passes false.
            nativeRemoveImageAreaByPtr(ptr, area.getPtr(),true);
        }
    }

    public void removeAreaForReplace(CPDFEditImageArea area) {
        if (!isValid()) {
            return;
        }
        synchronized (lockObj) {
            nativeRemoveImageAreaByPtr(ptr, area.getPtr(),false);
        }
    }

    public void endEdit(){
        if (!isValid()){
            return;
        }
        synchronized (lockObj) {
            nativeEndEdit(ptr);
        }
    }
    /**
     * undo operation
     */
    public CPDFEditArea undo() {
        if (!isValid()) {
            return null;
        }
        synchronized (lockObj) {
            return nativeUndo(ptr);
        }
    }

    /**
     * redo operation
     */
    public CPDFEditArea redo() {
        if (!isValid()) {
            return null;
        }
        synchronized (lockObj) {
            return nativeRedo(ptr);
        }
    }

    /**
     * to check whether it is possible to redo
     */
    public boolean canRedo(){
        if (!isValid()){
            return false;
        }
        return nativeCanRedo(ptr);
    }

    /**
     * to check whether it is possible to undo
     */
    public boolean canUndo(){
        if (!isValid()){
            return false;
        }
        return nativeCanUndo(ptr);
    }

    public CPDFEditTextArea createNewTextArea(RectF rectF, String text, float fontSize,int color, boolean fontBold, boolean fontItalic) {
        // Uses full alpha (255) and left alignment.
        return createNewTextArea(rectF, text, fontSize,color, 255, fontBold, fontItalic, CPDFEditTextArea.PDFEditAlignType.PDFEditAlignLeft);
    }

    public CPDFEditTextArea createNewTextArea(RectF rectF, String text, float fontSize,int color, int alpha, boolean fontBold, boolean fontItalic, CPDFEditTextArea.PDFEditAlignType alignType) {
        if (!isValid()) {
            return null;
        }
        // The colour components are multiplied by 255 before they are passed to native code.
        float[] floatArray = ColorUtils.toFloatArray(color);
        synchronized (lockObj) {
            return nativeCreateNewTextArea(ptr, rectF.left, rectF.top, rectF.right, rectF.bottom, text, fontSize, floatArray[0] * 255, floatArray[1] * 255, floatArray[2] * 255, alpha, fontBold, fontItalic, alignType.type);
        }
    }

    public CPDFEditImageArea createNewImageArea(RectF rectF, String imagePath, String maskImagePath) {
        if (!isValid()) {
            return null;
        }
        try {
            // The first decode reads only the dimensions into opts, without allocating pixels.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, opts);

            int inSampleSize = 1;
            // Doubles the sample size until the longer side fits. For a 5000×3000 image, it goes
            // 1→2→4 (5000 > 2048 and 5000 > 4096, but not 5000 > 8192), and the image decodes at
            // about 1250×750.
            if (opts.outWidth > maxBitmapWidth || opts.outHeight > maxBitmapWidth) {
                int base = Math.max(opts.outWidth, opts.outHeight);
                while (base > maxBitmapWidth * inSampleSize) {
                    inSampleSize *= 2;
                }
            }

            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inSampleSize = inSampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
            // The mask is decoded with the same opts, so it uses the same sample size as the
            // image.
            Bitmap maskBitmap = BitmapFactory.decodeFile(maskImagePath, opts);

            synchronized (lockObj) {
                return nativeCreateNewImageAreaWithBitmap(ptr,bitmap,maskBitmap,rectF.left,rectF.top,rectF.right,rectF.bottom);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // Scales both axes by the same ratio, keeping the aspect ratio; if creation throws, null
        // is returned.
        matrix.preScale(ratio, ratio);
        Bitmap newBM = null;
        try {
            newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        } catch (Exception e) {
        }
        return newBM;
    }

    public CPDFEditImageArea createNewImageArea(RectF rectF,Bitmap bitmap){
        if (!isValid()) {
            return null;
        }

        if (rectF == null){
            return null;
        }

        if (bitmap == null){
            return null;
        }
        // Shrinks the image so its longer side becomes 2048. For example, a 4096×1024 bitmap gets
        // a ratio of 0.5 and becomes 2048×512. No mask is passed on this path.
        if (bitmap.getWidth() > maxBitmapWidth || bitmap.getHeight() > maxBitmapWidth){
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int base = Math.max(width, height);
            float ratio = (float) maxBitmapWidth / base;
            bitmap = scaleBitmap(bitmap,ratio);
        }
        synchronized (lockObj) {
            return nativeCreateNewImageAreaWithBitmap(ptr,bitmap,null,rectF.left,rectF.top,rectF.right,rectF.bottom);
        }
    }

    public CPDFEditImageArea replaceEditImageAreaWithBitmap(CPDFEditImageArea editImageArea,RectF rectF,Bitmap bitmap){
        if (!isValid()) {
            return null;
        }
        if (rectF == null){
            return null;
        }

        if (bitmap == null){
            return null;
        }
        // The area being replaced must still hold a native handle.
        if (editImageArea == null || !editImageArea.isValid()){
            return null;
        }
        if (bitmap.getWidth() > maxBitmapWidth || bitmap.getHeight() > maxBitmapWidth){
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int base = Math.max(width, height);
            float ratio = (float) maxBitmapWidth / base;
            bitmap = scaleBitmap(bitmap,ratio);
        }

        synchronized (lockObj) {
            // Native code receives the old area's handle together with the new bitmap and
            // rectangle, and returns the area that results.
            return nativeReplaceEditImageAreaWithBitmap(ptr,editImageArea.getPtr(),bitmap,null,rectF.left,rectF.top,rectF.right,rectF.bottom);
        }
    }

    public CPDFEditImageArea replaceEditImageAreaWithBitmap(CPDFEditImageArea editImageArea, RectF rectF, String filePath, String maskPath) {
        if (!isValid()) {
            return null;
        }
        if (editImageArea == null || !editImageArea.isValid()) {
            return null;
        }

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);

            int inSampleSize = 1;
            // Uses the same power-of-two sampling as createNewImageArea(RectF, String, String).
            if (opts.outWidth > maxBitmapWidth || opts.outHeight > maxBitmapWidth) {
                int base = Math.max(opts.outWidth, opts.outHeight);
                while (base > maxBitmapWidth * inSampleSize) {
                    inSampleSize *= 2;
                }
            }

            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inSampleSize = inSampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
            Bitmap maskBitmap = BitmapFactory.decodeFile(maskPath, opts);
            synchronized (lockObj) {
                return nativeReplaceEditImageAreaWithBitmap(ptr, editImageArea.getPtr(), bitmap, maskBitmap, rectF.left, rectF.top, rectF.right, rectF.bottom);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public long copyTextArea(CPDFEditTextArea textArea) {
        if (!isValid()) {
            return 0;
        }
        synchronized (lockObj) {
            // Returns a native handle to the copied area data, or 0 when the page is invalid. That
            // handle is what pasteTextArea and getAreaInfoType take.
            return nativeCopyArea(ptr, textArea.getPtr(), EditAreaTypeText);
        }
    }

    public int getAreaInfoType(long areaInfoPtr) {
        if (!isValid()){
            return EditAreaTypeUnknown;
        }
        synchronized (lockObj) {
            // Lets a caller check the kind of a copied handle before choosing pasteTextArea or
            // pasteImageArea; the paste methods cast the result to a subtype.
            return nativeGetAreaInfoType(ptr, areaInfoPtr);
        }
    }

    public long copyImageArea(CPDFEditImageArea imageArea) {
        if (!isValid()) {
            return 0;
        }
        synchronized (lockObj) {
            return nativeCopyArea(ptr, imageArea.getPtr(), EditAreaTypeImage);
        }
    }

    public long cutTextArea(CPDFEditTextArea textArea){
        // Copies before removing, so the returned handle still holds the area's data after it
        // leaves the page.
        long areaInfo = copyTextArea(textArea);
        removeArea(textArea);
        return areaInfo;
    }

    public long cutImageArea(CPDFEditImageArea imageArea){
        long areaInfo = copyImageArea(imageArea);
        removeArea(imageArea);
        return areaInfo;
    }

    public CPDFEditTextArea pasteTextArea(long textAreaInfoPtr, RectF rectF) {
        if (!isValid()) {
            return null;
        }
        synchronized (lockObj) {
            // Native code places the pasted area at the centre of rectF; the cast fails if the
            // handle holds an image area.
            return (CPDFEditTextArea) nativePasteArea(ptr, textAreaInfoPtr, rectF.centerX(), rectF.centerY());
        }
    }

    public CPDFEditTextArea PastTextAreaNoStyle(String text, RectF rectF, String fontName, float fontSize, int textColor) {
        if (!isValid()) {
            return null;
        }
        float[] floatArray = ColorUtils.toFloatArray(textColor);
        synchronized (lockObj) {
            return nativePastTextAreaNoStyle(ptr, text, rectF.left, rectF.top, rectF.left + 1, rectF.bottom, fontName, fontSize, floatArray[0], floatArray[1], floatArray[2]);
        }
    }

    public CPDFEditImageArea pasteImageArea(long imageAreaInfoPtr, RectF rectF){
        if (!isValid()) {
            return null;
        }
        synchronized (lockObj) {
            // Same centre placement as pasteTextArea; the cast fails if the handle holds a text
            // area.
            return (CPDFEditImageArea) nativePasteArea(ptr, imageAreaInfoPtr, rectF.centerX(), rectF.centerY());
        }
    }

    public void release() {
        // Releases natively only while valid, then clears the handle and the callback in every
        // case, so calling it twice does no native work the second time.
        if (isValid()) {
            synchronized (lockObj) {
                nativeRelease(ptr);
            }
        }
        ptr = 0;
        editUndoRedoCallback = null;
    }

    public int getPageNum() {
        return pageNum;
    }

    public boolean isValid() {
        return ptr != 0;
    }
    /**
     * find string
     */
    public boolean findStart(String key, int matchCase, int wholeWord) {
        if (!isValid()) {
            return false;
        }
        // An empty key or a negative wholeWord is rejected before native code is called.
        if (TextUtils.isEmpty(key) || wholeWord < 0) {
            return false;
        }
        return nativeFindStart(ptr, key, matchCase, wholeWord);
    }

    public ArrayList<CPDFEditFindSelection> getFinSelections() {
        if(!isValid()){
            return null;
        }
        return nativeGetFinSelections(ptr);
    }

    public boolean findClose() {
        if (!isValid()) {
            return false;
        }
        return nativeFindClose(ptr);
    }
    private native boolean nativeBeginEdit(long ptr,int type);
    private native boolean nativeEndEdit(long ptr);
    private native int nativeEditAreaCount(long ptr);
    private native CPDFEditTextArea[] nativeGetAllTextArea(long ptr);
    private native CPDFEditImageArea[] nativeGetAllImageArea(long ptr);
    private native boolean nativeRemoveTextAreaByPtr(long ptr,long areaInfoPtr);
    private native boolean nativeRemoveImageAreaByPtr(long ptr,long areaInfoPtr,boolean isRemoveImage);
    private native CPDFEditTextArea nativeCreateNewTextArea(long ptr, float x1, float y1, float x2, float y2, String text, float fontSize, float r, float g, float b, int a, boolean fontBold, boolean fontItalic, int alignType);

    private native CPDFEditImageArea nativeCreateNewImageArea(long ptr,String filePath,String maskPath,float x1,float y1,float x2,float y2);

    private native CPDFEditImageArea nativeCreateNewImageAreaWithBitmap(long ptr,Bitmap bitmap,Bitmap maskBitmap,float x1,float y1,float x2,float y2);


    private native CPDFEditImageArea nativeReplaceEditImageAreaWithBitmap(long ptr,long areaInfoPtr,Bitmap bitmap,Bitmap maskBitmap,float x1,float y1,float x2,float y2);

    private native boolean nativeRelease(long ptr);

    private native long nativeCopyArea(long ptr,long areaPtr,int type);

    private native int nativeGetAreaInfoType(long ptr,long areaPtr);

    private native CPDFEditArea nativePasteArea(long ptr,long areaInfoPtr,float x,float y);

    private native CPDFEditTextArea nativePastTextAreaNoStyle(long ptr, String text, float leftX, float leftY, float rightX, float rightY, String fontName, float fontSize, float r, float g, float b);

    private native CPDFEditArea nativeUndo(long ptr);
    private native CPDFEditArea nativeRedo(long ptr);
    private native boolean nativeCanRedo(long ptr);
    private native boolean nativeCanUndo(long ptr);

    private native boolean nativeFindStart(long ptr,String key,int matchCase,int wholeWord);
    private native ArrayList<CPDFEditFindSelection> nativeGetFinSelections(long ptr);
    private native boolean nativeFindClose(long ptr);


    /**
     * Implemented by the app; onUpdateUI receives both UI-update types and search match counts.
     */
    public interface EditUndoRedoCallback {
        void onUpdateUI(int type);
        void onUndoRedoCallback(int type, boolean canUndo, boolean canRedo);
    }
}
