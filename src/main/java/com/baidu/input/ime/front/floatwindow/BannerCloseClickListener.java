/*
 * Click handler for the banner's close control: a click hides the banner through the banner's
 * config, with no animation and no checks here.
 */
package com.baidu.input.ime.front.floatwindow;

import android.view.View;

class BannerCloseClickListener implements View.OnClickListener {
    final FloatBannerView banner;

    BannerCloseClickListener(FloatBannerView caller) {
        banner = caller;
    }

    @Override
    public void onClick(View v) {
        banner.config.hideBanner();
    }
}
