package com.baidu.input.ime.editor.popupdelegate;

import com.baidu.input.pub.CoreString;

import java.util.Comparator;

/**
 * Orders entries over 10 characters ahead of shorter ones. Two long or two short entries compare
 * equal, so the stable sort keeps their order.
 */
class LengthComparator
  implements Comparator
{
  final EmojiCellPopup popup;
  
  LengthComparator(EmojiCellPopup paramEmojiCellPopup)
  {
    this.popup = paramEmojiCellPopup;
  }
  
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareLength((CoreString)paramObject1, (CoreString)paramObject2);
  }
  
  public int compareLength(CoreString paramCoreString1, CoreString paramCoreString2)
  {
    if (((paramCoreString1.value.length() > 10) && (paramCoreString2.value.length() > 10)) || ((paramCoreString1.value.length() < 10) && (paramCoreString2.value.length() < 10))) {
      return 0;
    }
    if (paramCoreString1.value.length() == paramCoreString2.value.length()) {
      return 0;
    }
    if (paramCoreString1.value.length() > paramCoreString2.value.length()) {
      return -1;
    }
    return 1;
  }
}
