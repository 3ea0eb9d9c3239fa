/*
 * Callbacks that report keyboard events to a page editor: committed and composing text, deletion,
 * the four arrow directions, and onSection.
 */
package com.bririzo.ui.edit;

public interface CPDFEditPageRenderKeyboardInputListener {

    /**
     * Callback for text input from the keyboard.
     */
    void onTextInput(CharSequence text, CharSequence str);

    void onDelete();

    void onLeft();

    void onRight();

    void onDown();

    void onUp();

    void onSection();

    void onComposingText(CharSequence text);
}
