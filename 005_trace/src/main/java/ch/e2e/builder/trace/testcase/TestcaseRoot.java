package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.base.project.E2EBuilderProject;

import java.io.File;

/**
 * Wurzel eines Testfall-Baums. Beide Wurzeln teilen das Testfall-Verzeichnis des offenen Projekts.
 */
public abstract class TestcaseRoot extends TestcaseContainer {
    public TestcaseRoot(String name) {
        super(name, 1);
    }

    /**
     * @return Verzeichnis <code>testcases</code> des offenen Projekts
     */
    public File getHome() {
        return new File(E2EBuilderProject.getProjectFolderName(), "testcases");
    }
}
