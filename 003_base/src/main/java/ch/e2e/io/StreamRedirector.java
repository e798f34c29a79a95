/*
 * Diverts a standard stream into line-sized calls: setEnabled keeps the current stream and
 * installs an autoflushing PrintStream over LineOutputStream, which echoes each byte to the kept
 * stream and hands every finished line to each destination's println. Subclasses supply getStream
 * and setStream; the state is guarded by the redirector's lock, which the inner stream also takes.
 */
package ch.e2e.io;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Redirects a standard stream line by line to {@link OutputDestination}s while it is enabled
 *
 */
abstract class StreamRedirector {

    /**
     * Copy-on-write, so destinations can be added or removed without the lock while write iterates
     * over a snapshot.
     */
    private final List<OutputDestination> destinations = new CopyOnWriteArrayList<>();
    /**
     * The stream replaced by the redirection; it is non-null exactly while enabled, and the inner
     * stream checks it before echoing.
     */
    private PrintStream original;
    private boolean originalStreamEnabled = true;

    /** @return the current stream */
    protected abstract PrintStream getStream();

    /** Install a stream */
    protected abstract void setStream(PrintStream stream);

    public void addOutputDestination(OutputDestination destination) {
        destinations.add(destination);
    }

    public void removeOutputDestination(OutputDestination destination) {
        destinations.remove(destination);
    }

    public synchronized boolean isEnabled() {
        return original != null;
    }

    /** Install or remove the redirection of the stream
     *
     */
    public synchronized void setEnabled(boolean enabled) {
        if (enabled && original == null) {
            original = getStream();
            setStream(new PrintStream(new LineOutputStream(), true));
        } else if (!enabled && original != null) {
            // Pushes the echoed bytes out to the original stream before it is put back.
            getStream().flush();
            setStream(original);
            original = null;
        }
    }

    /** @param enabled          <code>false</code> to stop echoing the output to the original stream */
    public synchronized void setOriginalStreamEnabled(boolean enabled) {
        originalStreamEnabled = enabled;
    }

    /** Collects bytes and hands complete lines to the destinations */
    private class LineOutputStream extends OutputStream {

        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        @Override
        public void write(int b) {
            synchronized (StreamRedirector.this) {
                if (originalStreamEnabled && original != null) {
                    original.write(b);
                }
                if (b == '\n') {
                    // Bytes are decoded with the platform charset only at the newline, so
                    // multi-byte characters stay whole; for example the bytes "ab\r\n" give the
                    // line "ab".
                    String text = line.toString();
                    line.reset();
                    if (text.endsWith("\r")) {
                        text = text.substring(0, text.length() - 1);
                    }
                    for (OutputDestination destination : destinations) {
                        destination.println(text);
                    }
                } else {
                    line.write(b);
                }
            }
        }

        @Override
        public void flush() {
            synchronized (StreamRedirector.this) {
                if (original != null) {
                    original.flush();
                }
            }
        }
    }

}
