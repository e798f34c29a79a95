/*
 * Singleton that binds StreamRedirector to System.out: the base class reads the stream through
 * getStream and installs its own or the saved one through setStream, which calls System.setOut.
 */
package ch.e2e.io;

import java.io.PrintStream;

/** Redirects <code>System.out</code> to {@link OutputDestination}s while it is enabled
 *
 */
public final class SystemOutRedirector extends StreamRedirector {

    private static final SystemOutRedirector instance = new SystemOutRedirector();

    private SystemOutRedirector() {
    }

    public static SystemOutRedirector getInstance() {
        return instance;
    }

    @Override
    protected PrintStream getStream() {
        return System.out;
    }

    @Override
    protected void setStream(PrintStream stream) {
        System.setOut(stream);
    }

}
