/*
 * Repository resource for an XSLT source, whose template lookup first tries the templates folder
 * and otherwise moves a template from the project's "xslt" folder into it.
 */
package ch.e2e.builder.compiler.descriptor;

import java.io.File;

import org.w3c.dom.Element;

public class XSLTResource extends RepositoryResource {

    public XSLTResource(Element xmlElement, DescriptorElement parent) {
        super(xmlElement, parent);

        setTargetFolder("xslt/src");
        setTemplatesFolder("resources/templates/xslt/src");
    }

    @Override
    protected File createTemplateFile(File templatesFolder) {
        File template = new File(templatesFolder, getName());
        // Only when the template is missing does the migration step run; it may still return a
        // path to a file that does not exist.
        if (!template.exists()) {
            template = checkXSLTResources(template);
        }
        return template;
    }

    // moves a template from the old "xslt" project folder into the templates folder
    private File checkXSLTResources(File template) {
        File projectHome = getUmlDocument().getSettings().getProjectFolder();
        File oldXSLTFolder = new File(projectHome, "xslt");
        File oldTemplate = new File(oldXSLTFolder, getName());
        File templatesFolder = new File(projectHome, getTemplatesFolder());
        // The result path is rebuilt from the project folder, so it is the project-relative
        // templates location, whatever folder the caller passed in.
        template = new File(templatesFolder, getName());
        if (oldTemplate.exists()) {
            // Parent folders are created first so the rename has a destination directory.
            template.getParentFile().mkdirs();
            oldTemplate.renameTo(template);
        }
        return template;
    }
}
