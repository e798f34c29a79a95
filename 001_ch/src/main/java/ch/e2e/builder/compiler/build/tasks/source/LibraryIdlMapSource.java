/*
 * Source providing a LibraryIdlMap, with a helper that looks up which IDL source id belongs to a
 * library name.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMap;

public interface LibraryIdlMapSource extends Source {
    LibraryIdlMap getLibraryIdlMap();

    static String getLibraryIdlSourceId(String libraryName, LibraryIdlMapSource source){
        // If the map is not loaded, the result is null instead of an exception. Otherwise the
        // map's own lookup result for the name is returned.
        if(source.getLibraryIdlMap() != null){
            return source.getLibraryIdlMap().getMap().get(libraryName);
        }

        return null;
    }
}
