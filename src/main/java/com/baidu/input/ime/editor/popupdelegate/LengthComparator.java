/*
 * Orders candidates so that entries over 10 characters come first, entries of exactly 10 next and
 * shorter ones last. It reports ties within each group, so a stable sort keeps their input order.
 */
package com.baidu.input.ime.editor.popupdelegate;

import com.baidu.input.pub.CoreString;

import java.util.Comparator;

class LengthComparator
  implements Comparator
{
  final EmojiCellPopup popup;
  
  LengthComparator(EmojiCellPopup popup)
  {
    this.popup = popup;
  }
  
  @Override
  public int compare(Object first, Object second)
  {
    return compareLength((CoreString)first, (CoreString)second);
  }
  
  public int compareLength(CoreString first, CoreString second)
  {
    // Both over 10, or both under 10, is a tie whatever the exact lengths: 12 against 15 gives 0.
    if (((first.value.length() > 10) && (second.value.length() > 10)) || ((first.value.length() < 10) && (second.value.length() < 10))) {
      return 0;
    }
    if (first.value.length() == second.value.length()) {
      return 0;
    }
    if (first.value.length() > second.value.length()) {
      return -1;
    }
    return 1;
  }
}
