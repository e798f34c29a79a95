/*
 * Ordered list of repository resources with a named method for appending one.
 */
package ch.e2e.builder.compiler.descriptor;

import java.util.ArrayList;

public class ResourceList extends ArrayList<RepositoryResource> {

    /**
     * Add resource.
     * @param resource resource.
     */
    public void addResource(RepositoryResource resource) {
    	add(resource);
    }
    
}
