/*
 * Base for build tasks that run an npm command as an external process in the Angular workspace.
 * Subclasses supply the npm arguments. executeTask runs the process on a thread pool shared by all
 * these tasks and waits a bounded time for it. It cancels a run that is still going on failure and
 * always kills the subprocess at the end. The pool size, queue limit and timeout are read from the
 * environment first, with compilation properties as the fallback.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.CompilationProperties;
import ch.e2e.builder.compiler.build.tasks.ExecuteProcessTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.builder.compiler.utils.EnvUtils;

import java.io.File;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public abstract class AngularNpmTask extends ExecuteProcessTask {

    public final static String NUMBER_OF_THREADS = "xuml_parallel_npm_task_number-of-threads";
    public final static String TIMEOUT_TIME = "xuml_parallel_npm_task_timeout-time";
    public final static String TIMEOUT_UNIT = "xuml_parallel_npm_task_timeout-unit";
    public final static String MAX_QUEUE_SIZE = "xuml_parallel_npm_task_max-queue-size";

    /**
     * The pool is static, so all subclasses share it, and its size is fixed when the class loads;
     * the cast gives access to getQueue for the queue-size check.
     */
    private static final ThreadPoolExecutor PARALLEL_TASK_THREAD_POOL = (ThreadPoolExecutor) Executors.newFixedThreadPool(EnvUtils.get(NUMBER_OF_THREADS, CompilationProperties.getInstance().getInt(NUMBER_OF_THREADS)));

    public AngularNpmTask(SourceManager sourceManager, String id){
        super(sourceManager, id);
    }

    /**
     * On Windows npm is started through its npm.cmd launcher script.
     */
    static String npm = CompilerConstants.isWindows() ? "npm.cmd" : "npm";

    /**
     * With the default the command is "npm " with nothing after it, so subclasses override this.
     */
    protected String getNpmArguments(){
        return "";
    }

    @Override
    protected String getCommand() {
        return npm + " " + getNpmArguments();
    }

    @Override
    protected File getDir(){
        // Ids under "angular-lib/" run in the work folder's angular-lib directory, and all others
        // run in its angular directory.
        return getSourceManager().getWorkFolder().toPath().toAbsolutePath().resolve(getId().startsWith("angular-lib/") ? "angular-lib" : "angular").toFile();
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {

        Future<?> result = null;
        // The reference is handed to executeProcess on the worker thread, so killProcess in the
        // finally block can reach the subprocess from this thread.
        AtomicReference<Process> npmSubProcessReference = new AtomicReference<>();
        try {

            // getQueue counts only submitted tasks that have not started yet, so this limits the
            // backlog, not the running tasks.
            if (PARALLEL_TASK_THREAD_POOL.getQueue().size() > getMaxQueueSize()){
                throw new BuildException("Parallel tasks queue size exceeded");
            }

            result = PARALLEL_TASK_THREAD_POOL.submit(()->super.executeProcess(npmSubProcessReference));
            // Blocks for up to the timeout; a timeout, a failure inside the run or an interrupt
            // all land in the catch block.
            result.get(getTimeoutTime(), getTimeoutUnit());

        } catch (Exception e) {
            // The error goes to the error handler instead of being thrown from here.
            getErrorHandler().error(e);
            // result is null when the queue check threw before submit; cancel(true) interrupts a
            // worker still running, e.g. after a timeout.
            Optional.ofNullable(result).filter(r -> !r.isDone()).ifPresent(r -> r.cancel(true));
        } finally {
            // Runs on success as well as on failure.
            killProcess(npmSubProcessReference);
        }
    }

    protected int getMaxQueueSize() {
        return EnvUtils.get(MAX_QUEUE_SIZE, CompilationProperties.getInstance().getInt(MAX_QUEUE_SIZE));
    }

    protected int getTimeoutTime(){
        return EnvUtils.get(TIMEOUT_TIME, CompilationProperties.getInstance().getInt(TIMEOUT_TIME));
    }

    protected TimeUnit getTimeoutUnit(){
        // The value must be a TimeUnit constant name such as "SECONDS", or valueOf throws
        // IllegalArgumentException.
        return TimeUnit.valueOf(EnvUtils.get(TIMEOUT_UNIT, getCompilationProperty(TIMEOUT_UNIT)));
    }

}
