/*
 * Builds the logo menu's rows once, at construction, from the current settings and screen
 * orientation. icons and items stay index-aligned, so a tapped row index selects the matching
 * MenuIconItem.
 */
package com.baidu.input.ime.editor.popupdelegate;

import com.baidu.KeyboardSettings;
import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.ime.editor.popupdelegate.logomenu.IMenuIcon;
import com.baidu.input.ime.editor.popupdelegate.logomenu.IMenuIcon.MenuFunction;
import com.baidu.input.ime.editor.popupdelegate.logomenu.MenuIconItem;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The logo menu: one row per menu function; a row runs its MenuIconItem. Two-way functions show
 * the state they switch to.
 */
public class LogoMenuDelegate extends PopupState {
    /**
     * Same order and length as items; onItemClick depends on this.
     */
    private final List<IMenuIcon> icons = new ArrayList<IMenuIcon>();

    public LogoMenuDelegate(EditorPopupView editor) {
        super(editor);
        add(MenuFunction.CLICK_INDEX_SETTING, "设置");
        add(MenuFunction.CLICK_INDEX_THEME, "皮肤");
        add(MenuFunction.CLICK_INDEX_CK, "词库");
        // Only one function of each two-way pair is added, picked from the setting when the menu
        // is built, so a row's label names the state it switches to.
        if (KeyboardSettings.supportsFlag32) {
            add(MenuFunction.CLICK_INDEX_DAYMODE, "日间模式");
        } else {
            add(MenuFunction.CLICK_INDEX_NIGHTMODE, "夜间模式");
        }
        if (KeyboardSettings.floatEnabled) {
            add(MenuFunction.CLICK_INDEX_NOT_FLOAT_MODE, "普通键盘");
        } else {
            add(MenuFunction.CLICK_INDEX_FLOAT_MODE, "悬浮键盘");
        }
        // The one-handed row appears only in portrait, so in landscape every later row has an
        // index one lower.
        if (GlobalState.isPortrait) {
            add(MenuFunction.CLICK_INDEX_SINGLE, "单手键盘");
        }
        add(MenuFunction.CLICK_INDEX_ADJUSTHEIGHT, "键盘高度");
        add(MenuFunction.CLICK_INDEX_SOUND, imeService.getString(R.string.keywav));
        add(MenuFunction.CLICK_INDEX_VIBRATE, imeService.getString(R.string.vibrate));
        add(MenuFunction.CLICK_INDEX_FONTSIZE, imeService.getString(R.string.candsize));
        if (KeyboardSettings.autoReturnEnabled) {
            add(MenuFunction.CLICK_INDEX_SIMPLIFIED, "简体");
        } else {
            add(MenuFunction.CLICK_INDEX_TRADITIONAL, "繁体");
        }
        add(MenuFunction.CLICK_INDEX_FEEDBACK, "反馈");
        // Filled from the icons' display names, so items matches icons index for index.
        items = new String[icons.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = icons.get(i).getDisplayName();
        }
    }

    private void add(MenuFunction function, String name) {
        icons.add(new MenuIconItem(function, name, null));
    }

    @Override
    protected void onItemClick(int index) {
        // index is the tapped row and is expected to lie within icons, because items was sized
        // from it.
        icons.get(index).execute();
    }
}
