package ch.e2e.builder.base.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DebouncerImpl implements Debouncer {
    private static final TimeUnit INTERNAL_TIME_UNIT = TimeUnit.MILLISECONDS;

    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private final long interval; // The debounce interval in milliseconds
    private ScheduledFuture<?> scheduledFuture; // The scheduled next dispatch
    private Runnable task; // The latest task to be executed
    private long lastRunTime; // Timestamp of the last task execution

    public DebouncerImpl(long interval, TimeUnit timeUnit) {
        this.interval = INTERNAL_TIME_UNIT.convert(interval, timeUnit);
    }

    @Override
    public synchronized void debounce(final Runnable task) {
        // Update the latest task
        this.task = task;

        if (needsScheduling()) {
            long delay = interval - (System.currentTimeMillis() - lastRunTime);
            if (delay < 0) {
                // Interval already elapsed, run the task right away
                runTask();
                delay = interval;
            }
            // Schedule new task
            scheduledFuture = scheduler.schedule(this::runTask, delay, TimeUnit.MILLISECONDS);
        }
    }

    private boolean needsScheduling() {
        return scheduledFuture == null || scheduledFuture.isDone();
    }

    @Override
    public synchronized void flush() {
        if (scheduledFuture != null) {
            // cancel scheduled future
            scheduledFuture.cancel(false);
        }
        // run the task immediately
        runTask();


        lastRunTime = 0L; // Reset the lastRunTime
    }

    private synchronized void runTask() {
        if (task != null) {
            lastRunTime = System.currentTimeMillis();
            task.run();
            task = null;
        }
    }

    @Override
    public void close() {
        scheduler.shutdown();
    }
}
