package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;

/**
 * A factory to create a cacheable task.
 */
public  abstract class TaskFactory {
    
    
    /**
     * The priority. Tasks with a higher priority 
     * will match earlier.
     */
    private final Double priority;
    
    /**
     * Create a new simple task factory with the default priority.
     */
    public TaskFactory(){
        this.priority=SourceManager.DEFAULT_PRIORITY;
    }
    
    /**
     * Create a simple task factory with the specified priority.
     * @param priority the priority of the factory.
     */
    public TaskFactory(Double priority){
        this.priority=priority;
    }
    
    /**
     * Get if the task factor could create a cacheable task for the specified id.
     * @param id the file id. 
     * @return boolean true if the task factory could create the cacheable task.
     */
    public abstract Boolean matchId(String id);
    
    /**
     * Create a task for the specified id.
     * @param id the id of the cacheable task.
     * @param sourceManager The source manager.
     * @return CacheAbleTask the cacheable task.
     */
    public abstract CacheAbleTask createTask(String id,SourceManager sourceManager);
    
    /**
     * Get the priority of the task factory. Task factories with a higher priority
     * will match earlier.
     * @return Double the priority.
     */
    public Double getPriority(){
        return priority;
    }
}
