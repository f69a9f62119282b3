/*
 * Keeps the detail popup's page indicator on the pager page just selected, when the indicator
 * exists; the two scroll callbacks do nothing.
 */
package com.baidu.input.theme;

import com.baidu.input.layout.widget.OnPageChangeListener;

class PopupPageListener implements OnPageChangeListener {
  final SkinDetailPopupView popup;

  PopupPageListener(SkinDetailPopupView popupView) {
    popup = popupView;
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    if (popup.pageIndicator != null) {
      popup.pageIndicator.setSelection(position);
    }
  }
}
