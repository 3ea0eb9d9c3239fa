/*
 * Wraps a native sound annotation and uses isRecorded to track whether it carries sound. The flag
 * is read from the base at construction, set to true after a successful setSoundPath, and never
 * cleared. Undo snapshots hold only the base annotation state.
 */
package com.bririzo.core.annotation;

public class CPDFSoundAnnotation extends CPDFAnnotation {
    private boolean isRecorded;
    private CPDFSoundAnnotation(long annotPtr) {
        super(annotPtr, Type.SOUND);
        isRecorded = super.hasSoundSource();
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFSoundAnnotationAttr(this);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {
        attr.applyAnnotationAttr(this);
    }

    /**
     * isRecorded changes only when the base call reports success.
     */
    @Override
    public boolean setSoundPath(String fileName) {
        boolean result = super.setSoundPath(fileName);
        if (result) {
            isRecorded = true;
        }
        return result;
    }

    @Override
    public String loadSoundSource(String sourceFullPath, String fileName) {
        return super.loadSoundSource(sourceFullPath, fileName);
    }

    public boolean isRecorded() {
        return isRecorded;
    }

    public static class CPDFSoundAnnotationAttr extends CPDFAnnotationUndoAttr {

        public CPDFSoundAnnotationAttr(CPDFSoundAnnotation annot) {
            super(annot);

        }

    }
}
