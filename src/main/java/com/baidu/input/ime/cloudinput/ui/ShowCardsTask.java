/*
 * Shows the card panel and prepares its pages. When the services change, it builds one placeholder
 * card and one SugCardView per card-capable service and refreshes the pager; pages then load as
 * they are shown. It then moves to the page for maxCards and re-enables requests.
 */
package com.baidu.input.ime.cloudinput.ui;

import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.ime.cloudinput.CardInfo;
import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.util.ArrayUtil;

import java.util.Arrays;

class ShowCardsTask implements Runnable {
    final SugCardPanel dialog;
    final int showMode;
    final CloudOutputService[] services;
    final int maxCards;
    final boolean smooth;

    ShowCardsTask(SugCardPanel dialog, int mode, CloudOutputService[] services, int mCardIndex, boolean smoothScroll) {
        showMode = mode;
        this.dialog = dialog;
        this.services = services;
        maxCards = mCardIndex;
        smooth = smoothScroll;
    }

    @Override
    public void run() {
        if (!dialog.isShowing()) {
            dialog.show(showMode);
        }
        // Cards are rebuilt when the services differ element by element or no cards are held, so
        // repeating a request keeps loaded cards.
        if (!Arrays.equals(services, dialog.clickServices) || dialog.cardViews == null) {
            CloudOutputService[] filterServices = dialog.filterCard2Clickable(services);
            int size = filterServices.length;
            CardInfo[] oldCardInfos = new CardInfo[size];
            // Every page starts with the same placeholder object, which CardPagerAdapter compares
            // by identity to decide what to load.
            Arrays.fill(oldCardInfos, dialog.placeholderCard);
            SugCardView[] oldCardViews = new SugCardView[size];
            for (int i = 0; i < size; i++) {
                oldCardViews[i]
                        = new SugCardView(dialog.getContext(), filterServices[i],
                        dialog, dialog.imageLoader, dialog.imageLoaders);
            }
            dialog.clickServices = services;
            dialog.cards = oldCardInfos;
            dialog.cardViews = oldCardViews;
            // Called after cards and cardViews are replaced, so the adapter reads the new arrays.
            dialog.pagerAdapter.notifyDataSetChanged();
            dialog.services = filterServices;
            // The hint appears only when there is more than one card page and the preference found
            // through key 230 is true or unset.
            if (PrefsManager.getInstance().getBoolean(PreferenceKeys.getInstance().getString(230), true)
                    && !ArrayUtil.isEmpty(filterServices) && 1 < filterServices.length) {
                dialog.showHint();
            }
        }
        // Converts maxCards, an index into the unfiltered services, into a page index by counting
        // card-capable services before it. For example, flags [yes, no, yes, yes] with maxCards 3
        // give page 2.
        int loadCount = 0;
        for (int i = 0; i < dialog.clickServices.length; i++) {
            if (!dialog.clickServices[i].isCard2Click()) {
                continue;
            }
            if (i >= maxCards) {
                break;
            }
            loadCount++;
        }
        // An invalid page index leaves the pager where it is.
        if (dialog.isValidIndex(loadCount)) {
            dialog.viewPager.setCurrentItem(loadCount, smooth);
        }
        dialog.setEnableCardRequest(true);
    }
}
