/*
 * Runnable that shows or hides the controller's download banner and keeps the download manager's
 * record of the banner source in step with it. A request to show is turned into a hide when
 * AppUtils.isBrowserPackage reports true for the given package name or there is no active network.
 * Whenever the banner ends up hidden, the source is reset to UNKNOW; only a visible banner records
 * the source passed in.
 */
package com.baidu.browser.explorer.frame;

import android.view.View;

import com.baidu.browser.explorer.download.BdDownLoadManager;
import com.baidu.browser.explorer.utils.AppUtils;

class BannerCheckTask implements Runnable {
    final BdBrowserFrame controller;
    final BdDownLoadManager.BannerFrom bannerFrom;
    final boolean show;

    BannerCheckTask(BdBrowserFrame controller, boolean show, BdDownLoadManager.BannerFrom bannerFrom) {
        this.controller = controller;
        this.show = show;
        this.bannerFrom = bannerFrom;
    }

    @Override
    public void run() {
        if (this.show) {
            if (AppUtils.isBrowserPackage(this.controller.activity, "com.baidu.browser.apps")
                    || null == AppUtils.getActiveNetworkInfo(this.controller.mContext)) {
                this.controller.setViewVisibility(this.controller.downloadBanner, View.GONE);

                // The download manager may be absent, in which case only the view's visibility
                // changes.
                if (null != this.controller.downloadManager) {
                    this.controller.downloadManager.setBannerFrom(BdDownLoadManager.BannerFrom.UNKNOW);
                }
            } else {
                this.controller.setViewVisibility(this.controller.downloadBanner, View.VISIBLE);

                if (null != this.controller.downloadManager) {
                    this.controller.downloadManager.setBannerFrom(this.bannerFrom);
                }
            }
        } else {
            this.controller.setViewVisibility(this.controller.downloadBanner, View.GONE);

            if (null != this.controller.downloadManager) {
                this.controller.downloadManager.setBannerFrom(BdDownLoadManager.BannerFrom.UNKNOW);
            }
        }
    }
}
