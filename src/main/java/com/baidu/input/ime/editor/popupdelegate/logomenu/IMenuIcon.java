package com.baidu.input.ime.editor.popupdelegate.logomenu;

import android.graphics.Bitmap;

/**
 * One logo-menu entry: its label, icon, action and display flags.
 */
public interface IMenuIcon {
    String getDisplayName();

    Bitmap getIconBitmap();

    void execute();

    Object getIconData();

    MenuFunction getFunction();

    IconScaleType getScaleType();

    boolean isSelectable();

    boolean isHighlighted();
}
