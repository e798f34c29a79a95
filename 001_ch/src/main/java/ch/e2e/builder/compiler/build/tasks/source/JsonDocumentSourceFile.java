/*
 * File source whose contents unmarshal into a JsonDocument model. select lists the file kinds it
 * serves: library form JSON, several XML model kinds and "project.xml". The document is loaded on
 * first request, from JSON or XML depending on the file name. It is then cached for later calls.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.JsonDocument;

import java.io.File;

public class JsonDocumentSourceFile extends XSLTTransformSourceFile implements JsonDocumentSource {

    public static Boolean select(String id) {
        return
            id.endsWith(".library.form.json")
            || id.endsWith(".library.xml")
            || id.endsWith(".property.xml")
            || id.endsWith(".execution.xml")
            || id.endsWith(".mapping.xml")
            || id.endsWith(".bpmn.xml")
            || id.endsWith(".descriptor.xml")
            || id.endsWith(".activity.xml")
            || id.endsWith(".artifact.xml")
            || id.endsWith(".form.xml")
            || id.equals("project.xml");
    }

    private JsonDocument jsonDocument;

    public JsonDocumentSourceFile(
        File file
    ) {
        super(file);
    }

    @Override
    public <T extends JsonDocument> T getJsonDocument(Class<T> type){
        // Only the type given on the first successful call is used for loading. Later calls return
        // that cached object cast to whatever type they ask for.
        if(jsonDocument == null) {
            try {
                // A name ending in ".json" such as "x.library.form.json" is read as JSON, and
                // everything else, such as "project.xml", as XML. If loading fails, the field
                // stays null: this call returns null and the next call tries again.
                jsonDocument
                    = getFile()
                    .getName()
                    .endsWith(".json")
                        ?   JaxbUtils.unmarshallJson(getFile(), type)
                        :   JaxbUtils.unmarshalXml(getFile(), type);
            } catch (Exception ignore){
                // TODO: we could add some logging here
            }
        }
        //noinspection unchecked
        return (T) jsonDocument;
    }
}
