/*
 * Passes every task lifecycle callback on to a list of CompileControl instances, so several
 * observers can watch one compilation through a single control. Each notification method calls the
 * same method on every held control, in list order. shouldAbortTask instead reports true as soon
 * as any control asks for an abort. Null entries are dropped once at construction, so a null from
 * CompileControlFactory.buildTraceCompileControl can be passed in the list.
 */
package ch.e2e.builder.compiler.build.tasks.control;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class AggregateCompileControl extends CompileControl {

    private final List<CompileControl> controls;

    public AggregateCompileControl(List<CompileControl> controls) {
        // Filtering builds a new list, so later changes to the caller's list are not seen here; a
        // null list argument throws when stream() is called.
        this.controls = controls.stream().filter(Objects::nonNull).collect(Collectors.toList());
    }

    @Override
    public void onTaskRequested(TaskInfo taskInfo, Integer dependencyLevel) {
        // If one control throws, the forEach stops and the controls after it are not notified of
        // this event; the same holds for every notification method below.
        controls.forEach(control -> control.onTaskRequested(taskInfo, dependencyLevel));
    }

    @Override
    public void onTaskAlreadyExecuted(TaskInfo taskInfo, Integer dependencyLevel) {
        controls.forEach(control -> control.onTaskAlreadyExecuted(taskInfo, dependencyLevel));
    }

    @Override
    public void onTaskUpToDate(TaskInfo taskInfo, Integer dependencyLevel) {
        controls.forEach(control -> control.onTaskUpToDate(taskInfo, dependencyLevel));
    }

    @Override
    public void onTaskBeforeExecute(TaskInfo taskInfo, Integer dependencyLevel) {
        controls.forEach(control -> control.onTaskBeforeExecute(taskInfo, dependencyLevel));
    }

    @Override
    public void onTaskException(TaskInfo taskInfo, Integer dependencyLevel) {
        controls.forEach(control -> control.onTaskException(taskInfo, dependencyLevel));
    }

    @Override
    public void onTaskAfterExecute(TaskInfo taskInfo, Integer dependencyLevel) {
        controls.forEach(control -> control.onTaskAfterExecute(taskInfo, dependencyLevel));
    }

    @Override
    public boolean shouldAbortTask(TaskInfo taskInfo, Integer dependencyLevel) {
        // anyMatch stops at the first control returning true, so the controls after it are not
        // asked; an empty list yields false.
        return controls.stream().anyMatch(control -> control.shouldAbortTask(taskInfo, dependencyLevel));
    }

    @Override
    public void onTaskAbort(TaskInfo taskInfo, Integer dependencyLevel) {
        controls.forEach(control -> control.onTaskAbort(taskInfo, dependencyLevel));
    }

    @Override
    public void onTaskExecuted(TaskInfo taskInfo, Integer dependencyLevel) {
        controls.forEach(control -> control.onTaskExecuted(taskInfo, dependencyLevel));
    }
}
