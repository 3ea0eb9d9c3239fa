/*
 * Stand-in for the absent native PDF engine: the natives of CPDFWidgetItems (combo and list boxes): the options are
 * the field's /Opt pairs [value, text], the selection its /V.
 */
package pdfengine;

import com.bririzo.core.annotation.form.CPDFWidgetItem;
import com.bririzo.core.annotation.form.CPDFWidgetItems;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CPDFWidgetItems.class, isInAndroidSdk = false)
public class ShadowCPDFWidgetItems extends ShadowCPDFWidget {

    private static final int MULTI_SELECT = 1 << 21;

    /** The field dictionary of a widget: the widget itself or the parent that holds /FT */
    private static COSDictionary field(long annotPtr) {
        COSDictionary dict = dict(annotPtr);
        while (dict != null && dict.getCOSName(FT) == null && dict.getCOSDictionary(COSName.PARENT) != null) {
            dict = dict.getCOSDictionary(COSName.PARENT);
        }
        return dict;
    }

    private static void changed(long annotPtr) {
        Engine.Annot annot = annot(annotPtr);
        if (annot != null) {
            annot.page.doc.dirty = true;
        }
    }

    private static COSArray options(long annotPtr, boolean create) {
        COSDictionary field = field(annotPtr);
        COSArray options = field == null ? null : field.getCOSArray(COSName.OPT);
        if (options == null && field != null && create) {
            options = new COSArray();
            field.setItem(COSName.OPT, options);
        }
        return options;
    }

    private static CPDFWidgetItem item(COSBase option) {
        if (option instanceof COSArray && ((COSArray) option).size() >= 2) {
            COSArray pair = (COSArray) option;
            return new CPDFWidgetItem(pair.getString(0), pair.getString(1));
        }
        String text = option instanceof COSString ? ((COSString) option).getString() : null;
        return new CPDFWidgetItem(text, text);
    }

    @Implementation
    protected CPDFWidgetItem[] nativeLoadWidgetItems(long annotationPtr) {
        COSArray options = options(annotationPtr, false);
        if (options == null) {
            return null;
        }
        CPDFWidgetItem[] items = new CPDFWidgetItem[options.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = item(options.getObject(i));
        }
        return items;
    }

    @Implementation
    protected int nativeGetItemCount(long annotationPtr) {
        COSArray options = options(annotationPtr, false);
        return options == null ? 0 : options.size();
    }

    @Implementation
    protected CPDFWidgetItem nativeGetItemByIndex(long annotationPtr, int index) {
        COSArray options = options(annotationPtr, false);
        return options == null || index < 0 || index >= options.size() ? null : item(options.getObject(index));
    }

    @Implementation
    protected CPDFWidgetItem nativeGetSelectedItem(long annotationPtr) {
        COSDictionary field = field(annotationPtr);
        COSArray options = options(annotationPtr, false);
        String value = field == null ? null : field.getString(COSName.V);
        for (int i = 0; options != null && value != null && i < options.size(); i++) {
            CPDFWidgetItem item = item(options.getObject(i));
            if (value.equals(item.value)) {
                return item;
            }
        }
        return null;
    }

    @Implementation
    protected boolean nativeSelectItem(long annotationPtr, int index) {
        COSDictionary field = field(annotationPtr);
        COSArray options = options(annotationPtr, false);
        if (field == null || options == null || index < 0 || index >= options.size()) {
            return false;
        }
        field.setString(COSName.V, item(options.getObject(index)).value);
        changed(annotationPtr);
        return true;
    }

    @Implementation
    protected boolean nativeIsMultiSelectListBox(long annotationPtr) {
        COSDictionary field = field(annotationPtr);
        return field != null && (field.getInt(COSName.FF, 0) & MULTI_SELECT) != 0;
    }

    @Implementation
    protected boolean nativeAddOptionItem(long annotationPtr, int index, String itemString, String value) {
        COSArray options = options(annotationPtr, true);
        if (options == null || index < 0 || index > options.size()) {
            return false;
        }
        COSArray pair = new COSArray();
        pair.add(new COSString(value));
        pair.add(new COSString(itemString));
        options.add(index, pair);
        changed(annotationPtr);
        return true;
    }

    @Implementation
    protected boolean nativeRemoveOptionItem(long annotationPtr, int index) {
        COSArray options = options(annotationPtr, false);
        if (options == null || index < 0 || index >= options.size()) {
            return false;
        }
        options.remove(index);
        changed(annotationPtr);
        return true;
    }

    @Implementation
    protected boolean nativeResetForm(long annotationPtr) {
        COSDictionary field = field(annotationPtr);
        if (field == null) {
            return false;
        }
        field.removeItem(COSName.V);
        changed(annotationPtr);
        return true;
    }
}
