package ch.e2e.io;

import java.util.EventObject;

/** Sent when a process started by a {@link ProcessExecuter} has ended; the source is the executer
 *
 */
public class ProcessStoppedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public ProcessStoppedEvent(ProcessExecuter source) {
        super(source);
    }

}
