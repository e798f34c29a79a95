package ch.e2e.builder.compiler.build.tasks.source;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.stream.IntStream;

/**
 * 
 * Factory for creating the source manager.
 */
public class SourceManagerFactory {
    
    /**
     * The registered source factories.
     */
    private final LinkedList<SourceFactory> sourceFactories=new LinkedList<>();
    
    /**
     * The registered task factories.
     */
    private final LinkedList<TaskFactory> taskFactories=new LinkedList<>();
    
    /**
     * The task source set factories.
     */
    private final Set<ch.e2e.builder.compiler.build.tasks.source.TaskSourceSetFactory> taskSourceSetFactories= new HashSet<>();
    
    /**
     * Get a source manager object.
     * @param projectFolder the project home folder.
     * @return SourceManager the created source manager.
     */
    public SourceManager createSourceManager(File projectFolder){
        return new SourceManager(projectFolder, sourceFactories, taskFactories, taskSourceSetFactories);
    }
    
    /**
     * Add a new source factory.
     * @param sourceFactory the source factory.
     */
    public void addSourceFactory(SourceFactory sourceFactory){
        // add the source factory correctly. The order is: priority descending
        double priority = sourceFactory.getPriority();
        int index = IntStream.range(0, sourceFactories.size()).filter(i->sourceFactories.get(i).getPriority()<priority).findFirst().orElse(sourceFactories.size());
        sourceFactories.add(index, sourceFactory);        
    }
    
    /**
     * Add a new task factory.
     * @param taskFactory the task factory.
     */
    public void addTaskFactory(TaskFactory taskFactory){
        //filter out the places where to add the next task factory
        double priority = taskFactory.getPriority();
        int index = IntStream.range(0, taskFactories.size()).filter(i->taskFactories.get(i).getPriority()<priority).findFirst().orElse(taskFactories.size());
        taskFactories.add(index, taskFactory);
    }
    
    /**
     * Add a new task source set factory.
     * @param taskSourceSetFactoryFactory the task source set factory.
     */
    public void addTaskSourceSetFactory(TaskSourceSetFactory taskSourceSetFactoryFactory){
        taskSourceSetFactories.add(taskSourceSetFactoryFactory);
    }
    
}
