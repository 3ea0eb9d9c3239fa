/*
 * Keeps undo and redo history for annotation edits. Two stacks record which annotation acted,
 * newest on top, and two maps hold each annotation's own stack of change records. Undo pops an
 * annotation and then its latest change and applies the inverse: it removes the annotation,
 * reinserts it, or restores its attributes. It then records the opposite change on the redo side,
 * and redo mirrors this into the undo side. Page work is posted to the reader view and delayed
 * when the page must first be scrolled to. replaceReference swaps stale annotation objects for
 * fresh ones in both stacks and maps so that later steps act on the live object.
 */
package unnamed;

import android.util.SparseArray;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.undo.CPDFAnnotationChange;
import com.bririzo.core.undo.CPDFUndoLogListener;
import com.bririzo.core.undo.CPDFUndoManager;
import com.bririzo.core.undo.OnUndoHistoryChangeListener;
import com.bririzo.core.undo.exception.CPDFRedoFailedException;
import com.bririzo.core.undo.exception.CPDFUndoFailedException;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class AnnotationUndoManager implements CPDFUndoManager {

    /**
     * Notified on the UI thread after each recorded change, and directly by clearHistory.
     */
    private final ArrayList<OnUndoHistoryChangeListener> historyListeners = new ArrayList<>();
    /**
     * One entry is pushed per recorded change, so the same annotation can appear several times.
     * Only its top occurrence pairs with the top of its change stack.
     */
    private final Stack<UndoableAnnotation> undoStack;
    private final Stack<UndoableAnnotation> redoStack;

    /**
     * Lookups go through the key's equals and hashCode, so when an annotation object is replaced,
     * its entry must be re-keyed or its changes are lost.
     */
    private final HashMap<UndoableAnnotation, Stack<CPDFAnnotationChange>> undoStacks =
            new HashMap<>();
    private final HashMap<UndoableAnnotation, Stack<CPDFAnnotationChange>> redoStacks =
            new HashMap<>();

    /**
     * Bounds undoStack only; the redo side has no cap.
     */
    private final int maxUndoStackSize;
    /**
     * Starts off, so recordChange ignores everything until enable(true) is called.
     */
    private boolean enabled = false;
    private CPDFUndoLogListener logListener;
    private final CPDFReaderView readerView;

    public AnnotationUndoManager(CPDFReaderView readerView) {
        // Default cap of 100 undo entries.
        this(readerView, 100);
    }

    public AnnotationUndoManager(CPDFReaderView readerView, int UndoStackSize) {
        if (UndoStackSize < 1) {
            throw new IllegalArgumentException("Maximum undo stack size cannot be less than 1.");
        }
        this.undoStack = new Stack<>();
        this.redoStack = new Stack<>();
        this.readerView = readerView;
        this.maxUndoStackSize = UndoStackSize;
    }

    @Override
    public void addLogListener(CPDFUndoLogListener logListener) {
        this.logListener = logListener;
    }

    @Override
    public void addOnUndoHistoryChangeListener(OnUndoHistoryChangeListener listener) {
        this.historyListeners.add(listener);
    }

    @Override
    public boolean canRedo() {
        return redoStack.size() >= 1;
    }

    @Override
    public boolean canUndo() {
        return undoStack.size() >= 1;
    }

    /**
     * Clears redo first through clearRedoStacks, which closes annotations with INSERT records. It
     * then empties the undo side and reports REMOVE_ALL with an UNKNOWN type. The log listener is
     * dropped, so it must be added again afterwards.
     */
    @Override
    public void clearHistory() {
        this.clearRedoStacks();
        this.undoStack.clear();
        this.undoStacks.clear();
        for (OnUndoHistoryChangeListener listener : historyListeners) {
            listener.onUndoHistoryChanged(this, CPDFAnnotationChange.Operation.REMOVE_ALL, CPDFAnnotation.Type.UNKNOWN);
        }
        this.logListener = null;
    }

    @Override
    public void enable(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnable() {
        return enabled;
    }

    @Override
    public void redo() throws CPDFRedoFailedException {
        if (!canRedo()) {
            throw new CPDFRedoFailedException("Redo stack is empty");
        }

        UndoableAnnotation undoable = redoStack.pop();
        if (undoable == null) {
            return;
        }

        // This local shadows the redoStack field and holds only this annotation's changes.
        Stack<CPDFAnnotationChange> redoStack = redoStacks.get(undoable);

        CPDFAnnotationChange change = null;
        if (redoStack != null) {
            try {
                // Popping an empty Stack throws EmptyStackException. That exception is caught
                // here, change stays null, and redo ends with the annotation's order entry already
                // consumed.
                change = redoStack.pop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (change == null) {
            return;
        }

        // The change names the action last performed. Redoing an INSERT removes the annotation
        // again and stores a REMOVE at the same annotation index on the undo side.
        if (change.getOperation() == CPDFAnnotationChange.Operation.INSERT) {
            removeAnnotation(undoable, change.getAffectPageIndex());
            CPDFAnnotationChange undoChange = new CPDFAnnotationChange(
                    CPDFAnnotationChange.Operation.REMOVE,
                    change.getAffectPageIndex());
            undoChange.setAnnotIndex(change.getAnnotIndex());
            recordUndo(undoable, undoChange);
        } else if (change.getOperation() == CPDFAnnotationChange.Operation.REMOVE) {
            // With false, reinsertAnnotation pushes its INSERT record to the undo side.
            reinsertAnnotation(undoable, change.getAffectPageIndex(),
                    change.getAnnotIndex(), false);
        } else {
            // Captures the current attributes before the stored ones are applied, so undoing this
            // redo restores them.
            CPDFAnnotationChange undoChange = new CPDFAnnotationChange(
                    CPDFAnnotationChange.Operation.ATTRIBUTE,
                    change.getAffectPageIndex());
            undoChange.setAnnotIndex(change.getAnnotIndex());
            undoChange.setAnnotationAttr(undoable.getAnnotAttr());
            undoable.redo(change.getAnnotationAttr(), change.getAffectPageIndex(), false,
                    (newAnnotation, newChange) -> {
                        // If the annotation hands back a replacement object, references move to it
                        // and the replacement's own change is recorded instead of undoChange.
                        if (newAnnotation != null) {
                            replaceReference(undoable, newAnnotation);
                            recordUndo(newAnnotation, newChange);
                        } else {
                            recordUndo(undoable, undoChange);
                        }
                    });
        }
    }

    @Override
    public void removeOnUndoHistoryChangeListener(OnUndoHistoryChangeListener listener) {
        this.historyListeners.remove(listener);
    }

    @Override
    public void undo() throws CPDFUndoFailedException {
        if (!canUndo()) {
            throw new CPDFUndoFailedException("Undo stack is empty");
        }

        UndoableAnnotation undoable = undoStack.pop();
        if (undoable == null) {
            return;
        }

        // Shadows the undoStack field, as in redo.
        Stack<CPDFAnnotationChange> undoStack = undoStacks.get(undoable);

        CPDFAnnotationChange change = null;
        if (undoStack != null) {
            try {
                change = undoStack.pop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (change == null) {
            return;
        }

        if (change.getOperation() == CPDFAnnotationChange.Operation.INSERT) {
            // Logging happens only with a listener set and attributes on the change.
            if (this.logListener != null && change.getAnnotationAttr() != null) {
                String log = "delete" + " [" + change.getAnnotationAttr().getType().toString() +
                        "] annotation , reason:" + "execute undo operator";
                logListener.onLog(log);
            }
            // Undoing an insertion deletes the annotation and stores a REMOVE for redo. The
            // deletion itself runs later on the view, while the record is pushed immediately.
            removeAnnotation(undoable, change.getAffectPageIndex());
            CPDFAnnotationChange redoChange = new CPDFAnnotationChange(
                    CPDFAnnotationChange.Operation.REMOVE,
                    change.getAffectPageIndex());
            redoChange.setAnnotIndex(change.getAnnotIndex());
            recordRedo(undoable, redoChange);
        } else if (change.getOperation() == CPDFAnnotationChange.Operation.REMOVE) {
            if (this.logListener != null && change.getAnnotationAttr() != null) {
                String log = "add" + " [" + change.getAnnotationAttr().getType().toString() +
                        "] annotation , reason:" + "execute undo operator";
                logListener.onLog(log);
            }
            // With true, the reinsertion's INSERT record goes to the redo side.
            reinsertAnnotation(undoable, change.getAffectPageIndex(),
                    change.getAnnotIndex(), true);
        } else {
            CPDFAnnotationChange redoChange = new CPDFAnnotationChange(
                    CPDFAnnotationChange.Operation.ATTRIBUTE,
                    change.getAffectPageIndex());
            redoChange.setAnnotIndex(change.getAnnotIndex());
            redoChange.setAnnotationAttr(undoable.getAnnotAttr());
            undoable.undo(change.getAnnotationAttr(), change.getAffectPageIndex(), false,
                    new UndoableAnnotation.UndoCallback() {
                        @Override
                        public void onAnnotationChanged(UndoableAnnotation newAnnotation,
                                                        CPDFAnnotationChange newChange) {
                            if (newAnnotation != null) {
                                replaceReference(undoable, newAnnotation);
                                recordRedo(newAnnotation, newChange);
                            } else {
                                recordRedo(undoable, redoChange);
                            }

                        }
                    });
        }

        // Drops the map entry once this annotation has no undo changes left.
        if (undoStack.size() == 0) {
            undoStacks.remove(undoable);
        }
    }

    /**
     * Entry point for new edits; it is ignored when disabled or given null. Any new edit discards
     * all redo history by clearing the maps and stack directly, so, unlike clearHistory, no
     * annotation is closed here. Only INSERT and REMOVE are logged.
     */
    public void recordChange(UndoableAnnotation change, CPDFAnnotationChange annotationChange) {
        if (change == null || annotationChange == null || !enabled) {
            return;
        }
        redoStacks.clear();
        redoStack.clear();
        if (annotationChange.getOperation() == CPDFAnnotationChange.Operation.INSERT
                || annotationChange.getOperation() ==
                CPDFAnnotationChange.Operation.REMOVE) {

            if (this.logListener != null && annotationChange.getAnnotationAttr() != null) {
                String log = null;
                if (annotationChange.getOperation() == CPDFAnnotationChange.Operation.INSERT) {
                    log = "add" + " [" + annotationChange.getAnnotationAttr().getType().toString() +
                            "] annotation , reason:" + "manual operation";
                } else if (annotationChange.getOperation() == CPDFAnnotationChange.Operation
                        .REMOVE) {
                    log = "remove" + " [" + annotationChange.getAnnotationAttr().getType().toString() +
                            "] annotation , reason:" + "manual operation";
                }
                logListener.onLog(log);
            }
        }
        recordUndo(change, annotationChange);
    }

    /**
     * Does nothing without a reader view. It reuses or creates the annotation's change stack,
     * pushes onto both it and the order stack, and posts the listener notification.
     */
    private void recordRedo(UndoableAnnotation change, CPDFAnnotationChange annotationChange) {
        if (readerView == null) {
            return;
        }

        Stack<CPDFAnnotationChange> redoStack = redoStacks.get(change);
        if (redoStack == null) {
            redoStack = new Stack<>();
        }
        redoStack.push(annotationChange);
        redoStacks.put(change, redoStack);
        this.redoStack.push(change);
        readerView.post(() -> {
            for (OnUndoHistoryChangeListener listener : historyListeners) {
                listener.onUndoHistoryChanged(this, annotationChange.getOperation(), change.getAnnotType());
            }
        });
    }

    /**
     * Same as recordRedo, but null annotations are skipped and the order stack is trimmed to
     * maxUndoStackSize.
     */
    private void recordUndo(UndoableAnnotation change, CPDFAnnotationChange annotationChange) {
        if (readerView == null) {
            return;
        }
        if (change == null) {
            return;
        }

        Stack<CPDFAnnotationChange> undoStack = undoStacks.get(change);
        if (undoStack == null) {
            undoStack = new Stack<>();
        }
        undoStack.push(annotationChange);
        undoStacks.put(change, undoStack);
        this.undoStack.push(change);
        // With a cap of 100, the 101st push removes index 0, the oldest entry. It also removes the
        // bottom record of that annotation's change stack and drops the map entry once that stack
        // is empty.
        if (this.undoStack.size() > maxUndoStackSize) {
            UndoableAnnotation oldest = this.undoStack.remove(0);
            Stack<CPDFAnnotationChange> oldestChanges = undoStacks.get(oldest);
            if (oldestChanges != null && !oldestChanges.isEmpty()) {
                oldestChanges.remove(0);
                if (oldestChanges.isEmpty()) {
                    undoStacks.remove(oldest);
                }
            }
        }
        readerView.post(() -> {
            for (OnUndoHistoryChangeListener listener : historyListeners) {
                listener.onUndoHistoryChanged(this, annotationChange.getOperation(), change.getAnnotType());
            }
        });
    }

    /**
     * Asks the page view whether each undo entry has a replacement and collects the replacements
     * by stack position. A second pass then swaps each one in. Every undo entry must be a
     * CPDFBaseAnnotImpl for these casts to succeed.
     */
    public void refreshDirtyAnnotations(CPDFPageView pageView){
        SparseArray<CPDFBaseAnnotImpl> dirtyAnnots = new SparseArray<>();
        CPDFBaseAnnotImpl dirtyAnnot;
        for(int i=0;i<undoStack.size();i++){
            dirtyAnnot = pageView.judgeDirtyAnnotation((CPDFBaseAnnotImpl) undoStack.get(i));
            if(dirtyAnnot != null){
                dirtyAnnots.append(i, dirtyAnnot);
            }
        }
        for(int i=0; i< dirtyAnnots.size(); i++){
            int key = dirtyAnnots.keyAt(i);
            CPDFBaseAnnotImpl newAnnot = dirtyAnnots.get(key);
            CPDFBaseAnnotImpl oldAnnot = (CPDFBaseAnnotImpl) undoStack.get(key);
            replaceReference(oldAnnot, newAnnot);
        }
    }

    /**
     * Each annotation in redo history gets close() once for every INSERT record among its changes,
     * and then its changes are cleared.
     */
    private void clearRedoStacks() {
        if(redoStack.size() != 0){
            for(UndoableAnnotation undoable : redoStack){
                Stack<CPDFAnnotationChange> changes = redoStacks.get(undoable);
                if(changes != null && changes.size() >0){
                    for(CPDFAnnotationChange change : changes){
                        if(change.getOperation() == CPDFAnnotationChange.Operation.INSERT){
                            undoable.close();
                        }
                    }
                    changes.clear();
                }
            }
        }
        redoStacks.clear();
        redoStack.clear();
    }

    private void reinsertAnnotation(final UndoableAnnotation undoable, final int pageIndex,
                                    final int annotIndex, final boolean recordUndo) {
        if (pageIndex < 0 && undoable == null) {
            return;
        }
        // wait for the page to be shown before touching its view
        int delayTime = 0;
        // Switches to the target page and waits 300 ms so its page view exists before getChild is
        // used. If the page is already shown, the task runs with no delay.
        if(readerView.getPageNum() != pageIndex){
            readerView.setDisplayPageIndex(pageIndex, false);
            delayTime = 300;
        }
        readerView.postDelayed(() -> {

            CPDFPageView pageView = (CPDFPageView) readerView.getChild(pageIndex);
            CPDFAnnotation annotation = ((CPDFBaseAnnotImpl) undoable).onGetAnnotation();
            // If the old annotation cannot be re-added, a new annotation of the same type is
            // created on the page with the old attributes. If creation fails, nothing is
            // reinserted or recorded.
            if(!annotation.addToPage()){
                CPDFPage page = readerView.getPDFDocument().pageAtIndex(pageIndex);
                CPDFAnnotation newAnnotation = page.addAnnot(annotation.getType());
                if(newAnnotation == null){
                    return;
                }
                newAnnotation.applyAnnotationAttr(annotation.getAnnotationAttr());
                newAnnotation.addToPage();
                annotation = newAnnotation;
            }
            boolean readd = false;
            // annotation isn't at the wanted annotIndex
            if (annotIndex != annotation.getAnnotIndexFromNative()) {
                // Restores the recorded stacking index. readd is then passed to addAnnotation so
                // the page view knows the annotation was moved.
                annotation.moveAnnotIndex(annotIndex);
                readd = true;
            }
            CPDFBaseAnnotImpl newAnnot = pageView.addAnnotation(annotation, false,
                    false, readd);
            CPDFAnnotationChange change = new CPDFAnnotationChange(
                    CPDFAnnotationChange.Operation.INSERT,
                    pageIndex);
            change.setAnnotIndex(annotIndex);
            // The page view returns a new wrapper. Both histories are pointed at it before the
            // INSERT is pushed, so later steps act on the live object.
            replaceReference(undoable, newAnnot);
            // True means this reinsertion is an undo, so its inverse goes to redo; false sends it
            // to undo.
            if (recordUndo) {
                recordRedo(newAnnot, change);
            } else {
                recordUndo(newAnnot, change);
            }

        }, delayTime);
    }

    /**
     * Records nothing; callers push the matching change themselves. It uses the same page switch
     * and 300 ms wait as reinsertAnnotation, then deletes the view and removes the annotation from
     * the page together with its replies.
     */
    private void removeAnnotation(final UndoableAnnotation undoable, final int pageIndex) {
        if (pageIndex < 0 && undoable == null) {
            return;
        }
        int deleyTime = 0;
        if(readerView.getPageNum() != pageIndex){
            readerView.setDisplayPageIndex(pageIndex, false);
            deleyTime = 300;
        }
        readerView.postDelayed(() -> {
            CPDFPageView pageView = (CPDFPageView) readerView.getChild(pageIndex);
            CPDFBaseAnnotImpl annotImpl = (CPDFBaseAnnotImpl) undoable;
            pageView.deleteAnnotation(annotImpl.onGetAnnotation());
            annotImpl.onGetAnnotation().removeFromPageIncludeReplyAnnot();
        }, deleyTime);
    }

    /**
     * An order-stack entry is swapped for newChange when its compare(newChange) returns true,
     * keeping its position. Change stacks stored under the old object are then moved under
     * newChange. For example, redo stack [A, B], where only A matches, becomes [newChange, B].
     */
    private void replaceReference(UndoableAnnotation change, UndoableAnnotation newChange) {
        ArrayList<Integer> arr = new ArrayList<>();
        for (int i = 0; i < redoStack.size(); i++) {
            if (redoStack.get(i) != null) {
                if (redoStack.get(i).compare(newChange)) {
                    arr.add(i);
                }
            }
        }
        for (Integer i : arr) {
            // Removing and inserting at the same index keeps the stack's size and order.
            redoStack.remove(i.intValue());
            redoStack.insertElementAt(newChange, i);
        }
        arr.clear();
        for (int i = 0; i < undoStack.size(); i++) {
            if (undoStack.get(i) != null) {
                if (undoStack.get(i).compare(newChange)) {
                    arr.add(i);
                }
            }
        }
        for (Integer i : arr) {
            undoStack.remove(i.intValue());
            undoStack.insertElementAt(newChange, i);
        }
        if (undoStacks.containsKey(change)) {
            Stack<CPDFAnnotationChange> stack = undoStacks.remove(change);
            undoStacks.put(newChange, stack);
        }
        if (redoStacks.containsKey(change)) {
            Stack<CPDFAnnotationChange> stack = redoStacks.remove(change);
            redoStacks.put(newChange, stack);
        }
    }
}
