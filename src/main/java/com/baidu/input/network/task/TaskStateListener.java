/*
 * Callback that receives a LinkTask and its new state: 1 when started, 2 on progress and 3 when
 * finished.
 */
package com.baidu.input.network.task;

public abstract interface TaskStateListener
{
    public abstract void onStateChange(LinkTask linkTask, int state);
}
