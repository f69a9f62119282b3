/*
 * Posted after a successful page load to close search through the activity's onExit(false).
 */
package com.baidu.input_letv;

class ExitRunnable implements Runnable {
  final SearchTaskListener listener;

  ExitRunnable(SearchTaskListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.activity.onExit(false);
  }
}
