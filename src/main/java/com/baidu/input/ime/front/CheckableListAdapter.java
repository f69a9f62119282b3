package com.baidu.input.ime.front;

import android.widget.BaseAdapter;

import com.baidu.input.ime.front.expandable.ExpandableItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选中的列表适配器. 每个条目附带一个展开状态.
 */
public abstract class CheckableListAdapter extends BaseAdapter {
    /**
     * 外部类对象.
     */
    final AbsExpandableListView listView;
    /**
     * adapter持有的条目源列表.
     */
    private final ArrayList items = new ArrayList();
    /**
     * 条目的状态列表
     */
    private final List<ExpandableItemData> childStates = new ArrayList<>();

    /**
     * 参数全的构造.
     *
     * @param outer        外部类引用.
     * @param itemsDataSrc 数据源.
     */
    public CheckableListAdapter(AbsExpandableListView outer,
                                List itemsDataSrc) {
        listView = outer;
        updateItems(itemsDataSrc);
    }

    /**
     * 获取条目的个数.
     *
     * @return 个数.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * 获取某个条目.
     *
     * @param position 索引.
     * @return 条目对象.
     */
    @Override
    public Object getItem(int position) {
        // A position outside 0..count-1 throws from ArrayList.get.
        return items.get(position);
    }

    /**
     * 获取某个条目的id.
     *
     * @param position 条目索引.
     * @return id.
     */
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    /**
     * 某个条目是否被选择.
     *
     * @param position 索引.
     * @return boolean.
     */
    public boolean isItemChecked(int position) {
        // Checked state lives in the list's selectedItems, keyed by the item object, not by
        // position.
        return listView.selectedItems.contains(getItem(position));
    }

    /**
     * 设置某个条目是否被选择.
     *
     * @param position 索引.
     * @param checked  boolean.
     */
    public void setItemChecked(int position, boolean checked) {
        if (checked) {
            listView.selectedItems.add(getItem(position));
        } else {
            listView.selectedItems.remove(getItem(position));
        }
    }

    /**
     * 获取条目的源列表.
     *
     * @return 源条目列表.
     */
    protected ArrayList getItemsList() {
        // Returns the live list, not a copy; changes show up in the adapter.
        return items;
    }

    /**
     * 获取条目的状态. 数量与条目不一致时重建全部状态.
     *
     * @param index 索引.
     * @return 条目状态.
     */
    protected ExpandableItemData getChildState(int index) {
        // A count mismatch rebuilds every state, resetting all rows to closed, enabled,
        // closed-by-user.
        if (childStates.size() != items.size()) {
            childStates.clear();
            for (int i = 0; i < items.size(); i++) {
                GroupState state = new GroupState(this);
                childStates.add(state);
            }
        }
        return childStates.get(index);
    }

    /**
     * 更新数据源.
     *
     * @param entities 数据源.
     */
    protected void updateItems(List entities) {
        // Items and states are cleared together so each item index matches a fresh state; null or
        // empty input leaves both empty.
        items.clear();
        childStates.clear();
        if (entities == null || entities.size() == 0) {
            return;
        }
        for (int i = 0; i < entities.size(); i++) {
            items.add(entities.get(i));
            GroupState groupState = new GroupState(this);
            childStates.add(groupState);
        }
    }

    /**
     * 获取某个条目的文本内容.
     *
     * @param position 索引.
     * @return 内容字符串.
     */
    public abstract String getTextAt(int position);

    /**
     * 输入框中的光标位置.
     *
     * @param position 索引.
     * @return 位置.
     */
    public abstract int getCursorPosition(int position);
}
