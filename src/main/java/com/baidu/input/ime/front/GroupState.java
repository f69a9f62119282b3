package com.baidu.input.ime.front;

import com.baidu.input.ime.front.expandable.ExpandableItemData;

/**
 * 条目的状态. 可被修改.
 */
public class GroupState implements ExpandableItemData {
    /**
     * 所属的适配器.
     */
    final CheckableListAdapter adapter;
    /**
     * 展开的标志
     */
    private boolean opened;
    /**
     * 可用的标志.
     */
    private boolean enabled;
    /**
     * 被手动关闭的标志, 非自动关闭.
     */
    private boolean closeByUser;

    /**
     * 唯一的构造.
     *
     * @param adapter 所属的适配器.
     */
    protected GroupState(CheckableListAdapter adapter) {
        // Each adapter row gets one instance; it is rebuilt, with these defaults, whenever the
        // adapter's item count changes.
        super();
        this.adapter = adapter;
        // New rows start closed and enabled, and count as closed by the user, not automatically.
        this.opened = false;
        this.enabled = true;
        this.closeByUser = true;
    }

    /**
     * 当前条目是否由用户关闭.
     *
     * @return boolean.
     */
    @Override
    public boolean isCloseByUserOfData() {
        return closeByUser;
    }

    /**
     * 当前选项对应的条目是否被激活.
     *
     * @return boolean.
     */
    @Override
    public boolean isEnabledOfData() {
        return enabled;
    }

    /**
     * 当前选项对应的条目是否展开了.
     *
     * @return boolean.
     */
    @Override
    public boolean isOpenedOfData() {
        return opened;
    }

    /**
     * 设置对应条目是否由用户关闭.
     *
     * @param closeByUser boolean.
     */
    @Override
    public void setCloseByUserOfData(boolean closeByUser) {
        // Setters only store the flag; no listener or adapter is notified.
        this.closeByUser = closeByUser;
    }

    /**
     * 设置是否激活对应的条目.
     *
     * @param enabled boolean.
     */
    @Override
    public void setEnabledOfData(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 设置当前选项对应的条目是否打开.
     *
     * @param opened boolean.
     */
    @Override
    public void setOpenedOfData(boolean opened) {
        this.opened = opened;
    }
}
