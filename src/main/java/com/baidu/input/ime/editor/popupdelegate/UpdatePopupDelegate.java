package com.baidu.input.ime.editor.popupdelegate;

import android.content.Intent;

import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input_letv.ImeUpdateActivity;
import com.baidu.input_letv.R;

/**
 * Update prompt over the keyboard for an expired version: the first row opens the update screen,
 * as the update notice does, the second closes the prompt.
 */
public class UpdatePopupDelegate extends PopupState {

    public UpdatePopupDelegate(EditorPopupView editor) {
        super(editor);
        message = imeService.getString(R.string.noti_remind_expired);
        items = new String[] { imeService.getString(R.string.noti_yes),
                imeService.getString(R.string.bt_cancel) };
    }

    @Override
    protected void onItemClick(int index) {
        editor.dismiss();
        if (index == 0) {
            Intent intent = new Intent(imeService, ImeUpdateActivity.class);
            intent.putExtra("type", (byte) 7);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra("from_keyboard", true);
            imeService.startActivity(intent);
        }
    }
}
