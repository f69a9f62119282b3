/*
 * Manages a row of three category views inflated from a layout. The constructor finds them, tags
 * each with its index and routes their clicks through CategoryClickListener into setSelection.
 * setSelection stores the chosen index, recolors every name and notifies the registered
 * CategorySelectionListener. setNames fills the labels from string resource ids and hides the
 * unused slots.
 */
package com.baidu.input.layout.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.input_letv.R;

public class CategorySelector {
    private static final int CATEGORY_SIZE = 3;

    private ViewGroup container;
    private View[] cateViews;
    private TextView[] cateNames;
    /**
     * -1 means no category is selected.
     */
    int mSelection = -1;
    /**
     * When true, an out-of-range index clears the selection; when false, such an index is ignored.
     */
    private boolean allowUnselected = true;

    private CategorySelectionListener listener;

    /**
     * parent only lends its layout params; the selector is not attached to it, so the caller adds
     * getContainer() to its own layout.
     */
    public static CategorySelector create(Context context, ViewGroup parent) {
        return new CategorySelector((LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.cate_selector, parent, false));
    }

    public CategorySelector(ViewGroup layout) {
        // A missing cate1, cate2, cate3 or name view leads to a NullPointerException, which is
        // rethrown as a RuntimeException that names the layout.
        try {
            // backgroundColor and mClickListener are declared further down, but Java runs field
            // initializers before the constructor body, so both are already set here.
            layout.setBackgroundColor(backgroundColor);
            container = layout;
            cateViews = new View[CATEGORY_SIZE];
            cateNames = new TextView[CATEGORY_SIZE];
            cateViews[0] = container.findViewById(R.id.cate1);
            cateViews[1] = container.findViewById(R.id.cate2);
            cateViews[2] = container.findViewById(R.id.cate3);

            for (int i = 0; i < cateViews.length; i++) {
                cateViews[i].setOnClickListener(mClickListener);
                cateViews[i].setBackgroundColor(backgroundColor);
                cateViews[i].setTag(i);
                cateNames[i] = (TextView) cateViews[i].findViewById(R.id.name);
                cateNames[i].setText(null);
            }
        } catch (NullPointerException e) {
            throw new RuntimeException("Input layout is not properly formatted: " + layout, e);
        }
    }

    /**
     * Set Category names
     *
     * @param names array of category names
     */
    public void setNames(int[] names) {
        int i = 0;
        for (; i < names.length; i++) {
            cateNames[i].setText(names[i]);
        }
        // Slots after the last name are hidden with GONE: two names hide only the third view.
        for (; i < cateViews.length; i++) {
            cateViews[i].setVisibility(View.GONE);
        }
    }

    public void setOnSelectListener(CategorySelectionListener l) {
        listener = l;
    }

    public void setSelection(int position) {
        // For example, setSelection(5) clears the selection to -1 when allowUnselected is set;
        // otherwise it returns without recoloring or notifying.
        if (position >= 0 && position < cateNames.length) {
            mSelection = position;
        } else if (allowUnselected) {
            mSelection = -1;
        } else {
            return;
        }

        for (int i = 0; i < cateNames.length; ++i) {
            cateNames[i].setTextColor((i == mSelection) ? mSelectedColor : mNormalColor);
        }

        // The listener is called even when the index did not change; only click handling filters
        // out repeats.
        if (listener != null) {
            listener.onCategorySelected(this, mSelection);
        }
    }

    private View.OnClickListener mClickListener = new CategoryClickListener(this);

    private int mSelectedColor = Color.parseColor("#3d3d3d");
    private int mNormalColor = Color.parseColor("#949494");
    private int backgroundColor = Color.parseColor("#FFFFFF");

    public ViewGroup getContainer() {
        return container;
    }
}
