/*
 * Adds nothing to ExitAnimationListener; it only passes the owning icon view on.
 */
package com.baidu.input.ime.front.floatwindow;

/**
 * 拖出后的隐藏动画结束, 图标已让位于内容面板, 移除图标.
 */
class HideEndListener extends ExitAnimationListener {
    HideEndListener(FloatIconView owner) {
        super(owner);
    }
}
