/*
 * A static registry of LinkTasks keyed by int id, with two waiting areas. register starts a task
 * only while the registry holds ten or fewer entries; the rest wait in pendingIds until unregister
 * of a running task promotes the oldest waiting one. A separate pending map holds tasks waiting
 * for the network, each with a minimum level. While that map is non-empty, a ConnectivityReceiver
 * is registered and calls resumePending, which moves tasks whose level is met into the registry.
 * tasksLock guards the registry and pendingLock guards the network queue; resumePending takes
 * tasksLock while holding pendingLock.
 */
package com.baidu.input.network.task;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Pair;
import android.util.SparseArray;

import java.util.ArrayList;

public class TaskRegistry {

    /**
     * Null whenever empty: created on the first register and dropped when the last task
     * unregisters.
     */
    private static SparseArray<LinkTask> tasks;
    private static final Object tasksLock = new Object();
    /**
     * Ids registered while the registry was full, oldest first. It is null rather than empty, so a
     * non-null list always has a head to promote.
     */
    private static ArrayList<Integer> pendingIds;

    /**
     * Tasks waiting for connectivity, keyed by task id, each paired with the minimum level that
     * resumePending must see.
     */
    private static SparseArray<Pair<LinkTask, Integer>> pendingTasks;
    private static final Object pendingLock = new Object();
    private static Context appContext;
    private static ConnectivityReceiver receiver;

    /**
     * Equals 0x04000002: tag 4 in the top byte and sub id 2 below it.
     */
    public static final int DEFAULT_ID = makeId((byte) 4, 2);

    // tag in the high byte, sub id in the lower 24 bits
    public static int makeId(byte tag, int subId) {
        // Only the low 24 bits of subId survive, e.g. tag 4 with subId 0x1000005 gives 0x04000005.
        // A tag with its high bit set yields a negative id.
        return tag << 24 | (0xffffff & subId);
    }

    static void register(int taskId, LinkTask task) {
        synchronized (tasksLock) {
            if (task != null) {
                tasks = tasks == null ? new SparseArray<LinkTask>() : tasks;
                // Any task already registered under this id is stopped and replaced.
                LinkTask prevTask = tasks.get(taskId);
                // Whether the old task was still waiting must be read before the replacement,
                // because the new task inherits its queue slot.
                boolean prevWaiting = prevTask != null && pendingIds != null
                    && pendingIds.contains(taskId);
                if (prevTask != null) {
                    prevTask.stopRun();
                }
                tasks.put(taskId, task);
                if (prevWaiting) {
                    // A task that replaces a waiting one takes its place in pendingIds.
                } else if (tasks.size() <= 10) {
                    task.startRun();
                } else {
                    pendingIds = pendingIds == null ? new ArrayList<Integer>() : pendingIds;
                    pendingIds.add(taskId);
                }
            }
        }
    }

    static void unregister(int taskId, LinkTask task) {
        synchronized (tasksLock) {
            // Only the exact task registered under the id is removed, so a task that was replaced
            // cannot unregister its successor.
            if (tasks != null && tasks.get(taskId) == task) {
                tasks.remove(taskId);
                if (pendingIds != null) {
                    // A waiting task simply leaves its queue slot; a running task frees a slot,
                    // which goes to the oldest waiting id.
                    if (pendingIds.contains(taskId)) {
                        pendingIds.remove(Integer.valueOf(taskId));
                    } else {
                        LinkTask take = tasks.get(pendingIds.get(0));
                        take.startRun();
                        pendingIds.remove(0);
                    }
                    pendingIds = pendingIds.size() == 0 ? null : pendingIds;
                }
                tasks = tasks.size() == 0 ? null : tasks;
            }
        }
    }

    public static void clearAll() {
        // The network queue and receiver are dropped first. Then each registered task is
        // cancelled, using a copy of the keys taken beforehand, and the registry is emptied.
        synchronized (pendingLock) {
            pendingTasks = null;
            if (appContext != null && receiver != null) {
                appContext.unregisterReceiver(receiver);
            }
            appContext = null;
            receiver = null;
        }
        synchronized (tasksLock) {
            int[] Ids = null;
            pendingIds = null;
            if (tasks != null) {
                Ids = new int[tasks.size()];
                for (int i = 0; i < Ids.length; i++) {
                    Ids[i] = tasks.keyAt(i);
                }
            }
            if (Ids != null) {
                for (int i = 0; i < Ids.length; i++) {
                    LinkTask task = tasks.get(Ids[i]);
                    task.cancel();
                }
                tasks = null;
            }
        }
    }

    public static LinkTask getTask(int taskId) {
        synchronized (tasksLock) {
            return tasks == null ? null : tasks.get(taskId);
        }
    }

    public static boolean hasTask(int taskId) {
        boolean hasTask = false;
        synchronized (tasksLock) {
            hasTask = tasks != null && tasks.get(taskId) != null;
        }
        return hasTask;
    }

    public static void cancelTask(int taskId) {
        LinkTask task = getTask(taskId);
        if (task != null) {
            task.cancel();
        }
    }

    private static void registerReceiver(Context context) {
        // Registers only once, on the application context, so repeated queueing reuses one
        // receiver; callers hold pendingLock.
        if (receiver == null) {
            appContext = context.getApplicationContext();
            receiver = new ConnectivityReceiver();
            appContext.registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private static void unregisterReceiverIfIdle() {
        // Runs only when the map exists and is empty; a null map means the receiver is already
        // gone.
        if (pendingTasks != null && pendingTasks.size() <= 0) {
            pendingTasks = null;
            if (appContext != null && receiver != null) {
                appContext.unregisterReceiver(receiver);
            }
            appContext = null;
            receiver = null;
        }
    }

    public static void queueTask(Context context, LinkTask task) {
        // The default minimum level is 4.
        queueTaskWithLevel(context, task, 4);
    }

    public static void queueTaskWithLevel(Context context, LinkTask task, int minCondition) {
        synchronized (pendingLock) {
            if (pendingTasks == null) {
                pendingTasks = new SparseArray<>();
            }
            // A task already queued under the same id is replaced, so there is only one entry per
            // id.
            pendingTasks.put(task.getTaskId(), new Pair<>(task, minCondition));
            registerReceiver(context);
        }
    }

    static void removePending(int taskId) {
        synchronized (pendingLock) {
            if (pendingTasks != null) {
                pendingTasks.remove(taskId);
                unregisterReceiverIfIdle();
            }
        }
    }

    public static void resumePending(int ccurrentState) {
        synchronized (pendingLock) {
            if (pendingTasks != null) {
                int taskId;
                if (pendingTasks != null) {
                    Pair<LinkTask, Integer> pair;
                    // Walks the map from the end so that removing an entry does not shift the
                    // entries still to visit. A task whose level is at most ccurrentState is
                    // registered and removed; e.g. state 3 releases level-3 tasks but keeps
                    // level-4 ones.
                    for (int i = pendingTasks.size() - 1; i >= 0; i--) {
                        taskId = pendingTasks.keyAt(i);
                        pair = pendingTasks.valueAt(i);
                        if (ccurrentState >= pair.second) {
                            register(taskId, pair.first);
                            pendingTasks.remove(taskId);
                        }
                    }
                }
                // Once nothing is left waiting, the receiver is unregistered.
                unregisterReceiverIfIdle();
            }
        }
    }
}
