/*
 * Callback that hands a notification task's cancel request, along with a handler for showing UI,
 * to its implementer.
 */
package com.baidu.input.network.task;

import com.baidu.ImeUpdateHandler;

public interface ActionListener {

    void onCancelRequest(NotificationTask task, ImeUpdateHandler handler);
}
