/*
 * Singleton that binds StreamRedirector to System.err: the base class reads the stream through
 * getStream and installs its own or the saved one through setStream, which calls System.setErr.
 */
package ch.e2e.io;

import java.io.PrintStream;

/** Redirects <code>System.err</code> to {@link OutputDestination}s while it is enabled
 *
 */
public final class SystemErrRedirector extends StreamRedirector {

    private static final SystemErrRedirector instance = new SystemErrRedirector();

    private SystemErrRedirector() {
    }

    public static SystemErrRedirector getInstance() {
        return instance;
    }

    @Override
    protected PrintStream getStream() {
        return System.err;
    }

    @Override
    protected void setStream(PrintStream stream) {
        System.setErr(stream);
    }

}
