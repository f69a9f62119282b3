/*
 * Permission check run for the input service. While settings flag 2711 is off, it asks for all
 * permissions. Once the flag is on, it requests only the core permissions, and only when they are
 * missing and no request is already in progress.
 */
package com.baidu.input_letv;

import com.baidu.input.pub.GlobalState;
import com.baidu.PermissionManager;

class ImeServiceCheckTask implements Runnable {
  final ImeService service;

  ImeServiceCheckTask(ImeService service) {
    this.service = service;
  }

  @Override
  public void run() {
    if (!GlobalState.settings.getFlag(2711)) {
      PermissionManager.getInstance().requestAllPermissions();
    } else {
      if (!PermissionManager.getInstance().hasCorePermissions()
              && !PermissionManager.getInstance().isRequesting()) {
        PermissionManager.getInstance().requestCorePermissions();
      }
    }
  }
}
