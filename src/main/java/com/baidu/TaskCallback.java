/*
 * Receives a task's id and result number when a background task ends.
 */
package com.baidu;

public interface TaskCallback 
{
    void onComplete(int taskId, int result);
}
