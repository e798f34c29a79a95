package ch.e2e.builder.trace.testcase;

import java.io.File;

/**
 * Protokoll einer Antwort auf Ordnerebene, benannt nach der Aktion.
 */
public class ResponseLogFile extends LogFile {
    public ResponseLogFile(TestcaseContainer source, File home, String action) {
        super(source, new File(home, action + ".response.log"), RESPONSE_LOG);
    }
}
