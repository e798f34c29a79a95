package ch.e2e.builder.base.util;

/**
 * Service to debounce events, i.e., to merge multiple events into one.
 */
public interface Debouncer extends AutoCloseable {

    /**
     * Add an event to the debouncer.
     * @param task the task to debounce
     */
    void debounce(Runnable task);

    /**
     * All debounced events are flushed immediately.
     */
    void flush();

    /**
     * Not allowed to throw an exception.
     */
    @Override
    void close();
}
