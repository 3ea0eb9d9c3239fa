/*
 * Models one node of an outline tree, pairing a native outline handle with the native document
 * handle and caching parent, children and depth in Java. Title, destination and action are fetched
 * from native code on first request and cached. Setters write natively first and update the cache
 * only on success. moveOutline and moveTo change only the Java lists, while insertChildAtIndex and
 * removeFromParent go through native code. release frees a node and, recursively, its cached
 * children.
 */
package com.bririzo.core.document;

import android.text.TextUtils;

import com.bririzo.core.document.action.CPDFAction;

import java.util.ArrayList;

public class CPDFOutline {

    /**
     * Both handles must be non-zero for document-level calls; release sets both to 0, after which
     * those calls return false or null.
     */
    private long documentPtr;
    private long outlinePtr;
    private CPDFOutline parent;
    private ArrayList<CPDFOutline> childList = new ArrayList<>();
    /**
     * Depth in the cached tree: 0 unless a parent sets it, which gives each child the parent's
     * level plus 1.
     */
    private int level = 0;
    private String title;
    private CPDFDestination destination;
    private CPDFAction action;

    /**
     * Free-form label kept only in Java and never sent to native code; starts empty.
     */
    private String tag = "";

    private CPDFOutline(long document, long outline) {
        this.documentPtr = document;
        this.outlinePtr = outline;
    }

    /**
     * Builds a new array each call, so changing the array leaves the tree unchanged.
     */
    public CPDFOutline[] getChildList() {
        CPDFOutline[] childs = new CPDFOutline[childList.size()];
        return childList.toArray(childs);
    }

    public CPDFOutline getChildAt(int index) {
        if (index < 0 || index >= childList.size()) {
            return null;
        }
        return childList.get(index);
    }

    public int getLevel() {
        return level;
    }

    /**
     * Because the cache test is isEmpty, a title that is empty in the document is fetched again on
     * every call; after release this returns null.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title) && outlinePtr != 0) {
            title = nativeGetTitle(outlinePtr);
        }
        return title;
    }

    public boolean setTitle(String title) {
        if (outlinePtr == 0) {
            return false;
        }
        boolean result = nativeSetTitle(outlinePtr, title);
        if (result) {
            this.title = title;
        }
        return result;
    }

    public CPDFDestination getDestination() {
        if (destination == null && outlinePtr != 0 && documentPtr != 0) {
            destination = nativeGetDestination(documentPtr, outlinePtr);
        }
        return destination;
    }

    public boolean setDestination(CPDFDestination dest) {
        if (outlinePtr == 0 || documentPtr == 0) {
            return false;
        }
        // The cache changes only when the native write succeeds, so a failed set keeps the
        // previous destination.
        boolean result = nativeSetDestination(documentPtr, outlinePtr, dest);
        if (result) {
            this.destination = dest;
        }
        return result;
    }

    public CPDFAction getAction() {
        if (action == null && outlinePtr != 0 && documentPtr != 0) {
            action = nativeGetAction(documentPtr, outlinePtr);
        }
        return action;
    }

    public boolean setAction(CPDFAction action) {
        if (outlinePtr == 0 || documentPtr == 0) {
            return false;
        }
        boolean result = nativeSetAction(documentPtr, outlinePtr, action);
        if (result) {
            this.action = action;
        }
        return result;
    }

    public CPDFOutline getParent() {
        return parent;
    }

    public boolean removeFromParent() {
        if (outlinePtr == 0 || documentPtr == 0) {
            return false;
        }
        // On success the node and its cached descendants are released, so its handles become 0 and
        // later calls on it return false or null.
        boolean result = nativeRemoveFromParent(documentPtr, outlinePtr);
        if (result) {
            if (parent != null) parent.childList.remove(this);
            release();
        }
        return result;
    }

    public CPDFOutline insertChildAtIndex(int index) {
        if (outlinePtr == 0 || documentPtr == 0) {
            return null;
        }
        // index must lie between 0 and the current child count: the native insert runs first, then
        // ArrayList.add throws IndexOutOfBoundsException outside that range. E.g. with three
        // children, index 3 appends.
        CPDFOutline newOutline =  nativeInsertChildAtIndex(documentPtr, outlinePtr, index);
        if (newOutline != null) {
            newOutline.level = this.level + 1;
            newOutline.parent = this;
            childList.add(index, newOutline);
        }
        return newOutline;
    }

    /**
     * Moves the given Outline from its parent into this Outline's children at the given index.
     */
    public boolean moveOutline(CPDFOutline outline, int index) {
        if (outlinePtr == 0 || documentPtr == 0) {
            return false;
        }

        if (outline == null) {
            return false;
        }
        if (index < 0) {
            return false;
        }
        if (outline.parent == null) {
            return false;
        }
        // Removal comes before insertion, so when the node already belongs to this parent, index
        // counts positions in the shortened list: children A, B, C with moveOutline(A, 2) give B,
        // C, A. An index above that size makes add throw after the removal.
        outline.parent.childList.remove(outline);
        outline.updateLevel(this.level + 1);
        outline.parent = this;
        this.childList.add(index, outline);
        return true;
    }

    /**
     * Move the current Outline to the specified Outline.
     */
    public boolean moveTo(CPDFOutline newParentOutline, int index) {
        if (outlinePtr == 0 || documentPtr == 0) {
            return false;
        }

        if (newParentOutline == null) {
            return false;
        }
        if (index < 0) {
            return false;
        }
        if (this.parent == null) {
            return false;
        }
        // Same Java-only rearrangement as moveOutline, seen from the moving node;
        // newParentOutline's handles are not checked.
        CPDFOutline fromOutline = this;
        CPDFOutline toOutline = newParentOutline;
        fromOutline.parent.childList.remove(fromOutline);
        fromOutline.updateLevel(toOutline.level + 1);
        fromOutline.parent = toOutline;
        toOutline.childList.add(index, fromOutline);
        return true;
    }

    public boolean release() {
        // If the native release fails, nothing is cleared and the node stays usable.
        if (!nativeRelease(this.outlinePtr)) {
            return false;
        }
        this.outlinePtr = 0L;
        this.documentPtr = 0L;
        this.title = null;
        this.destination = null;
        if (this.action != null) {
            this.action.close();
            this.action = null;
        }
        this.parent = null;
        // Children are released depth first; the first failing child stops the loop, leaving later
        // children and childList as they were.
        for (CPDFOutline child : childList) {
            if (!child.release()) {
                return false;
            }
        }
        this.childList.clear();
        return true;
    }

    private void updateLevel(int newLevel) {
        this.level = newLevel;
        for (CPDFOutline child : childList) {
            child.updateLevel(newLevel + 1);
        }
    }

    private void addChild(CPDFOutline child) {
        if (child != null) {
            child.level = this.level + 1;
            child.parent = this;
            this.childList.add(child);
        }
    }


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Prints only cached values and never triggers a native fetch, so title and destination
        // show null until their getters have run.
        return "TPDFOutline{" +
                "level=" + level +
                ", title='" + title + '\'' +
                ", destination=" + (destination == null ? null : destination.toString()) +
                '}';
    }

    // native method.
    private native String nativeGetTitle(long outline);
    private native boolean nativeSetTitle(long outline, String title);
    private native CPDFDestination nativeGetDestination(long document, long outline);
    private native boolean nativeSetDestination(long document, long outline, CPDFDestination destination);
    private native CPDFAction nativeGetAction(long document, long outline);
    private native boolean nativeSetAction(long document, long outline, CPDFAction action);
    private native boolean nativeRemoveFromParent(long document, long outlinePtr);
    private native CPDFOutline nativeInsertChildAtIndex(long document, long outline, int index);
    private native boolean nativeRelease(long outline);
}
