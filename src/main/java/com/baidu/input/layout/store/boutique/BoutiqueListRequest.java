/*
 * Request for one page of the boutique list; it appends the page number to a URL format entry.
 */
package com.baidu.input.layout.store.boutique;

import com.baidu.AdLinkHandler;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.ResourceStrings;

public class BoutiqueListRequest extends AdLinkHandler {

  public BoutiqueListRequest(INetListener l, int page) {
    super(l);
    strUrl = ResourceStrings.uriFormats[67] + page;
  }

}
