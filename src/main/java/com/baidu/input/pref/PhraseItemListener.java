package com.baidu.input.pref;

/**
 * PhraseItemView点击监听接口
 * 
 */
public interface PhraseItemListener {
    /**
     * 某项短语被点击时被调用
     * 
     * @param index
     *            被点击短语的索引
     */
    void onItemClick(int index);

    /**
     * 某项短语的开关被点击时被调用
     * 
     * @param index
     *            被切换开关的索引
     */
    void onToggleClick(int index);

    /**
     * 某项短语被长时间点击时被调用
     * 
     * @param index
     *            被点击短语的索引
     */
    void onItemLongClick(int index);
}
