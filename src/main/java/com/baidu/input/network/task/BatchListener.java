/*
 * Callback that receives a batch's full result list and whether every item succeeded.
 */
package com.baidu.input.network.task;

import java.util.List;

public interface BatchListener {

    void onBatchFinished(List<BatchResult> list, boolean isSuccess);
}
