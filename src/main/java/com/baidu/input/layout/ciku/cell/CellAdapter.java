/*
 * Feeds a list of Cell objects to an AbsListView, inflating every row from one layout resource and
 * letting each Cell fill and wire its own row. getView takes the row type from the Cell, inflates
 * and binds a row only when no recycled view is given, and calls bindEvents on every pass.
 * setItems swaps in the caller's list and refreshes the view; getItems hands out that same list,
 * so changes made through it show only after notifyDataSetChanged.
 */
package com.baidu.input.layout.ciku.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class CellAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Must be set before the first getView, because every row is inflated from this id.
     */
    private int layoutResId;

    private ArrayList<Cell> items;
    private AbsListView listView;

    public CellAdapter(Context context, AbsListView lv) {
        mContext = context;
        items = new ArrayList<Cell>();
        listView = lv;
    }

    public ArrayList<Cell> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position makes items.get throw; the exception is swallowed and null is
        // returned, which getItemViewType and getView treat as a row with no Cell.
        Object ret = null;
        try {
            ret = items.get(position);
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        int type;
        if (item == null) {
            type = super.getItemViewType(position);
        } else {
            type = ((Cell) item).getType();
        }
        return type;
    }

    /**
     * Android requires every value from getItemViewType to lie between 0 and this count minus one,
     * so Cell.getType must return 0 to 6.
     */
    @Override
    public int getViewTypeCount() {
        return 7;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        int typeInt = getItemViewType(position);
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    layoutResId, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));

            // bindView runs only for a freshly inflated row; a recycled row skips it and gets only
            // bindEvents below.
            if (item != null) {
                Cell cell = (Cell) item;
                cell.bindView(convertView, items.indexOf(cell), position, typeInt);
            }
        }
        if (item != null) {
            Cell cell = (Cell) item;
            cell.bindEvents(convertView, items.indexOf(cell), typeInt);
        }
        return convertView;
    }

    public int setItems(ArrayList<Cell> items) {
        // A null list is ignored: the old list and the display stay as they were and 0 is
        // returned.
        if (items == null)
            return 0;
        this.items = items;
        notifyDataSetChanged();
        return this.items.size();
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
