/*
 * Imports words from a path into the input core, passing the task id as the core's second
 * argument, and forwards the core's result to the callback.
 */
package com.baidu;

import com.baidu.input.pub.GlobalState;

public final class DictLoadTask extends BaseTask
{
    private String path;
    
    public DictLoadTask(TaskCallback callback, byte taskId, String path) {
        super(callback, taskId);
        this.path = path;
    }
    
    @Override
    protected final void execute() {
        int result = GlobalState.inputCore.importWords(path, (byte)taskId);
        callback.onComplete(taskId, result);
    }
}
