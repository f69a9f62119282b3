/*
 * Describes what the logo menu needs from each entry: a label, an icon given both as a Bitmap and
 * as untyped data, the MenuFunction it performs, where its icon comes from, whether it is
 * selectable or highlighted, and execute() to run it. MenuIconItem in this package implements it.
 */
package com.baidu.input.ime.editor.popupdelegate.logomenu;

import android.graphics.Bitmap;

public interface IMenuIcon {
    String getDisplayName();

    Bitmap getIconBitmap();

    /**
     * Performs the entry's action; in MenuIconItem this switches on the value getFunction()
     * returns.
     */
    void execute();

    /**
     * Typed as Object, so the caller must know the concrete form; MenuIconItem returns its Bitmap
     * here.
     */
    Object getIconData();

    MenuFunction getFunction();

    IconScaleType getScaleType();

    boolean isSelectable();

    boolean isHighlighted();

    /**
     * The action a logo-menu entry runs; CLICK_INDEX_OTHER is any plug-in entry.
     */
    enum MenuFunction {
        CLICK_INDEX_THEME, CLICK_INDEX_IM, CLICK_INDEX_CK, CLICK_INDEX_NIGHTMODE, CLICK_INDEX_DAYMODE,
        CLICK_INDEX_ADJUSTHEIGHT, CLICK_INDEX_SETTING, CLICK_INDEX_SINGLE, CLICK_INDEX_DOUBLE,
        CLICK_INDEX_TRADITIONAL, CLICK_INDEX_SIMPLIFIED, CLICK_INDEX_SOUND, CLICK_INDEX_FONTSIZE,
        CLICK_INDEX_VIBRATE, CLICK_INDEX_KEYWRITE, CLICK_INDEX_NO_KEYWRITE, CLICK_INDEX_TOOL,
        CLICK_INDEX_HANDWRITE_MODE, CLICK_INDEX_FEEDBACK, CLICK_INDEX_KEYFEEDBACK,
        CLICK_INDEX_HANDWRITE_TRACE, CLICK_INDEX_AUTOSPACE, CLICK_INDEX_NOSPACE, CLICK_INDEX_WBPY,
        CLICK_INDEX_NOWBPY, CLICK_INDEX_YUNINPUT, CLICK_INDEX_PADMODE, CLICK_INDEX_NON_PADMOD,
        CLICK_INDEX_DEVELOPER_MODE, CLICK_INDEX_NOT_FLOAT_MODE, CLICK_INDEX_FLOAT_MODE,
        CLICK_INDEX_TAB_CONFIGURATION, CLICK_INDEX_TAB_RECOMMAND, CLICK_INDEX_OTHER
    }

    /**
     * Where an entry's icon comes from: a bundled resource, or a plug-in's stored file.
     */
    enum IconScaleType {
        SCALE_TYPE_RES, SCALE_TYPE_FILE
    }
}
