package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.build.BuildErrorException;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.BuildProperties;
import ch.e2e.builder.compiler.build.CompilationProperties;
import ch.e2e.builder.compiler.build.tasks.control.AggregateCompileControl;
import ch.e2e.builder.compiler.build.tasks.control.CompileControl;
import ch.e2e.builder.compiler.build.tasks.control.CompileControlFactory;
import ch.e2e.builder.compiler.build.tasks.control.TaskInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;

/**
 * A build task.
 * 
 */
public abstract class Task {
    private final Set<Task> dependsOnTasks = new HashSet<Task>();
    private boolean isExecuted = false;
    private final TaskInfo taskInfo;
    
    protected final AggregateCompileControl compileControl;

    /**
     *
     * @param compileControlTypes The compile controls notified about the task lifecycle;
     *                            a default control is used if none are given.
     */
    protected Task(CompileControl... compileControlTypes) {
        this.taskInfo = new TaskInfo(getName());

        List<CompileControl> compileControls =
                Optional.ofNullable(compileControlTypes)
                        .map(Arrays::asList)
                        .orElse(Collections.singletonList(new CompileControl()));

        this.compileControl = new AggregateCompileControl(compileControls);
    }

    public void addDependsOnTask(Task task) {
        dependsOnTasks.add(task);
    }

    public Iterator<Task> getDependsOnTasksIterator() {
        return dependsOnTasks.iterator();
    }

    /**
     * Get the error handler to use.
     * 
     * @return The error handler for this task.
     */
    public abstract AbstractErrorHandler getErrorHandler();

    private Boolean debug = false;
    public void setDebug(Boolean debug) {
    	this.debug = debug;
    }
    /**
     * Is debugging information to be saved.
     * 
     * @return true if debug information should be saved.
     */
    protected Boolean isDebug() {
        return debug;
    }

    /**
     * Execute this task.
     * 
     * @throws BuildException If there is a build error.
     */
    public final void execute() throws BuildException {
        logDependencies();
    	execute(0);
    }
    
    protected void afterExecute() {
    }
    
    protected void execute(int dependencyLevel) throws BuildException {
        try {
            compileControl.onTaskRequested(taskInfo, dependencyLevel);

            // Execute all dependsOn tasks.
            AbstractErrorHandler dependsTasksErrors = executeDependsOnTasks(dependencyLevel);
            
            if(this.compileControl.shouldAbortTask(taskInfo, dependencyLevel)) {
                this.compileControl.onTaskAbort(taskInfo, dependencyLevel);
                return;
            }


            // Run the task if a dependsOn task reported errors or warnings, or if it is not up to date.
            // Call isUpToDateWrapper to collect tracing info if enabled
            if (0 < dependsTasksErrors.getErrorAndWarningCount() || !isUpToDateWrapper()
            		|| Boolean.getBoolean("ch.e2e.builder.devCleanAll") 
            		|| Boolean.getBoolean("ch.e2e.builder.devCleanTask." + getClass().getSimpleName())) 
            {

                // If a dependsTask is canceled because of validation errors
                // then also the errorHandler of this task has to have the errors
                // -> to stop on validation errors in the compile task correctly
                getErrorHandler().clear(true);
                
                // Prepare task info tracking time and errors
                taskInfo.setStartTime(new Date());
                taskInfo.setErrorHandler(getErrorHandler());
                
                try {
                    // Clean the errorHandler AND the childErrorHandler if 
                    // the task should run anyway because of (cleanAll=true or the output is not up to date)
                    // errors of this task have to resolved by fixing the output files (they are very probably wrong)
                    
                    // Propagate errors of dependency tasks
                    getErrorHandler().clear(true);
                    dependsTasksErrors.addTo(getErrorHandler());
                    // Check for errors of dependency tasks
                    if(!getErrorHandler().hasErrors()) {
                        // Prepare self
                        this.compileControl.onTaskBeforeExecute(taskInfo, dependencyLevel);
                        // Execute self
                        executeTask(dependencyLevel);
                    }
                }
                catch (Exception ex) {
                    this.compileControl.onTaskException(taskInfo, dependencyLevel);
                    if (!(ex instanceof BuildErrorException)) {
                        Logging.logger.throwing(getClass().getName(), "execute", ex); //$NON-NLS-1$
                    }
                    getErrorHandler().error(ex);
                }
                // Propagate all errors from task and dependsOn tasks to parent AggregateErrorHandler
                propagateErrors();
                // Task may do clean ups
                afterExecute();
                
                // Track task finished and calculate time and add errors
                taskInfo.setEndTime(new Date());
                // Track errors
                this.compileControl.onTaskAfterExecute(taskInfo, dependencyLevel);

            }
            else {
                this.compileControl.onTaskUpToDate(taskInfo, dependencyLevel);
            }

        } finally {
            this.isExecuted = true;
            this.compileControl.onTaskExecuted(taskInfo, dependencyLevel);
        }
    }

    /**
     * Execute the commands.
     * 
     * @throws BuildException on error.
     */
    protected abstract void executeTask(int dependencyLevel) throws BuildException;

    /**
     * Get the value of a property.
     * 
     * @param propertyName The name of the property.
     * @return The value.
     */
    protected String getProperty(String propertyName) {
        return BuildProperties.getInstance().getString(propertyName);
    }

    /**
     * Get the value of a compilation property.
     * 
     * @param propertyName The name of the property.
     * @return The value.
     */
    public static String getCompilationProperty(String propertyName) {
        return CompilationProperties.getInstance().getString(propertyName);
    }

    /**
     * Get the source name of this task.
     * 
     * @return The source name.
     */
    public abstract String getTaskSourceName();

    /**
     * Propagate the errors of this task and the error handlers
     * from all its dependant task to the next higher AggregateErrorHandler.
     * 
     */
    protected abstract void propagateErrors();

    /**
     * Whether this task is up to date and does not need to be executed.
     * <p> Override this method for the necessary checking.
     * <p> Is applied only if all dependsOn tasks have no errors or warnings.
     * 
     * @return true if this task is up to date.
     */
    public boolean isUpToDate() {
        return false;
    }
    
    public boolean isUpToDateWrapper() {
        
        if (CompileControlFactory.tracingEnabled()) {
            this.taskInfo.getCacheInfo().setStartTime(new Date());
            boolean isUpToDate = this.isUpToDate();
            this.taskInfo.getCacheInfo().setEndTime(new Date());
            this.taskInfo.getCacheInfo().setUpToDate(isUpToDate);
            return isUpToDate;
        } else {
            return this.isUpToDate();
        }
        
    }
    
    /**
     * Whether this task has already been executed.
     * 
     * @return true if this task has already been executed.
     */
    public boolean isExecuted() {
        return this.isExecuted;
    }
    
    /**
     * Execute all dependsOn tasks.
     * 
     */
    protected AbstractErrorHandler executeDependsOnTasks(int dependencyLevel) {
        
        // Task results
        AbstractErrorHandler errorHandler = new AbstractErrorHandler(){};
        // Execute DependsOnTask
        for (Iterator<Task> iterator = this.dependsOnTasks.iterator(); iterator.hasNext();) {
            Task dependsTask = iterator.next();
            // Start the depends task if not alredy executed
            if (!dependsTask.isExecuted()) {
                if(compileControl.shouldAbortTask(taskInfo, dependencyLevel)) {
                    break;
                } else {
                    dependsTask.execute(dependencyLevel + 1);
                }
            } else {
                this.compileControl.onTaskAlreadyExecuted(taskInfo, dependencyLevel);
            }
            // Collect and add task errors
            dependsTask.getErrorHandler().addTo(errorHandler);
        }
        return errorHandler;
        
    }

    /**
     * Get the name of this task.
     * 
     * @return The name of this task.
     */
    public String getName() {
        return this.getClass().getSimpleName();
    }
    
    /**
     * Log the tasks dependencies to trace
     */
    public void logDependencies() {
        logDependencies(0);
    }
    private void logDependencies(int lvl) {
        
        if(Logging.logger.isLoggable(Level.FINER)) {
            StringBuilder buffer = new StringBuilder().append("*** ");
            
            for (int index = 0; index < lvl; index++) {
        	buffer.append(" ");
            }
            if(!this.dependsOnTasks.isEmpty()) {
                buffer.append(getName()).append(" depends on:");
                Logging.logger.finer(buffer.toString());
                lvl++;
                for (Task task : this.dependsOnTasks) {
                    task.logDependencies(lvl);
                }
            } else {
                buffer.append(getName());
                Logging.logger.finer(buffer.toString());
            }
        }
        
    }

    /**
     * 
     * @return The tracking information of this task.
     */
    public TaskInfo getTaskInfo() {
        return taskInfo;
    }
}
