package ch.e2e.builder.trace.testcase;

import java.io.File;

/**
 * Protokoll einer Anfrage auf Ordnerebene, benannt nach der Aktion.
 */
public class RequestLogFile extends LogFile {
    public RequestLogFile(TestcaseContainer source, File home, String action) {
        super(source, new File(home, action + ".request.log"), REQUEST_LOG);
    }
}
