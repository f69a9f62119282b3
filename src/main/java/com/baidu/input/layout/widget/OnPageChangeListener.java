/*
 * Callback for page scroll progress, page selection and changes of scroll state.
 */
package com.baidu.input.layout.widget;

public interface OnPageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
