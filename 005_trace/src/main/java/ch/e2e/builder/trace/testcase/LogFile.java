package ch.e2e.builder.trace.testcase;

import ch.e2e.io.FilesNotDeletedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Protokolldatei einer Anfrage oder Antwort, Blatt unter ihrem Testfall oder Ordner.
 */
public class LogFile extends TestcaseObject {
    /** Typ eines Anfrage-Protokolls. */
    public static final int REQUEST_LOG = 11;
    /** Typ eines Antwort-Protokolls. */
    public static final int RESPONSE_LOG = 12;
    private final File logFile;
    private final int type;

    /**
     * @param owner Testfall oder Ordner, zu dem das Protokoll gehört
     * @param logFile die Datei
     * @param type {@link #REQUEST_LOG} oder {@link #RESPONSE_LOG}
     */
    public LogFile(TestcaseContainer owner, File logFile, int type) {
        this.logFile = logFile;
        this.type = type;
        setParent(owner);
    }

    public File getLogFile() {
        return logFile;
    }

    /**
     * @return Writer auf die geleerte Protokolldatei
     * @throws IOException wenn die Datei nicht geschrieben werden kann
     */
    public PrintWriter getWriter() throws IOException {
        logFile.getParentFile().mkdirs();
        return new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile), StandardCharsets.UTF_8));
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getName() {
        return logFile.getName();
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public Object getChild(int index) {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public int getIndexOfChild(Object child) {
        return -1;
    }

    @Override
    protected void clear() {
    }

    @Override
    protected void delete() throws FilesNotDeletedException {
        if (logFile.exists() && !logFile.delete()) {
            throw new FilesNotDeletedException(Collections.singletonList(logFile));
        }
    }
}
