package ch.e2e.builder.compiler.build.tasks.source;

import java.io.File;

/**
 * An abstract source factory.
 */
public abstract class SourceFactory {
    
    /**
     * Verify if the specified target exists id.
     * @param id the source id.
     * @return Boolean true if the factory can create a 
     * source from this id.
     */
    public abstract Boolean matchId(String id);
    
    /**
     * Create the source for the specified file.
     * @param file the source file.
     * @param sourceManager The source manager.
     * @return Source the source if it could be create.
     * @throws Exception if the source could not be created.
     */
    public abstract Source createSource(File file, SourceManager sourceManager) throws Exception;
    
    /**
     * Get the priority of the source factory. Source with a higher priority
     * will be sorted at the begin of the list.
     * 
     * @return Double the priority.
     */
    public Double getPriority(){
        return SourceManager.DEFAULT_PRIORITY;
    }
}
