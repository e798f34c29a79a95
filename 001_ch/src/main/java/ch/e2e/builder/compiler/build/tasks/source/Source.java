package ch.e2e.builder.compiler.build.tasks.source;

/**
 * 
 * A source used to generate file content.
 * All sources must be specified over the source manager.
 */
public interface Source {
    
   /**
    * Get the hash value of the source.
    * @return String the hash value. 
    */
   public String getHash();
   

}
