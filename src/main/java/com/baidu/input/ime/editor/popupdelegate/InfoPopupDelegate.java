package com.baidu.input.ime.editor.popupdelegate;

import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input_letv.R;

/**
 * Usage tips for the hardware keyboard, one a row; any tap closes them.
 */
public class InfoPopupDelegate extends PopupState {

    public InfoPopupDelegate(EditorPopupView editor) {
        super(editor);
        items = imeService.getResources().getStringArray(R.array.hardtip);
    }

    @Override
    protected void onItemClick(int index) {
        editor.dismiss();
    }
}
