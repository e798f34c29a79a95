package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.handler.Selector;
import ch.e2e.builder.compiler.build.tasks.handler.TaskCreator;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 
 * Creates a default task factory based on a select function and a task creator function.
 */
public class SimpleTaskFactory extends TaskFactory{
    
    /**
     * Used to select the right file id.
     */
    Selector selector;
    
    /**
     * Used to create the right task.
     */
    TaskCreator taskCreator;
    
    /**
     * The priority of the task.
     */
    Double priority;
    
    /**
     * Create the task factory.
     * @param selector the selector.
     * @param taskCreator the task creator. 
     */
    public SimpleTaskFactory(Selector selector, TaskCreator taskCreator){
        this(selector,taskCreator,SourceManager.DEFAULT_PRIORITY);
    }
    
    /**
     * Creates a task factory with the specified selector, creator and priority-
     * @param selector the selector.
     * @param taskCreator the task creator. 
     * @param priority the task priority.
     */
    public SimpleTaskFactory(Selector selector, TaskCreator taskCreator,Double priority){
        this.selector=selector;
        this.taskCreator=taskCreator;
        this.priority=priority;
    }
    
    /**
     * Creates a simple task factory with the specified with the specified selector and
     * task class.
     * @param selector the selector.
     * @param taskClass the task class.
     */
    public SimpleTaskFactory(Selector selector,Class<? extends CacheAbleTask> taskClass){
        this(selector,taskClass,SourceManager.DEFAULT_PRIORITY);
    }
    /**
     * Creates a simple task factory with the specified with the specified selector and
     * task class.
     * @param selector the selector.
     * @param taskClass the task class.
     * @param priority the task priority.
     */
    public SimpleTaskFactory(Selector selector,Class<? extends CacheAbleTask> taskClass,Double priority){
        this.priority=priority;
        this.selector=selector;
        this.taskCreator=getCreator(taskClass);
    }
    
    /**
     * Creates a simple task factory with the specified with the public static boolean select(String)
     * method and the task creator from the task class.
     * @param taskClass the task class.
     */
    public SimpleTaskFactory(Class<? extends CacheAbleTask> taskClass){
        this(taskClass,SourceManager.DEFAULT_PRIORITY);
    }
      
    /**
     * Creates a simple task factory with the specified priority consisting of a select and creator functions.
     * The selector will invoke the public static boolean "select" function defined on the class. The creator
     * will rely on the constructor of the task class.
     * @param taskClass the task class.
     * @param priority the task priority.
     */
    public SimpleTaskFactory(Class<? extends CacheAbleTask> taskClass,Double priority){
        this.priority=priority;
        this.selector=getSelector(taskClass);
        this.taskCreator=getCreator(taskClass);
    }
    
    
    /**
     * Creates a task creator function based on the constructors from the specified class.
     * @param taskClass the task class.
     * @return TaskCreator the task creator.
     */
    protected TaskCreator getCreator(Class<? extends CacheAbleTask> taskClass){
        return (SourceManager sourceManager,String id)->{
            try {
                Constructor<? extends CacheAbleTask> constructor = getConstructor(taskClass,SourceManager.class,String.class);
                if (constructor!=null){
                    return constructor.newInstance(sourceManager,id);
                }
                
                constructor = getConstructor(taskClass,String.class,SourceManager.class);
                if (constructor!=null){
                    return constructor.newInstance(id,sourceManager);
                }
                
                constructor = getConstructor(taskClass,SourceManager.class);
                if (constructor!=null) {
                    return constructor.newInstance(sourceManager);
                }
                
                constructor = getConstructor(taskClass,String.class);
                if (constructor!=null){
                    return constructor.newInstance(id);
                }
                
                constructor = getConstructor(taskClass);
                if (constructor==null) {
                    return null;
                }
                return constructor.newInstance();                
            }
            catch(ReflectiveOperationException e){
                e.printStackTrace();
                return null;
            }
        };
    }
    /**
     * Create a new selector for the specified task and verifies if the 
     * public static boolean select(String) method is equal to true.
     * @param taskClass the task class.
     * @return Selector the selector.
     */
    @SuppressWarnings({"rawtypes"})
    protected Selector getSelector(Class<? extends CacheAbleTask> taskClass){
        return (id)->{
            try{
                Method select = taskClass.getMethod("select", String.class);
                if (!Modifier.isStatic(select.getModifiers())){
                    Logging.logger.warning("'select' method is not static on class " + taskClass.getCanonicalName());
                    return false;
                }
                if (Boolean.class.isAssignableFrom(select.getReturnType())){
                    return (Boolean)select.invoke(null, id);
                }                
            }
            catch(ReflectiveOperationException e){
                e.printStackTrace();
            }
            return false;
        };
    }
    
    /**
     * Checks if the specified constructor exists within the class.
     * @param taskClass the task class.
     * @param parameterTypes the parameter types.
     * @return Constructor the constructor (maybe null)
     */
    protected static Constructor<? extends CacheAbleTask> getConstructor(Class<? extends CacheAbleTask> taskClass,Class<?>... parameterTypes) {
        try{
            return taskClass.getConstructor(parameterTypes);
        }
        catch(ReflectiveOperationException e){
            return null;
        }
    }

    @Override
    public Boolean matchId(String id) {
        return selector.select(id);
    }

    @Override
    public CacheAbleTask createTask(String id,SourceManager sourceManager) {
        return taskCreator.create(sourceManager, id);
    }

    @Override
    public Double getPriority(){
        return priority;
    }
    
    
    
    
   
}
