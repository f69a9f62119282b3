/*
 * Posted to the list's view by SymbolLookupTask so the adapter's data-changed notice runs on the
 * view's thread.
 */
package com.baidu.input.ime.front;

/**
 * 刷新适配器的数据的任务.
 */
class NotifyDataRunnable implements Runnable {
    /**
     * 内部引用.
     */
    final SymbolLookupTask task;

    /**
     * 参数全的构造.
     *
     * @param task 调用者的引用.
     */
    NotifyDataRunnable(SymbolLookupTask task) {
        this.task = task;
    }

    /**
     * 刷新.
     */
    @Override
    public void run() {
        task.adapter.notifyDataSetChanged();
    }
}
