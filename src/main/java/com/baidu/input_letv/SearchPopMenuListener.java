/*
 * Handles actions chosen in the browser frame's popup menu for the search page. These are loading
 * a page, handing a URL to PicDownloader, dialing, composing mail, and copying the page URL. The
 * two selection callbacks do nothing.
 */
package com.baidu.input_letv;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.PicDownloader;
import com.baidu.browser.explorer.frame.popmenu.PopMenuListener;
import com.baidu.input.layout.widget.BaseWebView;

class SearchPopMenuListener implements PopMenuListener {
  final ImeSearchActivity activity;

  SearchPopMenuListener(ImeSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onMenuUrlSelected(String url) {
  }

  @Override
  public void loadPageUrl(String url) {
    // URLs flagged by checkWebViewFlaw are silently skipped.
    if (!BaseWebView.checkWebViewFlaw(url)) {
      activity.webFrame.loadUrl(url);
    }
  }

  @Override
  public void openUrlInNewPage(String url) {
    // A new-page request starts a PicDownloader with code 243 for the URL, rather than opening
    // another page.
    new PicDownloader(activity, url, 243).start();
  }

  @Override
  public void dialPhone(String url) {
    if (!TextUtils.isEmpty(url)) {
      // Only tel: URIs are passed on; ACTION_DIAL opens the dialer with the number filled in but
      // does not place the call.
      if (url.startsWith("tel:")) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        activity.startActivity(callIntent);
      }
    }
  }

  @Override
  public void onMenuLinkSelected(String url) {
  }

  @Override
  public void openMailTo(String url) {
    if (!TextUtils.isEmpty(url)) {
      if (url.startsWith("mailto:")) {
        // MailTo.parse splits the link into recipient, subject, cc and body, which go into a
        // text/plain send intent; a missing cc becomes a null extra.
        MailTo mailTo = MailTo.parse(url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
        intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
        intent.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? null : new String[]{mailTo.getCc()});
        intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
        activity.startActivity(intent);
      }
    }
  }

  @Override
  public void showPageResult(boolean showOpt, final String url) {
    // showOpt is ignored, and this action only copies the URL.
    activity.copyUrl(url);
  }
}
