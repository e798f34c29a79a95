package ch.e2e.xuml.settings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ch.e2e.dom.DomUtilities;
import ch.e2e.util.StringTools;
import ch.e2e.xuml.substitutor.PlaceholderSubstitutorException;
import ch.e2e.xuml.substitutor.XmlPlaceholderSubstitutor;

/** The settings of a Bridge instance: the variables of the repository's <code>substitutions.xml</code>
 * (<code>&lt;Substitutions&gt;&lt;Files&gt;&lt;File template target/&gt;…&lt;/Files&gt;&lt;Variables&gt;&lt;Variable
 * name default/&gt;…</code>) with the values changed for the instance
 * (<code>changedSettings.xml</code>: <code>&lt;overrides&gt;&lt;override name value/&gt;…&lt;/overrides&gt;</code>).
 * Values refer to other settings by <code>${name}</code>.
 */
public class Settings {

    private static final String SUBSTITUTIONS = "substitutions.xml";
    private static final String CHANGED_SETTINGS = "changedSettings.xml";

    private final File instanceHome;
    private final File repository;
    private final Map<String, Setting> settings = new LinkedHashMap<>();
    /** template entry to target file */
    private final Map<String, String> files = new LinkedHashMap<>();

    /** Read the settings
     *
     * @param instanceHome      the home folder of the instance, where the changed settings and the tabfiles are written
     * @param repository        the repository file (zip) holding the templates
     * @param substitutions     the content of <code>substitutions.xml</code>
     * @param changedSettings   the content of <code>changedSettings.xml</code>
     */
    public Settings(File instanceHome, File repository, InputStream substitutions, InputStream changedSettings)
            throws SettingsException {
        this.instanceHome = instanceHome;
        this.repository = repository;
        try (InputStream in = substitutions; InputStream changed = changedSettings) {
            Document document = DomUtilities.parse(in, false, false);
            for (Node node : DomUtilities.selectNodes(document, "/Substitutions/Files/File")) {
                Element file = (Element) node;
                files.put(file.getAttribute("template"), file.getAttribute("target"));
            }
            for (Node node : DomUtilities.selectNodes(document, "/Substitutions/Variables/Variable")) {
                String name = ((Element) node).getAttribute("name");
                settings.put(name, new Setting(this, name, ((Element) node).getAttribute("default")));
            }
            Document overrides = DomUtilities.parse(changed, false, false);
            for (Node node : DomUtilities.selectNodes(overrides, "/overrides/override")) {
                Element override = (Element) node;
                Setting setting = settings.get(override.getAttribute("name"));
                if (setting != null) {
                    setting.setValue(override.getAttribute("value"));
                }
            }
        } catch (Exception e) {
            throw new SettingsException("Could not read the settings of " + repository, e);
        }
    }

    /** Read the settings of a repository with the changed settings it holds, if any
     *
     */
    public static Settings createFromRepositoryWithChangedSettings(File repository) throws SettingsException {
        try (ZipFile zip = new ZipFile(repository)) {
            ZipEntry substitutions = zip.getEntry(SUBSTITUTIONS);
            if (substitutions == null) {
                throw new SettingsException(SUBSTITUTIONS + " is missing in " + repository);
            }
            ZipEntry changed = zip.getEntry(CHANGED_SETTINGS);
            return new Settings(repository.getParentFile(), repository, zip.getInputStream(substitutions),
                    changed != null ? zip.getInputStream(changed)
                            : new ByteArrayInputStream("<overrides/>".getBytes(StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new SettingsException("Could not read " + repository, e);
        }
    }

    /** @return the setting, or <code>null</code> if there is none of this name */
    public Setting getSetting(String name) {
        return settings.get(name);
    }

    /** @return the names and values of the settings whose value differs from the default */
    public Map<String, String> getModifiedSettings() {
        Map<String, String> modified = new LinkedHashMap<>();
        for (Setting setting : settings.values()) {
            if (setting.isModified()) {
                modified.put(setting.getName(), setting.getValue());
            }
        }
        return modified;
    }

    /** Write the changed settings to <code>changedSettings.xml</code> of the instance home
     *
     */
    public void storeChangedSettings(Map<String, String> changedSettings) throws SettingsException {
        Document document = DomUtilities.newDocument("overrides");
        for (Map.Entry<String, String> entry : changedSettings.entrySet()) {
            Element override = document.createElement("override");
            override.setAttribute("name", entry.getKey());
            override.setAttribute("value", entry.getValue());
            document.getDocumentElement().appendChild(override);
        }
        try {
            DomUtilities.serialize(new File(instanceHome, CHANGED_SETTINGS), document, true);
        } catch (Exception e) {
            throw new SettingsException("Could not write the changed settings", e);
        }
    }

    /** Write the files of the templates of the repository below <code>repository</code> of the instance home,
     * with their placeholders replaced by the settings and the given properties.
     *
     */
    public void createTabFilesFromTemplate(java.util.Properties properties) throws SettingsException {
        Map<String, String> values = getSubstitutions(null);
        properties.stringPropertyNames().forEach(name -> values.put(name, properties.getProperty(name)));
        XmlPlaceholderSubstitutor substitutor = new XmlPlaceholderSubstitutor(true);
        try (ZipFile zip = new ZipFile(repository)) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                ZipEntry template = zip.getEntry(file.getKey());
                if (template == null) {
                    throw new SettingsException("Template " + file.getKey() + " is missing in " + repository);
                }
                File target = new File(new File(instanceHome, "repository"), file.getValue());
                target.getParentFile().mkdirs();
                Reader in = new InputStreamReader(zip.getInputStream(template), StandardCharsets.UTF_8);
                Writer out = new OutputStreamWriter(new FileOutputStream(target), StandardCharsets.UTF_8);
                substitutor.applySubstitutions(in, out, values);
            }
        } catch (IOException | PlaceholderSubstitutorException e) {
            throw new SettingsException("Could not create the tabfiles of " + repository, e);
        }
    }

    /** @return the replaced values of all settings by name, to substitute the placeholders of a file */
    public Map<String, String> getSubstitutions(String fileName) {
        Map<String, String> substitutions = new LinkedHashMap<>();
        for (Setting setting : settings.values()) {
            substitutions.put(setting.getName(), setting.getReplacedValue());
        }
        return substitutions;
    }

    /** Replace the placeholders of settings by their values, repeatedly as long as this changes the text
     * (at most once per setting, so that cyclic references end)
     */
    String replace(String value) {
        Map<String, String> values = new HashMap<>();
        settings.values().forEach(s -> values.put(s.getName(), s.getValue()));
        String previous = null;
        for (int i = 0; i <= settings.size() && !value.equals(previous); i++) {
            previous = value;
            value = StringTools.replaceProperties(value, values);
        }
        return value;
    }

}
