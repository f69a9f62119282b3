/*
 * Stacks a row of text tabs over a ViewPager that fills the remaining height. A tap on a tab moves
 * the pager without animation. The pager's onPageSelected, reached by a tap or a swipe, marks the
 * matching tab selected and passes its index to tabListener.
 */
package com.baidu.input.layout.widget.animtabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.input.layout.widget.OnPageChangeListener;
import com.baidu.input.layout.widget.ViewPager;
import com.baidu.input.layout.widget.tabactionbar.OnActionBarChangedListener;

/**
 * A strip of tab labels above a pager of the tabs' pages; a tap on a label shows its page. The
 * tab listener hears the index of each page brought to the front, by a tap or a swipe.
 */
public class AnimTabHost extends LinearLayout implements View.OnClickListener, OnPageChangeListener {
    private final LinearLayout tabStrip;
    private final ViewPager pager;
    private OnActionBarChangedListener tabListener;

    public AnimTabHost(Context context) {
        this(context, null);
    }

    public AnimTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager = new ViewPager(context);
        pager.setOnPageChangeListener(this);
        // Height 0 with weight 1 gives the pager all the height left under the tabs.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    public void setOnTabChangedListener(OnActionBarChangedListener listener) {
        tabListener = listener;
    }

    public void clearTabs() {
        tabStrip.removeAllViews();
    }

    /** Adds one label per tab; a lone page (null labels) has none. False for an empty list. */
    public boolean addTabs(String[] labels) {
        if (labels == null) {
            return true;
        }
        if (labels.length == 0) {
            return false;
        }
        // 10 density-independent pixels of vertical padding, 20 px at density 2. Each tab's tag is
        // its index, read back by onClick, and equal weights split the row evenly.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < labels.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(labels[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabStrip.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        }
        return true;
    }

    public void updateAdapter(TabPageAdapter adapter) {
        pager.setAdapter(adapter);
    }

    /**
     * The pager reports onPageSelected only when the page changes, so the tabs are marked here as
     * well, covering a tap on the page already shown.
     */
    public void setCurrentTab(int index) {
        pager.setCurrentItem(index, false);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        if (tabListener != null) {
            tabListener.onActionBarChanged(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The tag set in addTabs is the tab's index.
     */
    @Override
    public void onClick(View v) {
        setCurrentTab((Integer) v.getTag());
    }
}
