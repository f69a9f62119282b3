/*
 * A GridView fixed to two columns: each of the three constructors calls the matching superclass
 * one, then sets the column count from COLUMNS.
 */
package com.baidu.input.ime.front.pla;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 两列显示的记录列表.
 */
public class MultiColumnListView extends GridView {
    /**
     * Changing this changes the column count for every constructor.
     */
    private static final int COLUMNS = 2;

    public MultiColumnListView(Context context) {
        super(context);
        setNumColumns(COLUMNS);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(COLUMNS);
    }

    public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNumColumns(COLUMNS);
    }
}
