/*
 * Ends a notification download by clearing the global and cache syncing flags. If the cache has a
 * listener, the result is turned into a flag, and the listener gets success with the parsed
 * notification id or failure with the flag negated.
 */
package com.baidu.input.noti;

import com.baidu.input.network.INetListener;
import com.baidu.input.pub.GlobalState;

class ManagerDownloadListener implements INetListener {
    final NotificationCache manager;

    ManagerDownloadListener(NotificationCache manager) {
        this.manager = manager;
    }

    public void toUI(int id, String[] values) {
        // Both flags are cleared before any check, so they reset even when no listener is set or
        // the result is bad.
        GlobalState.notiDownloading = false;
        this.manager.syncing = false;

        if (this.manager.listener != null) {
            int flag;
            int notiId;
            // Flags are -1 for a request id other than 102, -2 for fewer than two values, and -3
            // when the first value isn't "success"; the listener then receives 1, 2 or 3.
            if (id != 102) {
                flag = -1;
                notiId = 0;
            } else if (values == null || values.length < 2) {
                flag = -2;
                notiId = 0;
            } else if (!values[0].equals("success")) {
                flag = -3;
                notiId = 0;
            } else {
                // a negative value is an error code from the server
                int parsed = Integer.parseInt(values[1]);
                // For example, {"success", "7"} reports success with id 7, while {"success", "-5"}
                // gives flag -5 and reports failure with code 5.
                if (parsed >= 0) {
                    flag = 0;
                    notiId = parsed;
                } else {
                    flag = parsed;
                    notiId = 0;
                }
            }

            if (flag == 0) {
                this.manager.listener.onDownloadSuccess(notiId);
            } else {
                this.manager.listener.onDownloadFail(-flag, null);
            }
        }
    }
}
