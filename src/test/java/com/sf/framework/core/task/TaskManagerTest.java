package com.sf.framework.core.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A plug-in timer task (an entry of getPluginTaskImpl) started as the start-up starts it.
 */
public class TaskManagerTest {

    /**
     * A plug-in's timer task that counts its runs.
     */
    public static class CountingPluginTask extends AbstractTimerTask {

        private final CountDownLatch firstRun = new CountDownLatch(1);

        private int runs;

        @Override
        public void taskWorking() {
            runs++;
            firstRun.countDown();
        }
    }

    @Test
    public void startedTaskRunsAtOnceIsRegisteredAndStopsWhenDestroyed() throws Exception {
        CountingPluginTask task = new CountingPluginTask();
        task.startTask();
        task.startTask();
        assertTrue(task.firstRun.await(5, TimeUnit.SECONDS));
        assertSame(task, TaskManager.getInstance().getTaskHandle("CountingPluginTask"));

        TaskManager.getInstance().getTaskHandle("CountingPluginTask").destory();
        int runs = task.runs;
        task.run();
        assertEquals(runs, task.runs);
    }

    @Test
    public void afterTheFirstRunTheTaskRunsAtEachDayStart() throws Exception {
        // A day of one second, started 0.9 s into it, so the next day starts in 0.1 s.
        long dayStart = System.currentTimeMillis() - 900;
        CountingPluginTask task = new CountingPluginTask() {
            @Override
            protected long getTimerPeriod() {
                return 1000 - (System.currentTimeMillis() - dayStart) % 1000;
            }
        };
        task.startTask();
        Thread.sleep(600);
        task.destory();
        // At start and at the day start, not again every 0.1 s.
        assertEquals(2, task.runs);
    }
}
