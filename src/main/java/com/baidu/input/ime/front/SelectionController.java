package com.baidu.input.ime.front;

/**
 * 选择模式控制接口.
 */
public interface SelectionController {
    /**
     * 设置选择模式.
     *
     * @param selectionMode boolean.
     */
    void setSelectionMode(boolean selectionMode);

    /**
     * 查看选择模式.
     *
     * @return boolean.
     */
    boolean isSelectionMode();
}
