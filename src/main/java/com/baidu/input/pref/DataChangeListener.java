/*
 * Lets an observer react after some shared data has changed.
 */
package com.baidu.input.pref;

/**
 * 数据改变时回调接口
 * 
 * 
 */
public interface DataChangeListener {
    void onDataChanged();
}
