/*
 * Receives the selector and its new index, which is -1 when nothing is selected.
 */
package com.baidu.input.layout.widget;

public interface CategorySelectionListener {
    void onCategorySelected(CategorySelector selector, int cateIdx);
}
