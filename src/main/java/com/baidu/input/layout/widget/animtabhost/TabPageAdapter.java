/*
 * Supplies a pager with views from a list kept by reference. Each page is added to the container
 * when it is shown and removed when it is destroyed. release drops the list, so getCount then
 * reports zero pages.
 */
package com.baidu.input.layout.widget.animtabhost;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.input.layout.widget.PagerAdapterBase;

import java.util.ArrayList;

/**
 * Pages a fixed list of views, one view per tab.
 */
public class TabPageAdapter extends PagerAdapterBase {
    private ArrayList<View> pages;

    public TabPageAdapter(ArrayList<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    public View getPageView(int position) {
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A view still inside another parent cannot be added to a second one, so it is detached
        // first.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void release() {
        pages = null;
    }
}
