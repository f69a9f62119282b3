/*
 * Carries the start offset of one page request; paged replies of type 121 are posted to the page's
 * handler as PagedResultRunnable, and any other type goes to BoutiquePage.toUI.
 */
package com.baidu.input.theme;

import com.baidu.input.network.INetListener;

class PagedNetListener implements INetListener {
  final BoutiquePage page;
  int index;

  public PagedNetListener(BoutiquePage boutiquePage, int i) {
    index = 0;
    page = boutiquePage;
    index = i;
  }

  @Override
  public void toUI(int type, String[] data) {
    if (type == 121) {
      page.handler.post(new PagedResultRunnable(this, data, type));
    } else {
      page.toUI(type, data);
    }
  }
}
