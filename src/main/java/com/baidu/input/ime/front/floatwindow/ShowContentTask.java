/*
 * Task that calls onShowFinished on the content view; ContentAnimationListener posts it 50 ms
 * after the show animation ends.
 */
package com.baidu.input.ime.front.floatwindow;

class ShowContentTask implements Runnable {
    final ContentAnimationListener parent;

    ShowContentTask(ContentAnimationListener owner) {
        parent = owner;
    }

    @Override
    public void run() {
        parent.content.onShowFinished();
    }
}
