/*
 * A horizontal strip of equally weighted tab buttons (TabItems), matched by position with the
 * TabHolders kept in a TabViewManager. addTab inflates a button and has the manager store the
 * provider's content. A click deselects the focused item, selects the clicked one by its index and
 * notifies the listener. updateContentView and focusContentChildren ask the manager to place a
 * tab's pages in a container and to pick a page within the focused tab. Call release last, because
 * it nulls the tab list that addTab and setFocusIndex use.
 */
package com.baidu.input.layout.widget.tabactionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.input_letv.R;

import java.util.ArrayList;

public class TabActionBar extends LinearLayout implements View.OnClickListener {

    private ArrayList<TabItem> tabs;
    private OnActionBarChangedListener changeListener;
    private int normalTextColor;
    private int selectedTextColor;
    private int textSize;
    private int focusIndex;
    private TabViewManager viewManager;

    public TabActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.tabactionbar);
        applyAttributes(a);
        a.recycle();
        // The manager starts empty and is filled only through addTab.
        viewManager = new TabViewManager();
    }

    public TabViewManager getViewManger() {
        return viewManager;
    }

    private final void applyAttributes(TypedArray attrs) {
        setOrientation(HORIZONTAL);
        resetFocusIndex();
        // Called from the constructor, where tabs has no value yet.
        if (tabs == null)
            tabs = new ArrayList<TabItem>();

        readAttributes(attrs);
    }

    private final void readAttributes(TypedArray attrs) {
        if (attrs != null && attrs.length() > 0) {
            // Attributes are read by styleable position: 0 is the size, 1 the normal colour and 2
            // the selected colour. The selected colour falls back to the normal one, which falls
            // back to black.
            normalTextColor = attrs.getColor(1, Color.BLACK);
            selectedTextColor = attrs.getColor(2, normalTextColor);
            // getDimension returns pixels and its default of 16 is taken as 16 px; the cast
            // truncates, so 24.7 becomes 24.
            textSize = (int) attrs.getDimension(0, 16);
        }
    }

    public final void setOnActionBarChangedListener(
            OnActionBarChangedListener listener) {
        this.changeListener = listener;
    }

    private final void resetFocusIndex() {
        this.focusIndex = 0;
    }

    public final void setFocusIndex(int index) {
        // The previous item is not deselected here, so callers must do it, as onClick does. An
        // out-of-range index, such as 5 with three tabs, sets focus to 0 without selecting
        // anything or notifying.
        if (index >= 0 && index < tabs.size()) {
            this.focusIndex = index;
            tabs.get(index).select();
            if (changeListener != null)
                changeListener.onActionBarChanged(index);
        } else {
            resetFocusIndex();
        }
    }

    public final int getFocusIndex() {
        return this.focusIndex;
    }

    public final TabItem getCurrentFocusItem() {
        int index = getFocusIndex();
        // tabs is null after release, hence the null check.
        if (tabs != null && index >= 0 && index < tabs.size()) {
            return tabs.get(index);
        }

        return null;
    }

    public final void addTab(String iconName, int index, int normalIcon, int selectedIcon,
            TabContentProvider actionProvider, int subCount, Bundle param) {


        // The index is stored as given, but onClick uses it as a position in tabs, so it must
        // match the order in which tabs are added.
        TabItem data = new TabItem();
        data.label = iconName;
        data.normalIconRes = normalIcon;
        data.selectedIconRes = selectedIcon;
        data.view = createTabView(this.getContext());
        data.index = index;
        data.normalTextColor = normalTextColor;
        data.selectedTextColor = selectedTextColor;
        data.textSize = textSize;
        data.initViews();

        // Without an inflated view or a provider the item is dropped, which keeps tabs and the
        // manager's holders aligned by position.
        if (data.view != null && actionProvider != null) {
            data.view.setOnClickListener(this);
            data.view.setTag(data);
            tabs.add(data);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // With wrap_content and equal weights, each button takes an equal share of the
            // leftover width.
            params.weight=1.0f;
            addView(data.view,params);
            // subCount reaches the provider as the actionID of createTabContent.
            viewManager.addTab(actionProvider, subCount,param);
        }
    }

    private final View createTabView(Context context) {
        View v = null;
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A null parent means the layout's own root params are ignored; addTab supplies them
            // instead.
            v = inflater.inflate(R.layout.layout_icon_with_bottom_text, null);
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // The tag is the TabItem set in addTab.
            TabItem item = (TabItem) v.getTag();
            if (item != null) {
                TabItem oldItem = getCurrentFocusItem();
                if (oldItem != null) {
                    oldItem.deselect();
                }

                setFocusIndex(item.index);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplying the current focus (0 at first) shows that tab as selected and notifies the
        // listener again on every attach.
        if (tabs != null && tabs.size() > 0)
            setFocusIndex(getFocusIndex());
    }

    public TabContentProvider getTabActionView(int index) {
        return viewManager == null ? null : viewManager
                .getTabContentProvider(index);
    }

    public View updateContentView(int index, ViewGroup contentView) {
        // Returns null when there is no container or the manager has been released.
        return contentView != null && viewManager != null ? viewManager
                .attachContent(index, contentView) : null;
    }

    public final void focusContentChildren(int index) {
        if (viewManager != null) {
            // Here index picks a page inside the focused tab's holder, not a tab of this bar.
            TabHolder holder = viewManager.getTab(getFocusIndex());
            if (holder != null) {
                holder.selectTab(index);
            }
        }
    }

    public final void release() {
        // The button views stay as children; only the references are dropped.
        tabs = null;
        changeListener = null;

        if (viewManager != null) {
            viewManager.release();
            viewManager = null;
        }
    }
}
