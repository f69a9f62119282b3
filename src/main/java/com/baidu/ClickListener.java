package com.baidu;

/**
 * 广告通知点击监听
 */
public interface ClickListener {
    //广告通知行为
    public abstract void onActionClick(int action);
}
