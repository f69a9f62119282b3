/*
 * Holds one cell of the emoji popup grid: the candidate shown there and its on-screen rectangle.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Rect;

import com.baidu.input.pub.CoreString;

public class CellItem
{
  CoreString item;
  Rect bounds;
  final EmojiCellPopup popup;
  
  public CellItem(EmojiCellPopup popup)
  {
    this.popup = popup;
  }
}
