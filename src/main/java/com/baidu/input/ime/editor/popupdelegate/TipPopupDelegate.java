package com.baidu.input.ime.editor.popupdelegate;

import com.baidu.input.ime.editor.EditorPopupView;

/**
 * The update tip that the update notice shows over the keyboard once the new version is on hand.
 */
public class TipPopupDelegate extends UpdatePopupDelegate {

    public TipPopupDelegate(EditorPopupView editor) {
        super(editor);
    }
}
