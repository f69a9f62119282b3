/*
 * Base for a selectable view. Subclasses set layoutRes and supply bindData and the selection
 * hooks. createView inflates and binds the layout, and setSelected switches the background between
 * the style's normal and selected looks before calling the matching hook.
 */
package com.baidu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

public abstract class StateView {


  protected Context mContext;
  protected View view;
  protected ViewStyle style;
  protected int layoutRes;
  private int index;

  /**
   * A null context throws at once, since inflating needs it.
   */
  protected StateView(Context context, ViewStyle style, int index) {
    this.mContext = context;
    this.style = style;
    this.index = index;
    if (mContext == null)
      throw new RuntimeException("params with wrong values!");
  }

  public final int getIndex() {
    return index;
  }

  /**
   * Empty data gives null without inflating, and a bind that returns false also gives null; a
   * bound view starts unselected.
   */
  protected View createView(String data) {

    if (TextUtils.isEmpty(data))
      return null;


    inflateView();

    if (bindData(data)) {
      setSelected(false);
      return view;
    } else
      return null;
  }

  public void setSelected(boolean isSelected) {
    applyBackground(isSelected);
    if (isSelected) {
      onSelected();
    } else {
      onUnselected();
    }
  }

  public final void applyBackground(boolean isSelected) {
    if (view != null)
      if (isSelected) {
        applySelectedBackground();
      } else {
        applyNormalBackground();
      }
  }

  /**
   * A background resource id above zero takes precedence over the color.
   */
  private final void applyNormalBackground() {
    if (view != null) {
      if (style.normalBackgroundRes > 0) {
        view.setBackgroundResource(style.normalBackgroundRes);
      } else {
        view.setBackgroundColor(style.normalBackgroundColor);
      }
    }
  }

  private final void applySelectedBackground() {
    if (view != null) {
      if (style.selectedBackgroundRes > 0) {
        view.setBackgroundResource(style.selectedBackgroundRes);
      } else {
        view.setBackgroundColor(style.selectedBackgroundColor);
      }
    }
  }

  /**
   * Inflates only when a style is set; layoutRes must already hold the subclass's layout id.
   */
  private final void inflateView() {
    if (style != null)
      view = LayoutInflater.from(mContext).inflate(layoutRes, null);
  }

  protected abstract void onUnselected();

  protected abstract void onSelected();

  protected abstract boolean bindData(String data);
}
