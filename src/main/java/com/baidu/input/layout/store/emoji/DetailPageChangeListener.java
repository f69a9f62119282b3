/*
 * Keeps the detail dialog's page indicator in step with the view pager by mapping each selected
 * page onto at most ten indicator slots.
 */
package com.baidu.input.layout.store.emoji;

import com.baidu.input.layout.widget.OnPageChangeListener;

class DetailPageChangeListener implements OnPageChangeListener {
    final EmojiDetailDialog dialog;

    DetailPageChangeListener(EmojiDetailDialog dialog) {
        this.dialog = dialog;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageScrollStateChanged(int i) {
    }

    public void onPageSelected(int i) {
        if (dialog.pageIndicator != null) {
            int count = dialog.viewPager.getAdapter().getCount();
            int position = i;
            // With more than 10 pages, halve the page count and index until they fit the indicator
            while (count > 10) {
                // Example: 25 pages with page 20 selected goes to count 12 and position 10, then
                // to 6 and 5, so indicator slot 5 is selected. An odd halved count is rounded up
                // to even.
                count = count >> 1;
                if (count % 2 == 1) ++count;
                position = position >> 1;
            }
            dialog.pageIndicator.setSelection(position);
        }
    }
}
