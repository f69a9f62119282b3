/*
 * Process-wide singleton that maps integer task keys to DownloadController objects. Keys come from
 * buildTaskKey, which hashes a prefix together with the file's parent-directory name and file
 * name. Registration, removal and lookup all lock on the singleton instance.
 */
package com.baidu.input.network.task;

import android.annotation.SuppressLint;

import java.io.File;
import java.util.HashMap;

public class TaskManager
{
    @SuppressLint({"UseSparseArrays"})
    private HashMap<Integer, DownloadController> handlerMap = new HashMap();

    private static volatile TaskManager instance = null;

    private TaskManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the created instance visible to other
     * threads.
     */
    public static TaskManager getInstance()
    {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null)
                    instance = new TaskManager();
            }
        }
        return instance;
    }

    /**
     * For prefix "dl" and path "/a/b/c.apk", the key is the hash of "dlbc.apk". A path with no
     * parent hashes only the prefix, so all such paths with the same prefix share one key.
     */
    public int buildTaskKey(String prefixName, String path) {
        boolean isSucess = true;
        int taskKey = 0;
        File file = new File(path);
        if (file == null) {
            isSucess = false;
        }

        String taskKeyStr = prefixName;
        if ((isSucess) && (file.getParentFile() != null)) {
            taskKeyStr = prefixName + file.getParentFile().getName() + file.getName();
        }
        taskKey = taskKeyStr.hashCode();
        return taskKey;
    }

    void registerHandler(int key, DownloadController handler) {
        synchronized (instance) {
            // put replaces any handler already stored under the same key.
            this.handlerMap.put(Integer.valueOf(key), handler);
        }
    }

    void unregisterHandler(int key)
    {
        synchronized (instance) {
            this.handlerMap.remove(Integer.valueOf(key));
        }
    }

    /**
     * Returns null when no handler is registered under the key.
     */
    public DownloadController findHandler(int key) {
        synchronized (instance)
        {

            return  (DownloadController)this.handlerMap.get(Integer.valueOf(key));
        }
    }
}
