package com.baidu;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A tab label: one line of text whose colour follows the selection, as the ViewStyle gives it.
 */
public class TabItemView extends StateView {

  public TabItemView(Context context, ViewStyle style, int index) {
    super(context, style, index);
    layoutRes = android.R.layout.simple_list_item_1;
  }

  @Override
  protected boolean bindData(String data) {
    if (!(view instanceof TextView)) {
      return false;
    }
    TextView label = (TextView) view;
    label.setText(data);
    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
    return true;
  }

  @Override
  protected void onSelected() {
    ((TextView) view).setTextColor(style.selectedTextColor);
  }

  @Override
  protected void onUnselected() {
    ((TextView) view).setTextColor(style.textColor);
  }
}
