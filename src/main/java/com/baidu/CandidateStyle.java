/*
 * Holds a candidate-area position type, rectangle and optional keyboard layout name, which
 * FieldParser feeds in through readField. A new instance starts as a copy of
 * CandSkin.current.topLayer when that exists, so fields missing from the data keep the top layer's
 * values. init must run after parsing to load the named KeyboardLayout, and applyPosType publishes
 * the position type to GlobalState.
 */
package com.baidu;

import android.graphics.Rect;

import com.baidu.input.pub.GlobalState;

public final class CandidateStyle extends FieldParser
{
  public int posType = 0;
  public Rect candRect = new Rect();
  public Rect candRectCopy;
  public KeyboardLayout keyboard;
  private String keyboardName;
  
  public CandidateStyle()
  {
    // The rectangles are copied, so later edits do not touch the top layer; only the keyboard name
    // is taken, and init parses that layout again.
    if (CandSkin.current != null)
    {
      CandidateStyle topStyle = CandSkin.current.topLayer;
      if (topStyle != null)
      {
        posType = topStyle.posType;
        candRect = new Rect(topStyle.candRect);
        candRectCopy = new Rect(candRect);
        keyboardName = topStyle.keyboardName;
      }
    }
  }
  
  public final void init()
  {
    if (keyboardName != null)
    {
      keyboard = KeyboardLayout.parse(keyboardName);
      keyboard.init();
    }
    if (candRect == null) {
      candRect = new Rect();
    }
  }
  
  public final void readField(int field, byte[] bytes, int length)
  {
    switch (field)
    {
    case 4: 
      posType = readInt(bytes, length);
      return;
    case 16: 
      // The four values are x, y, width and height, turned into edges: 10, 20, 300, 50 become
      // right 310 and bottom 70.
      int[] values = readInts(bytes, length, 4);
      candRect.left = values[0];
      candRect.top = values[1];
      candRect.right = (values[0] + values[2]);
      candRect.bottom = (values[3] + values[1]);
      if (candRectCopy == null) {
        candRectCopy = new Rect();
      }
      candRectCopy.set(candRect);
      return;
    case 62: 
      keyboardName = new String(bytes, 0, length);
      return;
    default: 
      return;
    }
  }
  
  // Maps the position type to the candidate bar position and keep flag; position 2 yields false.
  public final boolean applyPosType()
  {
    // Types 0 to 2 map straight to a position with keepCand false, 3 gives position 1 kept, and
    // any other value, negatives included, gives position 2 kept.
    boolean result = true;
    boolean keepCand;
    int candPosType;
    switch (posType)
    {
    case 0: 
      keepCand = false;
      candPosType = 0;
      break;
    case 1: 
      keepCand = false;
      candPosType = 1;
      break;
    case 2: 
      keepCand = false;
      candPosType = 2;
      break;
    case 3: 
      keepCand = true;
      candPosType = 1;
      break;
    default: 
      keepCand = true;
      candPosType = 2;
      break;
    }
    GlobalState.candPosType = (byte)candPosType;
    GlobalState.isKeepCand = keepCand;
    return candPosType == 2 ? false : result;
  }
}
