/*
 * Keeps the gallery's page cache in step with its data: on either event every cachedPositions slot
 * and both cached bounds are reset to -1.
 */
package com.baidu.input.layout.widget;

import android.database.DataSetObserver;

/**
 * Monitors the gallery's data source and redraws pages when data changed.
 * 
 */
class PageGalleryObserver extends DataSetObserver {
    
    final PageGalleryView gallery;
    
    PageGalleryObserver(PageGalleryView gallery) {
        this.gallery = gallery;
    }

    public void onChanged() {
        for (int i = 0; i < gallery.cachedPositions.length; i++) {
            gallery.cachedPositions[i] = -1;
        }
        gallery.firstCachedPosition = -1;
        gallery.lastCachedPosition = -1;
        // With the cache cleared, pages are laid out again and a redraw is posted.
        gallery.layoutChildren();
        gallery.postInvalidate();
    }

    public void onInvalidated() {
        for (int i = 0; i < gallery.cachedPositions.length; i++) {
            gallery.cachedPositions[i] = -1;
        }
        gallery.firstCachedPosition = -1;
        gallery.lastCachedPosition = -1;
        // Invalidated data leaves nothing to show, so children are dropped and the scroll returns
        // to the origin.
        gallery.removeAllViewsInLayout();
        gallery.scrollTo(0, 0);
    }
}
