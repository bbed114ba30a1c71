/*
 * Holds a single process-wide, single-thread scheduled executor, created on the first getInstance
 * through the holder class. Scheduled commands run one at a time on that one thread, starting 100
 * milliseconds after scheduling and then repeating after the given delay in milliseconds.
 */
package com.sf.framework.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Scheduler {

    private final ScheduledExecutorService seService;

    public static Scheduler getInstance() {
        return SchedulerHelper.instance;
    }

    private static class SchedulerHelper {
        static Scheduler instance = new Scheduler();
    }

    private Scheduler() {
        seService = Executors.newSingleThreadScheduledExecutor();
    }

    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long delay) {
        return seService.scheduleWithFixedDelay(command, 100, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void finalize() {
        seService.shutdown();
    }

}
