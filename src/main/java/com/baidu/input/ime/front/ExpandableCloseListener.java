/*
 * Collapse callback that hands each collapse straight to the owning list's close method.
 */
package com.baidu.input.ime.front;

import com.baidu.input.ime.front.expandable.Collapsible;

/**
 * 响应关闭的动作.
 */
class ExpandableCloseListener implements Collapsible {
    /**
     * 点击事件的响应者.
     */
    final AbsExpandableListView listView;

    /**
     * 构造.
     *
     * @param listView 业务逻辑的响应者.
     */
    ExpandableCloseListener(AbsExpandableListView listView) {
        this.listView = listView;
    }

    @Override
    public void onCollapse() {
        listView.close();
    }
}
