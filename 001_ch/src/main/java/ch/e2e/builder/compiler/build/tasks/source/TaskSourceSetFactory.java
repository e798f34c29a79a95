package ch.e2e.builder.compiler.build.tasks.source;

import java.util.HashSet;
import java.util.Set;

/**
 * Factory providing the source sets of a task.
 */
public class TaskSourceSetFactory {
    
    
    /**
     * Checks if this factory applies to the specified id.
     * @param id the task id.
     * @return Boolean true if the factory applies to the id; false by default.
     */
    public Boolean select(String id){
        return false;
    }
    /**
     * Get the ids of the sources needed before the task.
     * @param sourceManager the source manager.
     * @return Set the source ids; empty by default.
     */
    public Set<String> getBeforeSourceSet(SourceManager sourceManager){
        return new HashSet<>();
    }
    
    /**
     * Get the ids of the sources of the task.
     * @param sourceManager the source manager.
     * @return Set the source ids; empty by default.
     */
    public Set<String> getSourceSet(SourceManager sourceManager){
        return new HashSet<>();
    }
    
    /**
     * Get the ids of the sources to check.
     * @param sourceManager the source manager.
     * @return Set the source ids; empty by default.
     */
    public Set<String> getSourcesToCheck(SourceManager sourceManager){
        return new HashSet<>();
    }
    
}
