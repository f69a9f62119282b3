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

    ShowCardsTask(SugCardPanel dialog1, int mode, CloudOutputService[] services1, int mCardIndex, boolean smoothScroll) {
        showMode = mode;
        dialog = dialog1;
        services = services1;
        maxCards = mCardIndex;
        smooth = smoothScroll;
    }

    @Override
    public void run() {
        if (!dialog.isShowing()) {
            dialog.show(showMode);
        }
        // Cards are rebuilt only when the services differ element by element, so repeating a
        // request keeps loaded cards.
        if (!Arrays.equals(services, dialog.requestedServices)) {
            CloudOutputService[] filterServices = dialog.filterServices(services);
            int size = filterServices.length;
            CardInfo[] oldCardInfos = new CardInfo[size];
            // Every page starts as the shared loading placeholder; instantiateItem requests pages
            // still holding it.
            Arrays.fill(oldCardInfos, dialog.loadingCard);
            SugCardView[] oldCardViews = new SugCardView[size];
            for (int i = 0; i < size; i++) {
                oldCardViews[i]
                        = new SugCardView(dialog.getContext(), filterServices[i],
                        dialog, dialog.imageLoader, dialog.imageLoaders);
            }
            // The unfiltered array is kept for the next comparison; the filtered one is what is
            // shown.
            dialog.requestedServices = services;
            dialog.cardInfos = oldCardInfos;
            dialog.cardViews = oldCardViews;
            dialog.pagerAdapter.notifyDataSetChanged();
            dialog.displayedServices = filterServices;
            // The guide appears only with preference 230 on and more than one card.
            if (PrefsManager.getInstance().getBoolean(PreferenceKeys.getInstance().getString(230), true)
                    && !ArrayUtil.isEmpty(filterServices) && 1 < filterServices.length) {
                dialog.showGuide();
            }
        }
        // Counts card-clickable services before maxCards; other entries are skipped before the
        // bound check. [card, plain, card, card] with maxCards 3 gives 2.
        int loadCount = 0;
        for (int i = 0; i < dialog.requestedServices.length; i++) {
            if (!dialog.requestedServices[i].isCard2Click()) {
                continue;
            }
            if (i >= maxCards) {
                break;
            }
            loadCount++;
        }
        if (dialog.isIndexValid(loadCount)) {
            dialog.viewPager.setCurrentItem(loadCount, smooth);
        }
        // Requests are enabled only after the pages are set up.
        dialog.setEnableCardRequest(true);
    }
}
