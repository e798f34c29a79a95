/*
 * File source for the single library-IDL map target named by LibraryIdlMapTask. The XML is
 * unmarshalled on first access and then cached.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMap;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;

import java.io.File;

public class LibraryIdlMapSourceFile extends ProjectFileSource implements LibraryIdlMapSource {
    public static Boolean select(String id) {
        // Exact match on one id, so at most one such source exists.
        return id.equals(LibraryIdlMapTask.LibraryIdlMapTask_ID);
    }

    private LibraryIdlMap map;

    public LibraryIdlMapSourceFile(File file) {
        super(file);
    }

    @Override
    public LibraryIdlMap getLibraryIdlMap() {
        // If unmarshalling fails, the field stays null: callers get null, and the next call tries
        // again.
        if(map == null){
            try {
                map = JaxbUtils.unmarshalXml(getFile(), LibraryIdlMap.class);
            } catch (Exception ignore){
            }
        }
        return map;
    }
}
