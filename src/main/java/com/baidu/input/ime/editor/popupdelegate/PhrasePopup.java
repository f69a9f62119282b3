package com.baidu.input.ime.editor.popupdelegate;

import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.pub.CoreString;

/**
 * Offers the other forms of a symbol just committed; the one picked is committed after it.
 */
public class PhrasePopup extends PopupState {
    /** Whether the choice is offered after such a commit. */
    public static boolean enabled = true;

    private final CoreString[] phrases;

    public PhrasePopup(EditorPopupView editor, CoreString[] phrases) {
        super(editor);
        this.phrases = phrases;
        items = new String[phrases.length];
        for (int i = 0; i < phrases.length; i++) {
            items[i] = phrases[i].value;
        }
    }

    @Override
    protected void onItemClick(int index) {
        editor.dismiss();
        inputState.commitText(phrases[index].value);
    }
}
