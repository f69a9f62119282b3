package com.baidu.input.ime.front;

/**
 * 定义按钮按压事件的监听器，用于用户自定义的按钮按下事件触发时的回调。
 */
public interface ButtonPressListener {

    /**
     * 当用户按压按钮时触发此事件，可以在此方法中执行按钮行为。
     */
    void onPressed();
}
