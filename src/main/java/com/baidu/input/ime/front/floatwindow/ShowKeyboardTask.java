/*
 * Task that asks the content's input view for the soft keyboard; ContentAnimationListener posts it
 * 10 ms after the show animation ends, before ShowContentTask.
 */
package com.baidu.input.ime.front.floatwindow;

class ShowKeyboardTask implements Runnable {
    final ContentAnimationListener parent;

    ShowKeyboardTask(ContentAnimationListener owner) {
        parent = owner;
    }

    @Override
    public void run() {
        parent.content.inputView.showSoftKeyboard();
    }
}
