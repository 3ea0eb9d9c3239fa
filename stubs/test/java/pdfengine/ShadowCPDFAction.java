/*
 * Stand-in for the absent native PDF engine: the natives of CPDFAction that a push button's action needs (its type,
 * named action and URI), kept in a PDFBox action dictionary under the action's handle.
 */
package pdfengine;

import com.bririzo.core.document.action.CPDFAction;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(value = CPDFAction.class, isInAndroidSdk = false)
public class ShadowCPDFAction {

    /** PDF action type (/S) by CPDFAction.ActionType id */
    private static final String[] TYPES = {null, "GoTo", "GoToR", "GoToE", "Launch", "Thread", "URI", "Sound", "Movie",
            "Hide", "Named", "SubmitForm", "ResetForm", "ImportData", "JavaScript", "SetOCGState", "Rendition", "Trans",
            "GoTo3DView"};

    /** Java class by CPDFAction.ActionType id (null: no class wraps it) */
    private static final String[] CLASSES = {null, "CPDFGoToAction", "CPDFGoToRAction", null, "CPDFLaunchAction", null,
            "CPDFUriAction", null, null, null, "CPDFNamedAction", "CPDFSubmitFormAction", "CPDFResetFormAction", null,
            "CPDFJSAction"};

    static COSDictionary dict(long actionPtr) {
        return Engine.get(actionPtr, COSDictionary.class);
    }

    /** A new handle and wrapper over an action dictionary (a copy, so the wrapper's changes stay its own), or null */
    static CPDFAction wrap(COSDictionary action) {
        COSName type = action == null ? null : action.getCOSName(COSName.S);
        for (int id = 1; type != null && id < CLASSES.length; id++) {
            if (CLASSES[id] != null && type.getName().equals(TYPES[id])) {
                COSDictionary copy = new COSDictionary(action);
                try {
                    Class<?> kind = Class.forName("com.bririzo.core.document.action." + CLASSES[id], true,
                            CPDFAction.class.getClassLoader());
                    return (CPDFAction) ReflectionHelpers.callConstructor(kind, ClassParameter.from(long.class, Engine.put(copy)));
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        }
        return null;
    }

    @Implementation
    protected long nativeInit() {
        COSDictionary action = new COSDictionary();
        action.setItem(COSName.TYPE, COSName.getPDFName("Action"));
        return Engine.put(action);
    }

    @Implementation
    protected boolean nativeClose(long actionPtr) {
        Engine.remove(actionPtr);
        return true;
    }

    @Implementation
    protected boolean nativeSetType(long actionPtr, int actionType) {
        COSDictionary action = dict(actionPtr);
        if (action == null || actionType <= 0 || actionType >= TYPES.length) {
            return false;
        }
        action.setItem(COSName.S, COSName.getPDFName(TYPES[actionType]));
        return true;
    }

    @Implementation
    protected int nativeGetType(long actionPtr) {
        COSDictionary action = dict(actionPtr);
        COSName type = action == null ? null : action.getCOSName(COSName.S);
        for (int id = 1; type != null && id < TYPES.length; id++) {
            if (type.getName().equals(TYPES[id])) {
                return id;
            }
        }
        return 0;
    }

    @Implementation
    protected String nativeGetNamedAction(long actionPtr) {
        COSDictionary action = dict(actionPtr);
        return action == null || action.getCOSName(COSName.N) == null ? null : action.getCOSName(COSName.N).getName();
    }

    @Implementation
    protected boolean nativeSetNamedAction(long actionPtr, String namedAction) {
        COSDictionary action = dict(actionPtr);
        if (action == null || namedAction == null) {
            return false;
        }
        action.setItem(COSName.N, COSName.getPDFName(namedAction));
        return true;
    }

    @Implementation
    protected String nativeGetUriPath(long actionPtr) {
        COSDictionary action = dict(actionPtr);
        return action == null ? null : action.getString(COSName.URI);
    }

    @Implementation
    protected boolean nativeSetUriPath(long actionPtr, String uri) {
        COSDictionary action = dict(actionPtr);
        if (action == null || uri == null) {
            return false;
        }
        action.setString(COSName.URI, uri);
        return true;
    }
}
