/*
 * Offers the last clipboard text to the editor popup in mode true. The stored clip time is cleared
 * only when that call returns true.
 */
package com.baidu.input_letv;

import com.baidu.ClipboardMonitor;

class ImeServiceLoadTask implements Runnable {
  final ImeService service;

  ImeServiceLoadTask(ImeService service) {
    this.service = service;
  }

  @Override
  public void run() {
    if (ClipboardMonitor.showEditorPopup(service,
            ClipboardMonitor.getLastClipText(service), true)) {
      ClipboardMonitor.clearClipTime(service);
    }
  }
}
