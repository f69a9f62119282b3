package com.baidu.input.ime.editor.popupdelegate;

import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.ime.params.enumtype.BoardLayout;
import com.baidu.input.pub.GlobalState;

/**
 * Options of the one-handed keyboard: dock it on the left or the right, or go back to the full
 * keyboard. Docking keeps the board's width, height and bottom.
 */
public class OptionPopupDelegate extends PopupState {

    public OptionPopupDelegate(EditorPopupView editor) {
        super(editor);
        items = new String[] { "靠左", "靠右", "恢复双手键盘" };
    }

    @Override
    protected void onItemClick(int index) {
        editor.dismiss();
        int width = BoardLayout.getRight() - BoardLayout.getLeft();
        switch (index) {
        case 0:
            BoardLayout.setLayout(0, BoardLayout.getHeightPercent(), width, BoardLayout.getBottom());
            BoardLayout.setDockMode(1);
            break;
        case 1:
            BoardLayout.setLayout(GlobalState.screenW - width, BoardLayout.getHeightPercent(),
                    GlobalState.screenW, BoardLayout.getBottom());
            BoardLayout.setDockMode(2);
            break;
        default:
            GlobalState.settings.setFlag(70, false);
            break;
        }
        // 124 lays the keyboard out again, as the menu's one-hand switch does.
        inputState.dispatchKeyCode(124);
    }
}
