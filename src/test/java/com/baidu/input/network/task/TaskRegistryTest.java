package com.baidu.input.network.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.input.network.AbsLinkHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** At most ten tasks run at once; the rest wait their turn, and an id names one task. */
@RunWith(RobolectricTestRunner.class)
public class TaskRegistryTest {

    /** A task that runs until the test finishes it. */
    static final class HeldTask extends LinkTask {
        int starts;
        int stops;

        @Override
        protected void start() {
            starts++;
        }

        @Override
        protected void stop() {
            stops++;
        }

        void finish() {
            onTaskFinished(true);
        }

        @Override
        protected AbsLinkHandler getLinkHandler() {
            return null;
        }

        @Override
        public boolean isReady() {
            return true;
        }
    }

    /** count tasks bound in turn under the ids 0 to count - 1. */
    private static List<HeldTask> bound(int count) {
        List<HeldTask> tasks = new ArrayList<>();
        for (int id = 0; id < count; id++) {
            HeldTask task = new HeldTask();
            tasks.add(task);
            task.bindTask(id);
        }
        return tasks;
    }

    @After
    public void clear() {
        TaskRegistry.clearAll();
    }

    @Test
    public void eleventhTaskWaitsForAFreeSlot() {
        List<HeldTask> tasks = bound(11);
        assertEquals(1, tasks.get(9).starts);
        assertEquals(0, tasks.get(10).starts);
        assertFalse(tasks.get(10).isRunning());

        tasks.get(3).finish();
        assertEquals(1, tasks.get(10).starts);
        assertTrue(tasks.get(10).isRunning());
        assertFalse(TaskRegistry.hasTask(3));
    }

    /** A task that replaces a waiting one waits in its place, and its finish frees the slot. */
    @Test
    public void replacedWaitingTaskKeepsOnePlaceInLine() {
        List<HeldTask> tasks = bound(12);
        HeldTask again = new HeldTask();
        again.bindTask(10);
        assertEquals(0, again.starts);

        tasks.get(3).finish();
        assertEquals(1, again.starts);
        again.finish();
        assertEquals(1, tasks.get(11).starts);
    }

    @Test
    public void sameIdStopsTheEarlierTask() {
        HeldTask first = new HeldTask();
        HeldTask second = new HeldTask();
        first.bindTask(7);
        second.bindTask(7);
        assertEquals(1, first.stops);
        assertEquals(second, TaskRegistry.getTask(7));
        // The replaced task finishing late does not unregister its successor.
        first.finish();
        assertTrue(TaskRegistry.hasTask(7));
    }
}
