/*
 * Thread that saves the global settings and then kills the current process. Saving must come
 * first, because killProcess ends the process at once.
 */
package com.baidu.input_letv;

import android.os.Process;

import com.baidu.input.pub.GlobalState;

class ProcessKillThread extends Thread {
  final ImeWebBrowseActivity activity;

  ProcessKillThread(ImeWebBrowseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    GlobalState.settings.save(true);
    Process.killProcess(Process.myPid());
  }
}
