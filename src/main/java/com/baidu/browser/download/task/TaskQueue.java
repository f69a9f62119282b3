/*
 * Holds waiting tasks in one PriorityQueue per category, created on first enqueue. Queue order
 * follows DownloadTask's natural ordering, since no comparator is given. Enqueueing marks a task
 * READY, and dequeueBatch takes up to a given count from each category's head. removeNotReady
 * drops tasks whose status changed while they waited.
 */
package com.baidu.browser.download.task;

import com.baidu.browser.download.task.BdDLinfo.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 任务队列.
 */
public class TaskQueue {

    /** 按分类的等待队列. */
    private Map<String,PriorityQueue<DownloadTask>> queues = 
        new ConcurrentHashMap<String, PriorityQueue<DownloadTask>>();
    
    /**
     * Enqueue.
     * 
     * @param task the task
     */
    public void enqueue(DownloadTask task) {
        // Status is forced to READY, so every scheduled or re-queued task waits as READY.
        task.taskInfo.status = Status.READY;
        
        // Queues are keyed by category, not type; the category must be non-null because
        // ConcurrentHashMap rejects null keys.
        String taskType = task.taskInfo.category;
        if (queues.containsKey(taskType)) {
            queues.get(taskType).offer(task);
        } else {
            PriorityQueue<DownloadTask> queue = new PriorityQueue<DownloadTask>();
            queue.offer(task);
            queues.put(taskType, queue);
        }
        
    }
    
    public void enqueueAll(List<DownloadTask> tasks) {
        for (DownloadTask task : tasks) {
            enqueue(task);
        }
    }

    /**
     * 出队.<br>
     * @param slotsByType 各分类需要出队的任务数量
     * @return 任务列表
     */
    public List<DownloadTask> dequeueBatch(Map<String,Integer> slotsByType) {
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        for (Map.Entry<String, Integer> e : slotsByType.entrySet()) {
            if (queues.containsKey(e.getKey())) {
                PriorityQueue<DownloadTask> queue = queues.get(e.getKey());
                int num = e.getValue();
                // Example: slot count 2 with 5 waiting tasks polls the 2 at the head. A count of 0
                // or less takes none, and categories without a queue are skipped.
                while (num > 0 && queue.size() > 0) {
                    tasks.add(queue.poll());
                    num--;
                }
            }
        }
        return tasks;
    }
    
    /**
     * 删除waitingqueue中不为Ready状态的任务.
     */
    public boolean removeNotReady() {
        boolean needRefresh = false;
        for (PriorityQueue<DownloadTask> queue : queues.values()) {
            Iterator<DownloadTask> it = queue.iterator();
            while (it.hasNext()) {
                DownloadTask task = it.next();
                // A paused or cancelled waiting task keeps its queue entry until this check
                // removes it.
                if (task.taskInfo.status !=  Status.READY) {
                    it.remove();
                    needRefresh = true;
                }
            }
        }
        return needRefresh;
    }

}
