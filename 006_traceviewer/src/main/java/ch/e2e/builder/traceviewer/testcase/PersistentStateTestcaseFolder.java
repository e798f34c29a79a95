package ch.e2e.builder.traceviewer.testcase;

import java.io.File;
import java.io.FileNotFoundException;

public class PersistentStateTestcaseFolder extends AbstractAsyncTestcaseFolder {
    public PersistentStateTestcaseFolder(AsynchronousTestcaseTemplate template, File home, File idFile) throws FileNotFoundException { // NOPMD LoD
        super(template, home, idFile);
    }

    /**
     * Creates and returns a new testcase for {@code home} named in {@code identifier}.
     *
     * @param home The directory, in which the testcase shall reside.
     * @param identifier The identifier of the testcase.
     * @return The newly created persisted state testcase.
     **/
    @Override
    public PersistentStateTestcase createTestcase(File home, Identifier identifier) {
        PersistentStateTestcase testcase = new PersistentStateTestcase(home, identifier);
        testcase.setPrimaryKeys(this);
        add(testcase);
        return testcase;
    }

    @Override
    protected ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase createTestcase(File directory) throws FileNotFoundException {
        PersistentStateTestcase testcase = new PersistentStateTestcase(directory);
        testcase.setPrimaryKeys(this);
        add(testcase);
        return testcase;
    }
}
