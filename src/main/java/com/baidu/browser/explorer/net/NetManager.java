package com.baidu.browser.explorer.net;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps up to two workers; requests that find none idle wait here, higher priority first.
 */
public final class NetManager {
    private static final int MAX_HANDLERS = 2;
    private static NetManager instance;

    private final List<TaskHandler> idle = new ArrayList<TaskHandler>();
    private final List<NetRequest> pending = new ArrayList<NetRequest>();
    private final List<Integer> priorities = new ArrayList<Integer>();
    private int created;

    public static synchronized NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    /**
     * An idle worker, a new one while fewer than two exist, else null.
     */
    public synchronized TaskHandler pollIdleHandler() {
        if (!idle.isEmpty()) {
            return idle.remove(idle.size() - 1);
        }
        if (created < MAX_HANDLERS) {
            created++;
            return new TaskHandler();
        }
        return null;
    }

    public synchronized void enqueueTask(NetRequest task, int priority) {
        int index = 0;
        while (index < priorities.size() && priorities.get(index) >= priority) {
            index++;
        }
        pending.add(index, task);
        priorities.add(index, priority);
    }

    /**
     * Gives a worker that finished the next waiting request, or keeps it idle.
     */
    synchronized NetRequest nextTask(TaskHandler handler) {
        if (!pending.isEmpty()) {
            priorities.remove(0);
            return pending.remove(0);
        }
        idle.add(handler);
        return null;
    }
}
