/*
 * Tab host that counts the tabs added through addTab and, when enabled, animates the outgoing and
 * incoming tab views. The direction comes from the old and new index, and a move between the last
 * and first tab counts as continuing around the ring.
 */
package com.baidu.input.layout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.TabHost;

/**
 * A tab host that can animate the switch from one tab to another.
 */
public class TabView extends TabHost {

    /**
     * Counts only the tabs added through this class's addTab.
     */
    private int tabCount;

    private boolean animationEnabled;

    private Animation exitForwardAnimation, exitBackwardAnimation, enterForwardAnimation,
            enterBackwardAnimation;

    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsAniOnOpenAnimation(boolean aniOpen) {
        this.animationEnabled = aniOpen;
    }

    public int getTabCount() {
        return this.tabCount;
    }

    public void addTab(TabHost.TabSpec tabSpec) {
        tabCount++;
        super.addTab(tabSpec);
    }

    /**
     * The wrap checks run first, so with 4 tabs, going from 3 to 0 counts as forward and from 0 to
     * 3 as backward. With only 2 tabs this reverses plain index order, so going from 1 to 0 is
     * forward. An equal index starts no animation. The exit animation needs a current view, and
     * the enter animation runs on the view shown after super.setCurrentTab.
     */
    public void setCurrentTab(int index) {
        int oldCurrentTab = getCurrentTab();
        if (getCurrentView() != null && animationEnabled) {
            if (oldCurrentTab == tabCount - 1 && index == 0) {
                getCurrentView().startAnimation(exitForwardAnimation);
            } else if (oldCurrentTab == 0 && index == tabCount - 1) {
                getCurrentView().startAnimation(exitBackwardAnimation);
            } else if (index > oldCurrentTab) {
                getCurrentView().startAnimation(exitForwardAnimation);
            } else if (index < oldCurrentTab) {
                getCurrentView().startAnimation(exitBackwardAnimation);
            }
        }
        super.setCurrentTab(index);
        if (animationEnabled) {
            if (oldCurrentTab == tabCount - 1 && index == 0) {
                getCurrentView().startAnimation(enterForwardAnimation);
            } else if (oldCurrentTab == 0 && index == tabCount - 1) {
                getCurrentView().startAnimation(enterBackwardAnimation);
            } else if (index > oldCurrentTab) {
                getCurrentView().startAnimation(enterForwardAnimation);
            } else if (index < oldCurrentTab) {
                getCurrentView().startAnimation(enterBackwardAnimation);
            }
        }
    }
}
