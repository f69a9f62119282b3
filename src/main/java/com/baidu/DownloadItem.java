/*
 * Describes one downloadable file and ties it to a download task kept in a shared registry, keyed
 * by a type byte plus the item's id; createTask reuses a registered task before making a new one,
 * and cancelTask cancels it and rechecks the file on disk.
 */
package com.baidu;

import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadTask;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskRegistry;
import com.baidu.input.network.task.TaskStateListener;

import java.io.File;

public class DownloadItem {
    public int id = 0;
    public int size = 0;
    public String name = null;
    public String path = null;
    public String url = null;
    public String des = null;
    public byte status;
    public int retryCount = 0;
    public boolean checked = false;
    public Object boundView = null;
    public void refreshStatus(){
        if (path != null) {
            // A missing file also reports length 0, so it counts as status 1; any bytes on disk
            // give 3.
            int length = (int) (new File(path)).length();
            status = length == 0 ? (byte) 1 : (byte) 3;
        }
    }
    public LinkTask createTask(byte mainType, TaskStateListener listener){
        // Whatever is registered under this id must be a DownloadTask, or the cast throws.
        DownloadTask task = (DownloadTask)findTask(mainType);
        if (task == null) {
            task = new DownloadTask();
            task.setConfig(new DownloadConfig(url, path, null, size));
            task.setStateListener(listener);
            task.setTag(this);
            task.bindTask(TaskRegistry.makeId(mainType, id));
        }
        return task;
    }
    public LinkTask findTask(byte mainType){
        return TaskRegistry.getTask(TaskRegistry.makeId(mainType, id));
    }
    public boolean cancelTask(byte mainType){
        TaskRegistry.cancelTask(TaskRegistry.makeId(mainType, id));
        refreshStatus();
        return true;
    }
}
