/*
 * Builds a library form JSON file from a form document. The form document's id is the destination
 * path without its extension plus ".form.xml". The task gathers the events of each form element as
 * "element.event". For child elements that embed another form, it also gathers that nested library
 * form's events, prefixed with the element name. getSourceSet lists those nested library forms so
 * they are built first, and the parsed form is cached in xumlForm. getJsonDocument runs the task
 * on demand and otherwise reads back the written file.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.libraries.form;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.JsonDocument;
import ch.e2e.builder.compiler.document.json.library.LibraryForm;
import ch.e2e.builder.compiler.document.json.xuml.form.XumlForm;
import ch.e2e.builder.compiler.document.json.xuml.form.XumlFormElementChild;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class LibraryFormTask extends CacheAbleTask implements JsonDocumentSource {

    /**
     * Accepts ids ending in ".library.form.json" unless they lie under "libs/". For example
     * "forms/Main.library.form.json" is accepted but "libs/core/forms/Login.library.form.json" is
     * not.
     */
    public static Boolean select(String id) {
        return !id.startsWith("libs/") && id.endsWith(".library.form.json");
    }

    private LibraryForm jsonDocument;
    private XumlForm xumlForm;

    public LibraryFormTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        Set<String> result = new HashSet<>();
        result.add(getSourceId());
        return result;
    }


    /**
     * Maps a child element's form reference to the id of the library form it embeds. For example
     * "core.library.json#form:Login" becomes "libs/core/forms/Login.library.form.json", where the
     * 6 skips the length of "#form:". A plain reference "forms/Main" becomes
     * "forms/Main.library.form.json".
     */
    private String getLibraryFormJsonSource(XumlFormElementChild xumlFormElementChild) {
        String form = xumlFormElementChild.getForm();
        if (form.contains(".library.json#")) {
            // "<lib>.library.json#form:<name>" -> "libs/<lib>/forms/<name>.library.form.json"
            return "libs/" + form.substring(0, form.indexOf(".library.json#")) + "/" + "forms/" + form.substring(form.indexOf("#form:") + 6) + ".library.form.json";
        }
        return form + ".library.form.json";
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();

        // Elements with no form list give an empty set, so no nested forms are required.
        if (getXumlForm().getFormElements() != null) {
            getXumlForm().getFormElements().stream()
                    .filter(xumlFormElement -> xumlFormElement instanceof XumlFormElementChild)
                    .forEach(xumlFormElement -> result.add(getLibraryFormJsonSource((XumlFormElementChild) xumlFormElement)));
        }

        return result;
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".library.form.json";
    }


    /**
     * For example, a destination path of "forms/Main" without its extension gives the form source
     * "forms/Main.form.xml".
     */
    private String getSourceId() {
        return getDestinationFilePathWithoutExtension() + ".form.xml";
    }


    private XumlForm getXumlForm() {
        // The first call fetches and parses the form, and later calls reuse it. The cast requires
        // the registered source to be a JsonDocumentSource.
        if (xumlForm == null) {
            JsonDocumentSource source = (JsonDocumentSource) getSourceManager().getSource(getSourceId());
            xumlForm = source.getJsonDocument(XumlForm.class);
        }
        return xumlForm;
    }


    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try {
            jsonDocument = new LibraryForm();
            jsonDocument.setName(getXumlForm().getName());
            jsonDocument.setComponent(getXumlForm().getName() + "FormComponent");
            jsonDocument.setClass_("urn:Data_Model.Forms." + getXumlForm().getName());

            // The set drops duplicate event names, and the list built from it has no defined
            // order.
            Set<String> formEvents = new HashSet<>();
            if(getXumlForm().getFormElements() != null) {
                getXumlForm().getFormElements().forEach(xumlFormElement -> {
                    if (xumlFormElement.getEvents() != null) {
                        xumlFormElement.getEvents().forEach(xumlFormEvent -> {
                            formEvents.add(xumlFormElement.getName() + "." + xumlFormEvent.getName());
                        });
                    }
                    if (xumlFormElement instanceof XumlFormElementChild) {
                        // Each event of the nested form gets this element's name as a prefix. For
                        // example, element "header" with nested event "btn.click" yields
                        // "header.btn.click", so events from deeper nesting keep their whole path.
                        JsonDocumentSource source = (JsonDocumentSource) getSourceManager().getSource(getLibraryFormJsonSource((XumlFormElementChild) xumlFormElement));
                        source.getJsonDocument(LibraryForm.class).getFormEvents().forEach(formEvent -> {
                            formEvents.add(xumlFormElement.getName() + "." + formEvent);
                        });
                    }
                });
            }

            jsonDocument.setFormEvents(new ArrayList<>(formEvents));
            JaxbUtils.marshallJson(jsonDocument, getDestinationFile());
        } catch (Exception e) {
            // Failures are passed to the error handler rather than thrown, so callers continue.
            getErrorHandler().error(e);
        }
    }

    @Override
    public <T extends JsonDocument> T getJsonDocument(Class<T> type) {
        // When execute did not fill the document, as happens when the task is up to date and
        // skipped, it is read back from the destination file. The result is always a LibraryForm,
        // whatever type is requested.
        if (jsonDocument == null) {
            if (!isExecuted()) {
                execute();
            }
            if (isUpToDate()) {
                try {
                    jsonDocument = JaxbUtils.unmarshallJson(getDestinationFile(), LibraryForm.class);
                } catch (Exception e) {
                }
            }
        }

        return (T) jsonDocument;
    }
}
