/*
 * Holds text, border and background settings read by fixed indexes from a styled attribute array,
 * and creates TabItemView views that use them. Each selected setting copies its normal one unless
 * its own attribute is present.
 */
package com.baidu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

public class ViewStyle {
  public int textColor;
  public int selectedTextColor;
  public int textSize;
  public int borderColor;
  public int selectedBorderColor;
  public int borderWidth;
  public int orientation;

  public int normalBackgroundColor;
  public int normalBackgroundRes;
  public int selectedBackgroundColor;
  public int selectedBackgroundRes;

  public ViewStyle(TypedArray typeArray) {
    setDefaults();
    readAttributes(typeArray);
  }

  /**
   * A null array leaves the defaults, with the selected text, border and background fields still
   * zero.
   */
  private final void readAttributes(TypedArray typeArray) {
    if (typeArray != null) {
      textColor = selectedTextColor = 
          typeArray.getColor(2, Color.BLACK);
      
      if(typeArray.hasValue(3)){
        selectedTextColor = typeArray.getColor(3,
            Color.BLACK);
      }
      
      // getDimension returns pixels; 16 here and 2 for the border are used when the attribute is
      // missing.
      textSize = (int) typeArray.getDimension(4,
          16);
      
      borderColor = selectedBorderColor = typeArray.getColor(5,
          Color.GRAY);
      
      if(typeArray.hasValue(6)){
        selectedBorderColor = typeArray.getColor(6,
            Color.BLACK);
      }
      
      borderWidth = (int) typeArray.getDimension(
          7, 2);
      
      orientation = typeArray.getInt(1, 0);
      
      // Attribute 8 sets both normal and selected backgrounds: as a color when the value is an
      // ARGB8 or RGB8 color, otherwise as a resource id. Attribute 9 then overrides only the
      // selected one.
      TypedValue tv = typeArray.peekValue(8);

      if (tv != null) {
        if (tv.type == TypedValue.TYPE_INT_COLOR_ARGB8
            || tv.type == TypedValue.TYPE_INT_COLOR_RGB8) {
          normalBackgroundColor = selectedBackgroundColor = typeArray.getColor(
              8,0x00FFFFFF);
          
        } else {
          normalBackgroundRes = selectedBackgroundRes = typeArray
              .getResourceId(8, 0);
        }
      }
      
      tv = typeArray.peekValue(9);
      
      if (tv != null) {
        if (tv.type == TypedValue.TYPE_INT_COLOR_ARGB8
            || tv.type == TypedValue.TYPE_INT_COLOR_RGB8) {
          selectedBackgroundColor = typeArray.getColor(
              9, 0x00FFFFFF);
        } else {
          selectedBackgroundRes = typeArray.getResourceId(
              9, 0);
        }
      }
    }
  }

  private final void setDefaults() {
    textColor = Color.BLACK;
    textSize = 16;
    borderColor = Color.GRAY;
    borderWidth = 2;
    orientation = 0;
    // Same value as the 0x00FFFFFF fallback above: white with zero alpha, so fully transparent.
    normalBackgroundColor = 16777215;
    normalBackgroundRes = 0;
  }

  /**
   * Returns null for a null context, empty data or a failed bind. Otherwise the view carries its
   * StateView as tag, so its selection can be changed later through getTag.
   */
  public View createView(Context context, String data, int index) {
    StateView stateView = null;
    View view = null;

    if (context != null && !TextUtils.isEmpty(data)) {
      stateView = new TabItemView(context, this, index);
    }

    if (stateView != null) {
      view = stateView.createView(data);
      if (view != null) {
        view.setTag(stateView);
      }
    }

    return view;
  }
}
