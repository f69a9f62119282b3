/*
 * Reads the list index that BannerAdapter stored as the view tag and passes it to the adapter's
 * click handler.
 */
package com.baidu.input.layout.store.boutique;

import android.view.View;

class BannerClickListener implements View.OnClickListener {
  
  final BannerAdapter adapter;
  
  BannerClickListener(BannerAdapter a) {
    adapter = a;
  }

  @Override
  public void onClick(View v) {
    int index = (Integer) v.getTag();
    adapter.onItemClicked(index);
  }

}
