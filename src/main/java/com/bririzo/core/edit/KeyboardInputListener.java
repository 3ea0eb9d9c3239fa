/*
 * Callbacks for editing keys: four arrow moves, delete, a new section, committed text with its
 * previous text, and composing text.
 */
package com.bririzo.core.edit;

public interface KeyboardInputListener {

    void onKeyboardUp();

    void onKeyboardDown();

    void onKeyboardLeft();

    void onKeyboardRight();

    void onKeyboardDelete();

    void onKeyboardSection();

    void onKeyboardTextInput(CharSequence charSequence, CharSequence oldText);

    void onKeyboardComposingText(CharSequence charSequence);
}
