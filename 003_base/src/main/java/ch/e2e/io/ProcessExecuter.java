package ch.e2e.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Runs an external program, copies its output to the given streams and notifies listeners when it has ended
 *
 */
public class ProcessExecuter {

    /**
     * Copy-on-write lets listeners be added while a waiter thread is iterating over them.
     */
    private final List<ProcessStoppedListener> listeners = new CopyOnWriteArrayList<>();
    private OutputStream systemOut;
    private OutputStream systemErr;
    private Process process;
    private Thread[] pumps;

    /** @param out              receives the standard output of the processes started later; discarded if not set */
    public void setSystemOut(OutputStream out) {
        this.systemOut = out;
    }

    /** @param err              receives the error output of the processes started later; discarded if not set */
    public void setSystemErr(OutputStream err) {
        this.systemErr = err;
    }

    public void addProcessStoppedListener(ProcessStoppedListener listener) {
        listeners.add(listener);
    }

    /** Start a program and return; the listeners are notified when it ends
     *
     * @param command           the path of the program or script to run
     */
    public void execute(String command) throws IOException {
        Process started;
        Thread[] copying;
        // Starting and reading the pumps under one lock keeps a concurrent start from handing this
        // call another process's pumps.
        synchronized (this) {
            started = start(command);
            copying = pumps;
        }
        // Listeners are told only after the process has ended and both pumps have drained its
        // output. They run on this waiter thread.
        Thread waiter = new Thread(() -> {
            waitFor(started);
            join(copying);
            ProcessStoppedEvent event = new ProcessStoppedEvent(this);
            for (ProcessStoppedListener listener : listeners) {
                listener.processStopped(event);
            }
        }, "ProcessExecuter " + command);
        // Daemon, so a waiter still running does not keep the JVM alive.
        waiter.setDaemon(true);
        waiter.start();
    }

    /** Run a program and wait until it has ended
     *
     * @param command           the path of the program or script to run
     */
    public void executeAndWait(String command) throws IOException {
        Process started;
        Thread[] copying;
        synchronized (this) {
            started = start(command);
            copying = pumps;
        }
        // If interrupted, this returns early with the interrupt flag set, possibly before all
        // output is copied.
        waitFor(started);
        join(copying);
    }

    /** @return whether the last started program is still running */
    public synchronized boolean isRunning() {
        return process != null && process.isAlive();
    }

    private synchronized Process start(String command) throws IOException {
        process = new ProcessBuilder(command).start();
        // Both streams are drained at once, because a program whose output pipe fills up would
        // block.
        pumps = new Thread[] {pump(process.getInputStream(), systemOut), pump(process.getErrorStream(), systemErr)};
        return process;
    }

    private static void join(Thread[] threads) {
        try {
            for (Thread thread : threads) {
                thread.join();
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    private static void waitFor(Process process) {
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /** Copy a process stream in the background */
    private static Thread pump(InputStream in, OutputStream out) {
        Thread pump = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try (InputStream input = in) {
                for (int n; (n = input.read(buffer)) >= 0;) {
                    // Without a target stream the output is still read and discarded, so the
                    // process never blocks on a full pipe.
                    if (out != null) {
                        out.write(buffer, 0, n);
                        out.flush();
                    }
                }
            } catch (IOException e) {
                // A read error ends the copy quietly; try-with-resources still closes the process
                // stream.
                Logging.logger.fine("Process output closed: " + e.getMessage());
            }
        });
        pump.setDaemon(true);
        pump.start();
        return pump;
    }

}
