/*
 * Runs one build task chosen by a key and reports its progress and outcome as fired events. run
 * asks the subclass for a Task, resets the shared XSLT input and output state, fires a compiling
 * status and a start message, and executes the task. In every case it then calls buildFinished,
 * which fires one error, warning or success event carrying the build type, elapsed seconds and the
 * error and warning counts. Subclasses supply the task, the start message and the counts. status
 * is shared between both paths and moves to STATUS_ERROR on an exception or on a positive error
 * count.
 */
package ch.e2e.builder.compiler.build.process;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.build.tasks.Task;
import ch.e2e.builder.compiler.event.SendErrorEvent;
import ch.e2e.builder.compiler.event.SendStatusEvent;
import ch.e2e.builder.compiler.event.SendSuccessEvent;
import ch.e2e.builder.compiler.event.SendWarningEvent;
import ch.e2e.builder.compiler.xsltinterface.XSLTInput;
import ch.e2e.builder.compiler.xsltinterface.XSLTOutput;
import ch.e2e.event.EventController;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

public abstract class Process {
   
    public final static int STATUS_SUCCESS = 0;
    public final static int STATUS_ERROR = 1;
    /**
     * Set in doBuildStartup and read in buildFinished, so startup must run before the finish
     * message.
     */
    private long startTime;
    private Object source;
    private int status=STATUS_SUCCESS;

    public int getStatus() {
        return status;
    }
    

    public Object getSource() {
        // Falls back to this process as the event source when none was set.
        return this.source != null ? source : this;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    protected Task getTask(String taskKey) {
        // The default finds no task, so run only returns an empty handler; subclasses override it
        // to map keys to tasks.
        return null;
    }

    protected String getBuildTypeMessage(String taskKey) {
        return "Build";
    }

    public AbstractErrorHandler run(String taskKey) {
        Task task = getTask(taskKey);
        if (task != null) {
            try {
                // XSLT state is reset before each run so that nothing from an earlier build leaks
                // into this one.
                XSLTInput.init();
                XSLTOutput.reset();
                doBuildStartup(taskKey);
                task.execute();
            } catch (Exception e) {
                // The exception is reported as an event rather than rethrown; buildFinished still
                // runs through the finally block.
                status=STATUS_ERROR;
                EventController.fire(new SendErrorEvent(getSource(), e));
            } finally {
                buildFinished(taskKey);
            }
            // Returned even after an exception, so callers always get the task's own collected
            // errors.
            return task.getErrorHandler();
        } else {
            // An empty anonymous handler, so callers never get null for a key with no task.
            return new AbstractErrorHandler() {
            };
        }
    }

    protected void doBuildStartup(String taskKey) {
        EventController.fire(new SendStatusEvent(getSource(), "status.compiling"));
        this.startTime = new Date().getTime();
        sendStartInfoMessage(taskKey);
    }

    protected void buildFinished(String taskKey) {

        EventObject event;

        Map<String, String> replaceMap = new HashMap<>();
        replaceMap.put("build.type", getBuildTypeMessage(taskKey));

        // Whole seconds, truncated: 2500 ms of build time gives "2".
        long time = ((new Date().getTime() - this.startTime) / 1000);

        String timeStr = String.valueOf(time);
        replaceMap.put("build.time", timeStr);

        int errors = getErrorCount(taskKey);
        int warnings = getWarningCount(taskKey);

        replaceMap.put("error.count", String.valueOf(errors));
        replaceMap.put("warning.count", String.valueOf(warnings));

        // Errors take precedence over warnings. status is only ever moved to STATUS_ERROR here and
        // in run; nothing in this class sets it back to success.
        if (errors > 0) {
            status=STATUS_ERROR;
            if (warnings > 0) {
                event = new SendErrorEvent(getSource(), "build.with.errors.and.warnings", replaceMap);
            } else {
                event = new SendErrorEvent(getSource(), "build.with.errors", replaceMap);
            }
        } else if (warnings > 0) {
            event = new SendWarningEvent(getSource(), "build.with.warnings", replaceMap);
        } else {
            event = new SendSuccessEvent(getSource(), "build.successfull", replaceMap);
        }

        EventController.fire(event);
    }

    protected abstract void sendStartInfoMessage(String taskKey);

    protected abstract int getErrorCount(String taskKey);

    protected abstract int getWarningCount(String taskKey);
}
