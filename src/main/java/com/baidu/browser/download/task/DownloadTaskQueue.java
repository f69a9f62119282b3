/*
 * Tracks active download tasks grouped by their type string and caps how many of each type may
 * run. addTask always starts a task at once, even past its cap. pauseExcess then pauses the newest
 * tasks of an over-cap type and hands them back, removeFinished drops tasks that stopped running,
 * and getAvailableSlots reports how many more of each capped type fit.
 */
package com.baidu.browser.download.task;

import com.baidu.browser.download.task.BdDLinfo.Status;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTaskQueue {
    // 存放所有任务
    private Map<String, List<DownloadTask>> tasksByType;

    // 限制各类型任务的并发数
    private Map<String, Integer> limitByType;

    public DownloadTaskQueue() {
        tasksByType = new ConcurrentHashMap<String, List<DownloadTask>>();
        limitByType = new ConcurrentHashMap<String, Integer>();

        // These are the per-type caps; a type missing here is never trimmed by pauseExcess nor
        // reported by getAvailableSlots.
        limitByType.put("normal", 3);
        limitByType.put("video", 2);
        limitByType.put("novel", 2);
        limitByType.put("vplugin", 1);
    }

    /**
     * 加入一个任务。
     */
    public void addTask(DownloadTask task) {
        String type = task.taskInfo.type;
        if (!tasksByType.containsKey(type)) {
            List<DownloadTask> tasks = new ArrayList<DownloadTask>();
            tasks.add(task);
            tasksByType.put(type, tasks);
        } else {
            List<DownloadTask> tasks = tasksByType.get(type);
            tasks.add(task);
        }

        // The status is set before start so removeFinished keeps the task; any later status change
        // by the task makes it removable.
        task.taskInfo.status = Status.RUNNING;
        task.start();
    }

    /**
     * 加入一个任务列表。
     */
    public void addTasks(List<DownloadTask> tasks) {
        for (DownloadTask task : tasks) {
            addTask(task);
        }
    }

    /**
     * 从任务队列中移除不在运行状态的任务。
     */
    public boolean removeFinished() {
        boolean hasFinished = false;
        Collection<List<DownloadTask>> values = tasksByType.values();
        for (List<DownloadTask> tasks : values) {
            Iterator<DownloadTask> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                DownloadTask task = iterator.next();
                // Any status other than RUNNING, including READY and PAUSED, counts as finished
                // here.
                if (task.taskInfo.status != Status.RUNNING) {
                    iterator.remove();
                    hasFinished = true;
                }
            }
        }

        return hasFinished;
    }

    /**
     * 把超过配额的任务暂停，并且从任务队列中移除，记在taskList中。
     */
    public List<DownloadTask> pauseExcess() {
        List<DownloadTask> taskList = new ArrayList<DownloadTask>();
        Set<String> types = tasksByType.keySet();
        for (String type : types) {
            if (limitByType.containsKey(type)) {
                int limit = limitByType.get(type);
                List<DownloadTask> tasks = tasksByType.get(type);
                // Trims from the tail, which holds the most recently added tasks: with a cap of 3
                // and five normal tasks, the fifth and then the fourth are paused and returned in
                // that order.
                while (tasks.size() > limit) {
                    DownloadTask task = tasks.get(tasks.size() - 1);
                    task.pause();
                    // This is set after pause, so the task ends up READY whatever status pause
                    // left.
                    task.taskInfo.status = Status.READY;
                    tasks.remove(task);
                    taskList.add(task);
                }
            }
        }

        return taskList;
    }

    /**
     * Free capacity per capped type: video with cap 2 and one task gives 1, and with no list gives
     * 2. A full or over-full type is left out of the map.
     */
    public Map<String, Integer> getAvailableSlots() {
        Map<String, Integer> taskSlots = new HashMap<String, Integer>();

        Set<String> types = limitByType.keySet();
        for (String type : types) {
            int limit = limitByType.get(type);
            if (!tasksByType.containsKey(type)) {
                taskSlots.put(type, limit);
            } else {
                List<DownloadTask> tasks = tasksByType.get(type);
                if (tasks.size() < limit) {
                    taskSlots.put(type, limit - tasks.size());
                }
            }
        }

        return taskSlots;
    }
}
