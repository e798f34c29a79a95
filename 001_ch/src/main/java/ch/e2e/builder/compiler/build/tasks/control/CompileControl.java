/*
 * Base observer for task lifecycle events, with no-op callbacks and a shouldAbortTask that returns
 * false, so a subclass overrides only the events it needs. Each callback gets the task's TaskInfo
 * and its dependency level.
 */
package ch.e2e.builder.compiler.build.tasks.control;

public class CompileControl {
    public void onTaskRequested(TaskInfo taskInfo, Integer dependencyLevel) {
    }

    public void onTaskAlreadyExecuted(TaskInfo taskInfo, Integer dependencyLevel) {
    }

    public void onTaskUpToDate(TaskInfo taskInfo, Integer dependencyLevel) {
    }

    public void onTaskBeforeExecute(TaskInfo taskInfo, Integer dependencyLevel) {
    }

    public void onTaskException(TaskInfo taskInfo, Integer dependencyLevel) {
    }

    public void onTaskAfterExecute(TaskInfo taskInfo, Integer dependencyLevel) {
    }

    /**
     * A plain control never asks for an abort, so inside an aggregate it never forces one.
     */
    public boolean shouldAbortTask(TaskInfo taskInfo, Integer dependencyLevel) {
        return false;
    }

    public void onTaskAbort(TaskInfo taskInfo, Integer dependencyLevel) {
    }

    public void onTaskExecuted(TaskInfo taskInfo, Integer dependencyLevel) {
    }
}
