/*
 * Maps each concrete annotation class to two classes: an implementation class (a subtype of
 * CPDFBaseAnnotImpl) and an attach helper class (an IAnnotAttachHelper). The constructor fills
 * both tables with the built-in pairs, and registAttachHelper and registImpl add or replace pairs
 * afterwards, rejecting abstract classes and interfaces first. getAnnotImpl and
 * getAnnotAttachHelper read the tables back and hand out Class objects rather than instances, so
 * the caller creates the objects. A lookup only matches the exact class used as the key, and any
 * class not in a table gives null.
 */
package com.bririzo.ui.proxy;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFCircleAnnotation;
import com.bririzo.core.annotation.CPDFFreetextAnnotation;
import com.bririzo.core.annotation.CPDFHighlightAnnotation;
import com.bririzo.core.annotation.CPDFInkAnnotation;
import com.bririzo.core.annotation.CPDFLineAnnotation;
import com.bririzo.core.annotation.CPDFLinkAnnotation;
import com.bririzo.core.annotation.CPDFMovieAnnotation;
import com.bririzo.core.annotation.CPDFRedactAnnotation;
import com.bririzo.core.annotation.CPDFSoundAnnotation;
import com.bririzo.core.annotation.CPDFSquareAnnotation;
import com.bririzo.core.annotation.CPDFSquigglyAnnotation;
import com.bririzo.core.annotation.CPDFStampAnnotation;
import com.bririzo.core.annotation.CPDFStrikeoutAnnotation;
import com.bririzo.core.annotation.CPDFUnderlineAnnotation;
import com.bririzo.core.annotation.form.CPDFCheckboxWidget;
import com.bririzo.core.annotation.form.CPDFComboboxWidget;
import com.bririzo.core.annotation.form.CPDFListboxWidget;
import com.bririzo.core.annotation.form.CPDFPushbuttonWidget;
import com.bririzo.core.annotation.form.CPDFRadiobuttonWidget;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.annotation.form.CPDFTextWidget;
import com.bririzo.core.annotation.form.CPDFUnkownWidget;
import com.bririzo.ui.proxy.attach.CPDFCircleAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFFreetextAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFHighlightAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFInkAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFLineAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFLinkAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFRedactAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFSoundAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFSquareAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFSquigglyAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFStampAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFStrikeoutAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFUnderlineAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.IAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.form.CPDFCheckboxWidgetAttachHelper;
import com.bririzo.ui.proxy.attach.form.CPDFComboboxWidgetAttachHelper;
import com.bririzo.ui.proxy.attach.form.CPDFListboxWidgetAttachHelper;
import com.bririzo.ui.proxy.attach.form.CPDFPushButtonWidgetAttachHelper;
import com.bririzo.ui.proxy.attach.form.CPDFRadiobuttonWidgetAttachHelper;
import com.bririzo.ui.proxy.attach.form.CPDFSignatureWidgetAttachHelper;
import com.bririzo.ui.proxy.attach.form.CPDFTextFieldWidgetAttachHelper;
import com.bririzo.ui.proxy.attach.form.CPDFUnkownWidgetAttachHelper;
import com.bririzo.ui.proxy.form.CPDFCheckboxWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFComboboxWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFListboxWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFPushbuttonWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFRadiobuttonWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFSignatureWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFTextWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFUnkownWidgetImpl;

import java.lang.reflect.Modifier;
import java.util.HashMap;

public class CPDFAnnotImplRegistry {

    /**
     * Keyed by the exact annotation class, since Class objects compare by identity in a HashMap; a
     * subclass of a registered annotation finds nothing unless it is registered itself.
     */
    private HashMap<Class<? extends CPDFAnnotation>,Class<? extends CPDFBaseAnnotImpl>> annotRenderStrategy;
    /**
     * Kept apart from the implementation table, so an annotation can have an implementation
     * without a helper; after construction the two tables hold 22 and 21 entries.
     */
    private HashMap<Class<? extends CPDFAnnotation>,Class<? extends IAnnotAttachHelper>> annotAttachHelperStrategy;

    /**
     * Insertion order does not matter because each key is put once; a later put for the same key,
     * including one made through the regist methods, replaces the earlier value.
     */
    public CPDFAnnotImplRegistry() {
        annotRenderStrategy = new HashMap<>();
        annotAttachHelperStrategy = new HashMap<>();

        annotRenderStrategy.put(CPDFSquareAnnotation.class,CPDFSquareAnnotImpl.class);
        annotRenderStrategy.put(CPDFCircleAnnotation.class, CPDFCircleAnnotImpl.class);
        annotRenderStrategy.put(CPDFLineAnnotation.class, CPDFLineAnnotImpl.class);
        annotRenderStrategy.put(CPDFHighlightAnnotation.class,CPDFHighlightAnnotImpl.class);
        annotRenderStrategy.put(CPDFStrikeoutAnnotation.class, CPDFStrikeoutAnnotImpl.class);
        annotRenderStrategy.put(CPDFUnderlineAnnotation.class,CPDFUnderlineAnnotImpl.class);
        annotRenderStrategy.put(CPDFSquigglyAnnotation.class,CPDFSquigglyAnnotImpl.class);
        annotRenderStrategy.put(CPDFFreetextAnnotation.class,CPDFFreetextAnnotImpl.class);
        annotRenderStrategy.put(CPDFLinkAnnotation.class, CPDFLinkAnnotImpl.class);
        annotRenderStrategy.put(CPDFInkAnnotation.class, CPDFInkAnnotImpl.class);

        annotRenderStrategy.put(CPDFStampAnnotation.class, CPDFStampAnnotImpl.class);
        annotRenderStrategy.put(CPDFSoundAnnotation.class, CPDFSoundAnnotImpl.class);
        // CPDFMovieAnnotation is the one built-in type with an implementation but no attach
        // helper, so getAnnotAttachHelper returns null for it.
        annotRenderStrategy.put(CPDFMovieAnnotation.class, CPDFMovieAnnotImpl.class);
        // Form widgets live in the same table as plain annotations, so one getAnnotImpl lookup
        // covers both kinds; the widget implementation classes come from the form sub-package.
        annotRenderStrategy.put(CPDFCheckboxWidget.class, CPDFCheckboxWidgetImpl.class);
        annotRenderStrategy.put(CPDFComboboxWidget.class, CPDFComboboxWidgetImpl.class);
        annotRenderStrategy.put(CPDFListboxWidget.class, CPDFListboxWidgetImpl.class);
        annotRenderStrategy.put(CPDFPushbuttonWidget.class, CPDFPushbuttonWidgetImpl.class);
        annotRenderStrategy.put(CPDFRadiobuttonWidget.class, CPDFRadiobuttonWidgetImpl.class);
        annotRenderStrategy.put(CPDFSignatureWidget.class, CPDFSignatureWidgetImpl.class);
        annotRenderStrategy.put(CPDFTextWidget.class, CPDFTextWidgetImpl.class);
        annotRenderStrategy.put(CPDFRedactAnnotation.class,CPDFRedactAnnotImpl.class);
        // The unknown-widget entry gives widgets of no specific kind an implementation, as long as
        // their runtime class is exactly CPDFUnkownWidget.
        annotRenderStrategy.put(CPDFUnkownWidget.class, CPDFUnkownWidgetImpl.class);

        annotAttachHelperStrategy.put(CPDFCircleAnnotation.class,CPDFCircleAnnotAttachHelper.class);
        annotAttachHelperStrategy.put(CPDFFreetextAnnotation.class,CPDFFreetextAnnotAttachHelper.class);
        annotAttachHelperStrategy.put(CPDFHighlightAnnotation.class,CPDFHighlightAnnotAttachHelper.class);
        annotAttachHelperStrategy.put(CPDFInkAnnotation.class,CPDFInkAnnotAttachHelper.class);
        annotAttachHelperStrategy.put(CPDFLineAnnotation.class,CPDFLineAnnotAttachHelper.class);

        annotAttachHelperStrategy.put(CPDFSquareAnnotation.class,CPDFSquareAnnotAttachHelper.class);
        annotAttachHelperStrategy.put(CPDFSquigglyAnnotation.class,CPDFSquigglyAnnotAttachHelper.class);
        annotAttachHelperStrategy.put(CPDFStampAnnotation.class,CPDFStampAnnotAttachHelper.class);
        annotAttachHelperStrategy.put(CPDFStrikeoutAnnotation.class,CPDFStrikeoutAnnotAttachHelper.class);
        annotAttachHelperStrategy.put(CPDFUnderlineAnnotation.class,CPDFUnderlineAnnotAttachHelper.class);

        annotAttachHelperStrategy.put(CPDFLinkAnnotation.class,CPDFLinkAnnotAttachHelper.class);
        annotAttachHelperStrategy.put(CPDFSoundAnnotation.class,CPDFSoundAnnotAttachHelper.class);

        // Widget helpers come from the attach.form sub-package and pair one to one with the widget
        // keys registered for implementations above.
        annotAttachHelperStrategy.put(CPDFCheckboxWidget.class,CPDFCheckboxWidgetAttachHelper.class);
        annotAttachHelperStrategy.put(CPDFRadiobuttonWidget.class,CPDFRadiobuttonWidgetAttachHelper.class);
        annotAttachHelperStrategy.put(CPDFTextWidget.class,CPDFTextFieldWidgetAttachHelper.class);
        annotAttachHelperStrategy.put(CPDFSignatureWidget.class,CPDFSignatureWidgetAttachHelper.class);
        annotAttachHelperStrategy.put(CPDFListboxWidget.class,CPDFListboxWidgetAttachHelper.class);
        annotAttachHelperStrategy.put(CPDFComboboxWidget.class,CPDFComboboxWidgetAttachHelper.class);
        annotAttachHelperStrategy.put(CPDFPushbuttonWidget.class,CPDFPushButtonWidgetAttachHelper.class);

        annotAttachHelperStrategy.put(CPDFRedactAnnotation.class,CPDFRedactAnnotAttachHelper.class);
        annotAttachHelperStrategy.put(CPDFUnkownWidget.class,CPDFUnkownWidgetAttachHelper.class);
    }

    /**
     * Returns the helper class registered for exactly this annotation class, or null when none is
     * registered, for example for CPDFMovieAnnotation or a subclass of a registered type.
     */
    public Class<? extends IAnnotAttachHelper> getAnnotAttachHelper(Class<? extends CPDFAnnotation> annotClass){
        return annotAttachHelperStrategy.get(annotClass);
    }

    /**
     * Returns the implementation class for exactly this annotation class, or null when it is
     * unmapped, so callers need to handle the null case before creating anything.
     */
    public Class<? extends CPDFBaseAnnotImpl> getAnnotImpl(Class<? extends CPDFAnnotation> annotClass){
        return annotRenderStrategy.get(annotClass);
    }
    
    /**
     * @param annotClass the specified annotation
     * @param helperClass the regist AttachHelper class
     */
    public CPDFAnnotImplRegistry registAttachHelper(Class<? extends CPDFAnnotation> annotClass, Class<? extends IAnnotAttachHelper> helperClass){
        // A null annotClass throws NullPointerException here, before any table change; the
        // annotation class is checked before the helper, so when both are invalid the message
        // names annotClass.
        if (Modifier.isAbstract(annotClass.getModifiers()) || annotClass.isInterface()) {
            throw new IllegalArgumentException("The annotClass cannot be an abstract class or an interface");
        }
        
        // Only concrete helpers are accepted, which lets a later caller create an instance from
        // the returned class without failing on an abstract type.
        if (Modifier.isAbstract(helperClass.getModifiers()) || helperClass.isInterface()) {
            throw new IllegalArgumentException("The attachHelper cannot be an abstract class or an interface");
        }
        
        // Both checks have passed at this point, so a rejected call never leaves a partial entry;
        // this put replaces a built-in helper if one exists, and returning this allows chained
        // calls such as registAttachHelper(A, H).registImpl(A, I).
        annotAttachHelperStrategy.put(annotClass, helperClass);
        return this;
    }
    
    /**
     * @param dest the specified annotation
     * @param render the specified impl
     */
    public CPDFAnnotImplRegistry registImpl(Class<? extends CPDFAnnotation> dest, Class<? extends CPDFAnnotImpl> render){
        // Same checks as registAttachHelper: a null dest or render fails with
        // NullPointerException, and an abstract class or interface fails with
        // IllegalArgumentException, all before the table is touched.
        if (Modifier.isAbstract(dest.getModifiers()) || dest.isInterface()) {
            throw new IllegalArgumentException("The dest cannot be an abstract class or an interface");
        }
        
        if (Modifier.isAbstract(render.getModifiers()) || render.isInterface()) {
            throw new IllegalArgumentException("The render cannot be an abstract class or an interface");
        }
        
        // Overwrites any existing implementation for dest, such as a built-in one, and leaves the
        // attach helper table as it was, so the two registrations stay independent.
        annotRenderStrategy.put(dest, render);
        return this;
    }
    
}
