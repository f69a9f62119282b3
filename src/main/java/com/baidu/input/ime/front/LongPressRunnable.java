/*
 * Delayed task that fires the text view's long click at most once.
 */
package com.baidu.input.ime.front;

/**
 * 触发长按的任务.
 */
class LongPressRunnable implements Runnable {
    /**
     * 要触发长按的文本视图.
     */
    final ClickableSpanTextView view;

    /**
     * 要传的参数
     *
     * @param view 使用者本身的引用.
     */
    LongPressRunnable(ClickableSpanTextView view) {
        this.view = view;
    }

    @Override
    public void run() { // 尚未长按时触发长按.
        // The longPressed flag stops a second run from triggering another long click; it is set
        // after performLongClick returns.
        if (!this.view.longPressed) {
            this.view.performLongClick();
            this.view.longPressed = true;
        }
    }
}
