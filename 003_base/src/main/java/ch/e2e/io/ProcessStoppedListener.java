package ch.e2e.io;

import java.util.EventListener;

/** Notified when a process started by a {@link ProcessExecuter} has ended
 *
 */
public interface ProcessStoppedListener extends EventListener {

    void processStopped(ProcessStoppedEvent event);

}
