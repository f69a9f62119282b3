/*
 * Counterpart of the load task for pasted text: it offers the last paste text to the editor popup
 * in mode false and clears the paste time only when that call returns true.
 */
package com.baidu.input_letv;

import com.baidu.ClipboardMonitor;

class ImeServiceUnloadTask implements Runnable {
  final ImeService service;

  ImeServiceUnloadTask(ImeService service) {
    this.service = service;
  }

  @Override
  public void run() {
    if (ClipboardMonitor.showEditorPopup(service,
            ClipboardMonitor.getLastPasteText(service), false)) {
      ClipboardMonitor.clearPasteTime(service);
    }
  }
}
