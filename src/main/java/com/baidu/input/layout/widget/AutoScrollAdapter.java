/*
 * Wraps the banner's inner pager adapter so that a looping banner can scroll almost without end.
 * When looping over more than one real page, getCount reports Integer.MAX_VALUE. Each callback
 * that takes a position first reduces the virtual position modulo the inner count, then delegates,
 * so the inner adapter only sees indices from 0 to its count minus one. Every call reads
 * banner.innerAdapter and banner.loopEnabled afresh, so changes to them take effect on the next
 * call. With no inner adapter, each method falls back to the base class or a neutral result.
 */
package com.baidu.input.layout.widget;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

final class AutoScrollAdapter extends PagerAdapterBase {
    final AutoScrollBanner banner;

    AutoScrollAdapter(AutoScrollBanner autoScrollBanner) {
        banner = autoScrollBanner;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the virtual position onto a real page: with 3 real pages, position 7 becomes 7 % 3
        // = 1. The != 0 check avoids a division by zero when the inner adapter is empty.
        if (banner.innerAdapter != null) {
            if (banner.loopEnabled && banner.innerAdapter.getCount() != 0) {
                position = position % banner.innerAdapter.getCount();
            }
            return banner.innerAdapter.instantiateItem(container, position);
        }
        else {
            return super.instantiateItem(container, position);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (banner.innerAdapter != null) {
            if (banner.loopEnabled && banner.innerAdapter.getCount() != 0) {
                position = position % banner.innerAdapter.getCount();
            }
            banner.innerAdapter.destroyItem(container, position, object);
        }
        else {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Without an inner adapter there is no page to create, so null is returned instead of
        // calling the base class.
        if (banner.innerAdapter == null) {
            return null;
        }
        else {
            if (banner.loopEnabled && banner.innerAdapter.getCount() != 0) {
                position = position % banner.innerAdapter.getCount();
            }
            return banner.innerAdapter.instantiateItem(container, position);
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Without an inner adapter nothing is destroyed, and unlike the ViewGroup overload there
        // is no fallback to the base class.
        if (banner.innerAdapter != null) {
            if (banner.loopEnabled && banner.innerAdapter.getCount() != 0) {
                position = position % banner.innerAdapter.getCount();
            }
            banner.innerAdapter.destroyItem(container, position, object);
        }
    }

    @Override
    public int getCount() {
        // There are three cases. No inner adapter gives 0. Looping with two or more real pages
        // gives Integer.MAX_VALUE, so the pager practically never reaches an edge. Otherwise the
        // real count is returned, so a single page never scrolls into copies of itself.
        return banner.innerAdapter != null
                ? banner.loopEnabled && banner.innerAdapter.getCount() > 1
                ? Integer.MAX_VALUE : banner.innerAdapter.getCount()
                : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // With no inner adapter, a page object matches its view only by identity.
        return banner.innerAdapter != null ? banner.innerAdapter.isViewFromObject(view, object) : view == object;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Unlike the View overload, the base class startUpdate also runs here, after the inner
        // adapter's.
        if (banner.innerAdapter != null)
            banner.innerAdapter.startUpdate(container);
        super.startUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (banner.innerAdapter != null) {
            if (banner.loopEnabled && banner.innerAdapter.getCount() != 0) {
                position = position % banner.innerAdapter.getCount();
            }
            banner.innerAdapter.setPrimaryItem(container, position, object);
        }
        else {
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (banner.innerAdapter != null)
            banner.innerAdapter.finishUpdate(container);
        else
            super.finishUpdate(container);
    }

    @Override
    public void startUpdate(View container) {
        if (banner.innerAdapter != null) banner.innerAdapter.startUpdate(container);
        else super.startUpdate(container);
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        if (banner.innerAdapter != null) {
            if (banner.loopEnabled && banner.innerAdapter.getCount() != 0) {
                position = position % banner.innerAdapter.getCount();
            }
            banner.innerAdapter.setPrimaryItem(container, position, object);
        }
        else {
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public void finishUpdate(View container) {
        if (banner.innerAdapter != null)
            banner.innerAdapter.finishUpdate(container);
        else
            super.finishUpdate(container);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (banner.innerAdapter != null)
            banner.innerAdapter.restoreState(state, loader);
        else
            super.restoreState(state, loader);
    }

    @Override
    public int getItemPosition(Object object) {
        // Item positions are not remapped, so the inner adapter's answer is passed through as it
        // is.
        return banner.innerAdapter != null
                ? banner.innerAdapter.getItemPosition(object)
                : super.getItemPosition(object);
    }

    @Override
    public float getPageWidth(int position) {
        if (banner.innerAdapter != null) {
            // Page widths are looked up by real position, so every repeated copy of a page has the
            // width of its original.
            if (banner.loopEnabled && banner.innerAdapter.getCount() != 0) {
                position = position % banner.innerAdapter.getCount();
            }
            return banner.innerAdapter.getPageWidth(position);
        }
        else {
            return super.getPageWidth(position);
        }
    }
}
