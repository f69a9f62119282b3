/*
 * Handles a tap on the float window banner by acting on the recognised symbol held by the banner
 * view. A phone number with no contact opens a dialog of shortcut options; one with a contact
 * hides the banner and launches an intent with the banner content; any other type hides the banner
 * and lets the symbol data execute itself. Every handled tap records a usage count, cancels
 * handler message 7 and clears the banner content.
 */
package com.baidu.input.ime.front.floatwindow;

import android.view.View;

import com.baidu.HistoryCounter;
import com.baidu.input.ime.front.recognition.SymbolData$SymbolType;
import com.baidu.input.pub.IntentRouter;

/**
 * 浮窗banner区域的点击事件的监听处理
 */
class FloatBannerClickListener implements View.OnClickListener {
    /**
     * Owning banner; its symbolData, hasContact, content, config and context are read on each
     * click.
     */
    final FloatBannerView bannerView;

    FloatBannerClickListener(FloatBannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void onClick(View view) {
        // A tap with no recognised symbol does nothing at all, not even the message removal below.
        if (bannerView.symbolData != null) {
            if (SymbolData$SymbolType.TELPHONE == bannerView.symbolData.getType()) {
                // With no contact, a null or empty option list still records count 7 but shows no
                // dialog.
                if (!bannerView.hasContact) {
                    // Each performer supplies one dialog entry, and its index matches the position
                    // in getShortcutOptions().
                    if (bannerView.symbolData.getShortcutOptions() != null && bannerView.symbolData.getShortcutOptions().length != 0) {
                        int length = bannerView.symbolData.getShortcutOptions().length;
                        String[] contacts = new String[length];
                        for (int i = 0; i < length; ++i) {
                            contacts[i] = bannerView.mContext.getString(bannerView.symbolData.getShortcutOptions()[i].getTitleRes(bannerView.mContext));
                        }
                        DialogItemClickListener listener = new DialogItemClickListener(this, length);
                        bannerView.showAlertDialog(bannerView.mContext, contacts, listener);
                    }
                    HistoryCounter.getInstance().incrementById(50041, 7);
                } else {
                    bannerView.config.hideBanner();
                    IntentRouter.launchByType(bannerView.mContext, (byte) 57, bannerView.content);
                    HistoryCounter.getInstance().incrementById(50041, 8);
                }
            } else {
                bannerView.config.hideBanner();
                bannerView.symbolData.execute(bannerView.mContext, bannerView.symbolData);
                // The counter value under id 50041 comes from the symbol type, so each non-phone
                // type keeps its own tally, apart from the fixed 7 and 8 used for phone numbers.
                HistoryCounter.getInstance().incrementById(50041, bannerView.symbolData.getType().getId());
            }
            bannerView.config.getHandler().removeMessages(7);
            bannerView.clearIfMatches(bannerView.content);
        }
    }
}
