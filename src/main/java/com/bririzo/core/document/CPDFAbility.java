/*
 * Maps each licensable PDF feature to a packed 32-bit id and asks native code whether that feature
 * is granted. Each id packs a module code in the top byte, a feature-group code in the next byte
 * and a one-bit feature flag in the low 16 bits. The private static fields build those ids, and
 * the Ability enum carries them. checkAbility passes one id to the native check, and
 * checkLicenseAllAbility runs that check for every enum constant and returns the results as a map.
 */
package com.bririzo.core.document;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * CPDFAbility License corresponds to the feature permissions license.
 * </p>
 * Description：CPDFAbility
 */
public class CPDFAbility {

    /**
     * Bit position of the module code, which occupies bits 24 to 31 of every ability id.
     */
    private static int PSO_MODULE_OFFSET = 24;
    /**
     * Bit position of the feature-group code, which occupies bits 16 to 23 and leaves the low 16
     * bits for per-feature flags.
     */
    private static int PSO_MODULE_SUB_TYPE_OFFSET = 16;

    private static int PSO_MODULE_PDF = 0x01;

    /**
     * Module marker shared by every id below: 0x01 << 24 = 0x01000000.
     */
    private static int PSO_MODULE_PDF_FLAG = PSO_MODULE_PDF << PSO_MODULE_OFFSET;

    /**
     * Group codes are small integers shifted into bits 16 to 23, not single bits. Form (3) shares
     * bits with viewer (1) and annotation (2), so a group is told apart by the whole byte value:
     * annotation is 0x00020000 and form is 0x00030000.
     */
    private static int PSO_MODULE_PDF_VIEWER_TYPE = 1 << PSO_MODULE_SUB_TYPE_OFFSET;
    private static int PSO_MODULE_PDF_ANNOT_TYPE = 2 << PSO_MODULE_SUB_TYPE_OFFSET;
    private static int PSO_MODULE_PDF_EDITOR_TYPE = 4 << PSO_MODULE_SUB_TYPE_OFFSET;
    private static int PSO_MODULE_PDF_FORM_TYPE = 3 << PSO_MODULE_SUB_TYPE_OFFSET;
    private static int PSO_MODULE_PDF_SECURITY_TYPE = 5 << PSO_MODULE_SUB_TYPE_OFFSET;
    private static int PSO_MODULE_PDF_EDIT_TYPE = 6 << PSO_MODULE_SUB_TYPE_OFFSET;
    private static int PSO_MODULE_PDF_CONVERSION_PDFA_TYPE = 7 << PSO_MODULE_SUB_TYPE_OFFSET;
    private static int PSO_MODULE_PDF_COMPARE_TYPE = 8 << PSO_MODULE_SUB_TYPE_OFFSET;
    private static int PSO_MODULE_PDF_SIGNATURE_TYPE = 9 << PSO_MODULE_SUB_TYPE_OFFSET;

    /**
     * Each id is module | group | flag, so outline is 0x01000000 | 0x00010000 | 0x01 = 0x01010001.
     * Within a group every flag is a distinct power of two, so no two ids are equal.
     */
    private static int PSO_PDF_VIEWER_OUTLINE = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_VIEWER_TYPE | 0x01;
    private static int PSO_PDF_VIEWER_BOOKMARK = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_VIEWER_TYPE | 0x02;
    private static int PSO_PDF_VIEWER_RENDER = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_VIEWER_TYPE | 0x04;
    private static int PSO_PDF_VIEWER_SEARCH = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_VIEWER_TYPE | 0x08;

    /**
     * Annotation ids use flags 0x01 through 0x800 in bits 0 to 11; ink, for example, is 0x01000000
     * | 0x00020000 | 0x80 = 0x01020080.
     */
    private static int PSO_PDF_ANNOT_NOTE = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x01;
    private static int PSO_PDF_ANNOT_LINK = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x02;
    private static int PSO_PDF_ANNOT_FREETEXT = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x04;
    private static int PSO_PDF_ANNOT_SHAPE = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x08;
    private static int PSO_PDF_ANNOT_MARKUP = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x10;
    private static int PSO_PDF_ANNOT_STAMPS = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x20;
    private static int PSO_PDF_ANNOT_STAMPC = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x40;
    private static int PSO_PDF_ANNOT_INK = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x80;
    private static int PSO_PDF_ANNOT_SOUND = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x100;
    private static int PSO_PDF_ANNOT_DELETE = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x200;
    private static int PSO_PDF_ANNOT_FLATTEN = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x400;

    private static int PSO_PDF_ANNOT_XFDF = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_ANNOT_TYPE | 0x800;

    /**
     * Groups with few features reuse the same low flags: form is 0x01030001 and page editing is
     * 0x01040001, differing only in the group byte.
     */
    private static int PSO_PDF_FORM = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_FORM_TYPE | 0x01;
    private static int PSO_PDF_FORM_FILL = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_FORM_TYPE | 0x02;

    private static int PSO_PDF_EDITOR_PAGE = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_EDITOR_TYPE | 0x01;
    private static int PSO_PDF_EDITOR_EXTRACT = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_EDITOR_TYPE | 0x02;
    private static int PSO_PDF_EDITOR_INFO = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_EDITOR_TYPE | 0x04;
    private static int PSO_PDF_EDITOR_CONVERT = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_EDITOR_TYPE | 0x08;

    private static int PSO_PDF_SECURITY_ENCRYPT = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_SECURITY_TYPE | 0x01;
    private static int PSO_PDF_SECURITY_DECRYPT = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_SECURITY_TYPE | 0x02;
    private static int PSO_PDF_SECURITY_WATERMARK = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_SECURITY_TYPE | 0x04;
    private static int PSO_PDF_SECURITY_REDACTION = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_SECURITY_TYPE | 0x08;
    private static int PSO_PDF_SECURITY_HEADER_FOOTER = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_SECURITY_TYPE | 0x10;
    private static int PSO_PDF_SECURITY_BATES = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_SECURITY_TYPE | 0x20;
    private static int PSO_PDF_SECURITY_BACKGROUND = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_SECURITY_TYPE | 0x40;
    private static int PSO_PDF_EDIT_TEXT = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_EDIT_TYPE | 0x01;
    private static int PSO_PDF_EDIT_IMAGE = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_EDIT_TYPE | 0x02;
    /**
     * Single-feature groups use flag 0x01, giving 0x01070001, 0x01080001 and 0x01090001 for PDF/A
     * conversion, compare and signature.
     */
    private static int PSO_PDF_CONVERSION_PDFA = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_CONVERSION_PDFA_TYPE | 0x01;
    private static int PSO_PDF_COMPARE = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_COMPARE_TYPE | 0x01;
    private static int PSO_PDF_SIGNATURE = PSO_MODULE_PDF_FLAG | PSO_MODULE_PDF_SIGNATURE_TYPE | 0x01;

    /**
     * Public names for the packed ids above. The constant's id is the exact value handed to the
     * native check, so changing an id changes which permission is queried.
     */
    public enum Ability {
        VIEWER_OUTLINE(PSO_PDF_VIEWER_OUTLINE),
        VIEWER_BOOKMARK(PSO_PDF_VIEWER_BOOKMARK),
        VIEWER_RENDER(PSO_PDF_VIEWER_RENDER),
        VIEWER_SEARCH(PSO_PDF_VIEWER_SEARCH),
        ANNOT_NOTE(PSO_PDF_ANNOT_NOTE),
        ANNOT_LINK(PSO_PDF_ANNOT_LINK),
        ANNOT_FREETEXT(PSO_PDF_ANNOT_FREETEXT),
        ANNOT_SHAPE(PSO_PDF_ANNOT_SHAPE),
        ANNOT_MARKUP(PSO_PDF_ANNOT_MARKUP),
        ANNOT_STAMP_S(PSO_PDF_ANNOT_STAMPS),
        ANNOT_STAMP_C(PSO_PDF_ANNOT_STAMPC),
        ANNOT_INK(PSO_PDF_ANNOT_INK),
        ANNOT_SOUND(PSO_PDF_ANNOT_SOUND),
        ANNOT_DELETE(PSO_PDF_ANNOT_DELETE),
        ANNOT_FLATTEN(PSO_PDF_ANNOT_FLATTEN),
        ANNOT_XFDF(PSO_PDF_ANNOT_XFDF),
        FORM(PSO_PDF_FORM),
        FORM_FILL(PSO_PDF_FORM_FILL),
        EDITOR_PAGE(PSO_PDF_EDITOR_PAGE),
        EDITOR_EXTRACT(PSO_PDF_EDITOR_EXTRACT),
        EDITOR_INFO(PSO_PDF_EDITOR_INFO),
        EDITOR_CONVERT(PSO_PDF_EDITOR_CONVERT),
        SECURITY_ENCRYPT(PSO_PDF_SECURITY_ENCRYPT),
        SECURITY_DECRYPT(PSO_PDF_SECURITY_DECRYPT),
        SECURITY_WATERMARK(PSO_PDF_SECURITY_WATERMARK),
        SECURITY_REDACTION(PSO_PDF_SECURITY_REDACTION),
        SECURITY_HEADERFOOTER(PSO_PDF_SECURITY_HEADER_FOOTER),
        SECURITY_BATES(PSO_PDF_SECURITY_BATES),
        SECURITY_BACKGROUND(PSO_PDF_SECURITY_BACKGROUND),
        EDIT_TEXT(PSO_PDF_EDIT_TEXT),
        EDIT_IMAGE(PSO_PDF_EDIT_IMAGE),
        CONVERSION_PDFA(PSO_PDF_CONVERSION_PDFA),
        COMPARE(PSO_PDF_COMPARE),
        SIGNATURE(PSO_PDF_SIGNATURE);

        private final int id;

        Ability(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Native check keyed by the packed id; reports whether the feature with that id is granted.
     */
    private static native boolean nativeCheckAbility(int ability);

    /**
     * A null ability throws NullPointerException, because getId is called before the native call.
     */
    public static boolean checkAbility(Ability ability) {
        return nativeCheckAbility(ability.getId());
    }

    /**
     * Makes one native check per enum constant, 34 in all, and stores each result. The map is a
     * HashMap, so its iteration order does not follow declaration order.
     */
    public static Map<Ability, Boolean> checkLicenseAllAbility() {
        Ability[] abilities = Ability.values();
        if (abilities == null) {
            return null;
        }
        Map<Ability, Boolean> abilityMap = new HashMap<>();
        for (Ability ability : abilities) {
            boolean checkValue = checkAbility(ability);
            abilityMap.put(ability, checkValue);
            // Every result, granted or not, is written to the Android log at error level under the
            // tag CPDFAbility.
            Log.e("CPDFAbility", "License:" + ability.name() + ":" + checkValue);
        }

        return abilityMap;
    }
}
