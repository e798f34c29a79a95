/*
 * Error code constants for XSLT log entries.
 */
package ch.e2e.bridge.server.xslt;

class XSLTError {

    static final String UNPACK_ARCHIVES = "1";
    static final String EXTRACT_REPOSITORY = "2";
    static final String TRANSFORMER_FACTORY = "3";

    private XSLTError() {
    }
}
