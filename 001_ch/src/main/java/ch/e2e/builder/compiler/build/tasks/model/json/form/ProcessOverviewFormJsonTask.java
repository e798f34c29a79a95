/*
 * Produces a process overview form JSON by filling a shared template with the process name. select
 * recognizes ids ending in _Overview.form.json, and the template id is fixed and built from the
 * template resource base path. getSubstitutions maps the placeholder.process.name key to the
 * destination file name without its extension.
 */
package ch.e2e.builder.compiler.build.tasks.model.json.form;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.SubstitutionTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.tools.CompilerConstants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProcessOverviewFormJsonTask extends SubstitutionTask
{

    public static Boolean select (String id)
    {
        return id.endsWith ("_Overview.form.json");
    }

    public ProcessOverviewFormJsonTask (SourceManager sourceManager, String id)
    {
        super (sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension ()
    {
        return "_Overview.form.json";
    }

    /**
     * Derived from the destination file name, so one template serves every process.
     */
    private String getProcessName ()
    {
        return getDestinationFileNameWithoutExtension ();
    }

    @Override
    protected String getSourceId ()
    {
        // The template is always the one generated for the name Process, whatever the task id is.
        return CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH + Files.form__PROCESS_Overview_form_json ("Process");
    }

    @Override
    protected Set<String> getSourceSet ()
    {
        Set<String> set = new HashSet<> ();
        set.add (getSourceId ());
        return set;
    }

    @Override
    protected Map<String, String> getSubstitutions ()
    {
        Map<String, String> substitutions = new HashMap<> ();
        substitutions.put ("placeholder.process.name", getProcessName ());
        return substitutions;
    }

}
