/*
 * Reads a class-path template through ResourceTemplate, replaces its ${name} placeholders with
 * values from a map, and writes the result to the template's target file. The map is filled by the
 * constructor and by addSubstitution. processAndWrite reads the map only when it is called, so
 * substitutions must be added before that call.
 */
package ch.e2e.xuml.template;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import ch.e2e.util.StringTools;

/** Writes a template with its placeholders <code>${name}</code> replaced by the substitutions (UTF-8)
 *
 */
public class TemplateProcessor {

    private final ResourceTemplate template;
    /**
     * Holds its own entries, so later changes to the caller's map do not reach this processor;
     * putting the same name again replaces the earlier value.
     */
    private final Map<String, String> substitutions = new HashMap<>();

    /** @param substitutions     initial substitutions, or <code>null</code> */
    public TemplateProcessor(ResourceTemplate template, Map<String, String> substitutions) {
        this.template = template;
        if (substitutions != null) {
            this.substitutions.putAll(substitutions);
        }
    }

    public void addSubstitution(String name, String value) {
        substitutions.put(name, value);
    }

    /** Process the template and write its target file
     *
     */
    public void processAndWrite() throws TemplateProcessingException {
        try (InputStream in = template.open()) {
            // A missing resource gives a null stream, which try-with-resources does not close; it
            // is reported as not found rather than as an I/O error.
            if (in == null) {
                throw new TemplateProcessingException("Template not found: " + template.getResourceName());
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // writeString without a charset writes UTF-8 and creates or truncates the target, so
            // the file then holds only the replaced text.
            Files.writeString(template.getTarget().toPath(), StringTools.replaceProperties(text, substitutions));
        } catch (IOException e) {
            throw new TemplateProcessingException("Could not write " + template.getTarget() + ": " + e.getMessage(), e);
        }
    }

}
