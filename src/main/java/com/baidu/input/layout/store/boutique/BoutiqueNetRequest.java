/*
 * Fetches the banner data and hands the raw reply text to its listener.
 */
package com.baidu.input.layout.store.boutique;

import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.ResourceStrings;

public class BoutiqueNetRequest extends AbsLinkHandler {

  @Override
  protected void analyseResults(byte[] byteData) {
    if (byteData != null && listener != null) {
      // Packs the body as {"true", text} so BannerPresenter.toUI accepts it. The text is decoded
      // with the platform default charset, and nothing is delivered for a null body.
      String[] data = new String[2];
      data[0] = "true";
      data[1] = new String(byteData);
      
      listener.toUI(netCode, data);
    }
  }
  
  public BoutiqueNetRequest(INetListener l) {
    super(l);
    strUrl = ResourceStrings.uriFormats[66];
  }

}
