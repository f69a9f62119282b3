package com.baidu.input.layout.widget;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps the banner's inner adapter. With looping on, positions reaching the inner adapter are
 * reduced modulo its real page count.
 */
final class BannerAdapter extends PagerAdapterBase {
    final Banner banner;

    BannerAdapter(Banner bannerPager) {
        banner = bannerPager;
    }

    /**
     * Returns null without an inner adapter and does not defer to the base class.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        if (banner.innerAdapter == null) {
            return null;
        } else {
            // The modulo is skipped for an empty inner adapter so that it never divides by zero.
            if (banner.loopEnabled && banner.innerAdapter.getCount() != 0) {
                position = position % banner.innerAdapter.getCount();
            }
            return banner.innerAdapter.instantiateItem(container, position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (banner.innerAdapter != null) {
            if (banner.loopEnabled && banner.innerAdapter.getCount() != 0) {
                position = position % banner.innerAdapter.getCount();
            }
            return banner.innerAdapter.instantiateItem(container, position);
        } else {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * Without an inner adapter, this View-based variant does nothing, not even a base-class call.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        if (banner.innerAdapter != null) {
            if (banner.loopEnabled && banner.innerAdapter.getCount() != 0) {
                position = position % banner.innerAdapter.getCount();
            }
            banner.innerAdapter.destroyItem(container, position, object);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (banner.innerAdapter != null) {
            if (banner.loopEnabled && banner.innerAdapter.getCount() != 0) {
                position = position % banner.innerAdapter.getCount();
            }
            banner.innerAdapter.destroyItem(container, position, object);
        } else {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Looping over more than one page reports Integer.MAX_VALUE, so the pager can keep scrolling
     * forward. One page is shown without looping, and no inner adapter gives 0.
     */
    @Override
    public int getCount() {
        return banner.innerAdapter != null
                ? banner.loopEnabled && banner.innerAdapter.getCount() > 1
                ? Integer.MAX_VALUE : banner.innerAdapter.getCount()
                : 0;
    }

    /**
     * Without an inner adapter, a view matches only its own object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return banner.innerAdapter != null ? banner.innerAdapter.isViewFromObject(view, object) : view == object;
    }

    /**
     * Unlike the View-based startUpdate, this variant always calls the base class too.
     */
    @Override
    public void startUpdate(ViewGroup container) {
        if (banner.innerAdapter != null)
            banner.innerAdapter.startUpdate(container);
        super.startUpdate(container);
    }

    @Override
    public void startUpdate(View container) {
        if (banner.innerAdapter != null) banner.innerAdapter.startUpdate(container);
        else super.startUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (banner.innerAdapter != null) {
            if (banner.loopEnabled && banner.innerAdapter.getCount() != 0) {
                position = position % banner.innerAdapter.getCount();
            }
            banner.innerAdapter.setPrimaryItem(container, position, object);
        } else {
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        if (banner.innerAdapter != null) {
            if (banner.loopEnabled && banner.innerAdapter.getCount() != 0) {
                position = position % banner.innerAdapter.getCount();
            }
            banner.innerAdapter.setPrimaryItem(container, position, object);
        } else {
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

    /**
     * The object is passed through unchanged, so the inner adapter reports its own real position.
     */
    @Override
    public int getItemPosition(Object object) {
        return banner.innerAdapter != null
                ? banner.innerAdapter.getItemPosition(object)
                : super.getItemPosition(object);
    }

    /**
     * Widths are looked up by the real page, so every looped copy of a page has the same width.
     */
    @Override
    public float getPageWidth(int position) {
        if (banner.innerAdapter != null) {
            if (banner.loopEnabled && banner.innerAdapter.getCount() != 0) {
                position = position % banner.innerAdapter.getCount();
            }
            return banner.innerAdapter.getPageWidth(position);
        } else {
            return super.getPageWidth(position);
        }
    }
}
