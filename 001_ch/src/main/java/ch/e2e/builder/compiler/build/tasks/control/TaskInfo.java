package ch.e2e.builder.compiler.build.tasks.control;

import ch.e2e.builder.base.error.AbstractErrorHandler;

import java.util.Date;

/**
 * Tracking information of a task: its run time, its errors and the time of its up to date check.
 */
public class TaskInfo {

    private String id;
    private Date startTime;
    private Date endTime;
    private AbstractErrorHandler errorHandler;
    private final CacheInfo cacheInfo = new CacheInfo();

    /**
     * @param name the name of the task, used as id until {@link #setId(String)} is called.
     */
    public TaskInfo(String name) {
        this.id = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public AbstractErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public void setErrorHandler(AbstractErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * @return the run time in milliseconds; 0 if the task did not run.
     */
    public long getDuration() {
        return duration(startTime, endTime);
    }

    /**
     * @return the tracking information of the up to date check; never null.
     */
    public CacheInfo getCacheInfo() {
        return cacheInfo;
    }

    private static long duration(Date start, Date end) {
        return start == null || end == null ? 0 : end.getTime() - start.getTime();
    }

    /**
     * Tracking information of the up to date check of a task.
     */
    public static class CacheInfo {

        private Date startTime;
        private Date endTime;
        private boolean upToDate;

        public void setStartTime(Date startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(Date endTime) {
            this.endTime = endTime;
        }

        public boolean getUpToDate() {
            return upToDate;
        }

        public void setUpToDate(boolean upToDate) {
            this.upToDate = upToDate;
        }

        /**
         * @return the time of the check in milliseconds; 0 if it was not tracked.
         */
        public long getDuration() {
            return duration(startTime, endTime);
        }
    }
}
