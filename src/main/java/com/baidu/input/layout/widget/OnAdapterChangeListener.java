/*
 * Callback handed the previous and the new pager adapter when the adapter changes.
 */
package com.baidu.input.layout.widget;

interface OnAdapterChangeListener {
    void onAdapterChanged(PagerAdapterBase oldAdapter, PagerAdapterBase newAdapter);
}
