/*
 * Tests the shared module base through an anonymous subclass whose abstract hooks do nothing,
 * except that its project-open hook records a line in a shared list. The tests cover three things:
 * translation lookups with fallbacks, project properties that survive a save and a reopen, and the
 * order in which listeners and the module hear of an opened project. JUnit creates a new test
 * instance for each test method, so the call list and the module start fresh every time.
 */
package ch.e2e.builder.base.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.base.project.event.ProjectEvent;
import ch.e2e.builder.base.project.event.ProjectListener;
import ch.e2e.builder.base.resource.E2EBuilderTranslator;
import ch.e2e.resource.Properties;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class E2EBuilderModuleTest {

    /**
     * Written by both the module's projectOpened hook and the listener in the order test, so its
     * contents show the sequence of notifications across the two.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Each test expects the resource path given here, under module name test, to map the key
     * greeting to Hello.
     */
    private final E2EBuilderModule module = new E2EBuilderModule(new ModuleInfo("test"), new Properties(),
            "ch.e2e.builder.base.module.test") {

        @Override
        public boolean prepare() {
            return true;
        }

        @Override
        public JComponent getOverviewWindow() {
            return null;
        }

        @Override
        public JComponent getMainWindow() {
            return null;
        }

        @Override
        public Object getPrintableObject() {
            return null;
        }

        @Override
        public void refresh() {
        }

        @Override
        public void projectOpened(ProjectEvent event) {
            // Records the open project's folder name at the moment of the call. The order test
            // expects it to equal the home path, so the new project is already the open one when
            // the module hook runs.
            calls.add("module.projectOpened " + E2EBuilderProject.getProjectFolderName());
        }

        @Override
        public void applicationClosing() {
        }

        @Override
        public String getDefaultMessageViewTitle() {
            return "test.message.view";
        }
    };

    @Test
    void translationsFallBackToDefaults() {
        assertEquals("Hello", module.getTranslation("greeting"));
        // A missing key comes back from the module unchanged rather than as null.
        assertEquals("missing.key", module.getTranslation("missing.key"));
        // With a default supplied, the default replaces the key.
        assertEquals("default", module.getTranslation("missing.key", "default"));
        assertEquals("Hello", E2EBuilderTranslator.getModuleTranslation("test", "greeting"));
        // The translator itself gives null for the same missing key, so the key fallback is added
        // by the module's method.
        assertNull(E2EBuilderTranslator.getModuleTranslation("test", "missing.key"));
    }

    @Test
    void projectPropertiesAreReadWithDefaultsAndSaved(@TempDir File home) throws Exception {
        // The temporary folder is empty, so no property exists yet and every read below falls back
        // to its default.
        module.openProject(new E2EBuilderProject(home));

        assertFalse(module.hasProjectProperty("url_import"));
        assertEquals("http://", module.getProjectProperty("url_import", "http://"));
        assertEquals(-1, module.getProjectProperty("wsdl.import.max.nesting.level", -1));
        assertEquals(8, module.getGenericProjectProperty("wsdl.import.max.nesting.level", 8));
        assertNull(module.getProjectProperty("log_import", (File) null));

        module.setProjectProperty("useCustomHost", true);
        module.setProjectProperty("log_import", new File(home, "a.log"));
        module.setGenericProjectProperty("wsdl.import.max.nesting.level", 12);
        // Saving through the project pool is what writes the values to disk; the reopen below
        // would otherwise see only defaults.
        module.getProjectPool().saveProject();

        // A new project object on the same folder reads the values back from disk instead of from
        // memory.
        module.openProject(new E2EBuilderProject(home));
        assertTrue(module.getProjectProperty("useCustomHost", false));
        assertEquals(new File(home, "a.log"), module.getProjectProperty("log_import", (File) null));
        assertEquals(12, module.getGenericProjectProperty("wsdl.import.max.nesting.level", 8));
        // The value was stored by the generic setter and reads back as 12, yet hasProjectProperty
        // does not see it under the same key.
        assertFalse(module.hasProjectProperty("wsdl.import.max.nesting.level"));
    }

    @Test
    void projectListenersAreToldInOrder(@TempDir File home) throws Exception {
        module.addProjectListener(new ProjectListener() {
            @Override
            public void doBeforeChanging(ProjectEvent event) {
                calls.add("doBeforeChanging");
            }

            @Override
            public void projectSettingsChange(ProjectEvent event) {
            }

            @Override
            public void doBeforeProjectOpen(ProjectEvent event) {
                calls.add("doBeforeProjectOpen");
            }

            @Override
            public void doAfterProjectOpen(ProjectEvent event) {
                calls.add("doAfterProjectOpen");
            }

            @Override
            public void projectOpened(ProjectEvent event) {
                calls.add("projectOpened");
            }
        });
        // With no project open beforehand, the expected list below contains no doBeforeChanging
        // entry.
        E2EBuilderProject.setOpenProject(null);

        module.openProject(new E2EBuilderProject(home));

        // Expected order: the before-open listener call, then the module's own hook, then the
        // after-open call, and finally the listener's projectOpened.
        assertEquals(List.of("doBeforeProjectOpen", "module.projectOpened " + home.getPath(), "doAfterProjectOpen",
                "projectOpened"), calls);
    }
}
