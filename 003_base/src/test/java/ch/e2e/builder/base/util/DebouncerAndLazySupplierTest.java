/*
 * Checks the debouncer and the lazy supplier. For the debouncer: the first task of a burst runs at
 * once, later tasks replace each other, and only the last one runs after the delay. flush runs the
 * pending task immediately, and close makes any further debounce fail. For the lazy supplier: it
 * calls its source only once, and getOrElse replaces a null value with the fallback.
 */
package ch.e2e.builder.base.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class DebouncerAndLazySupplierTest {

    /**
     * A concurrent list, because debounced tasks may run on the debouncer's own thread while the
     * test thread reads the list.
     */
    private final List<String> runs = new CopyOnWriteArrayList<>();

    @Test
    void debounceRunsOnlyTheLatestTaskOfABurstOnce() throws Exception {
        try (DebouncerImpl debouncer = new DebouncerImpl(200, TimeUnit.MILLISECONDS)) {
            debouncer.debounce(() -> runs.add("first"));
            for (int i = 1; i <= 5; i++) {
                String name = "task" + i;
                debouncer.debounce(() -> runs.add(name));
            }
            // first has already run, while task1 to task5 are still waiting; each new task
            // replaced the one before it.
            assertEquals(List.of("first"), runs);
            // The 600 ms sleep is three times the 200 ms delay, which leaves time for the pending
            // task to fire before close.
            Thread.sleep(600);
        }
        // task1 to task4 never run; only the last task of the burst does.
        assertEquals(List.of("first", "task5"), runs);
    }

    @Test
    void flushRunsThePendingTaskAtOnceAndCloseStopsTheDebouncer() {
        // With a one-hour delay, the pending task can only run through flush.
        DebouncerImpl debouncer = new DebouncerImpl(1, TimeUnit.HOURS);
        debouncer.debounce(() -> runs.add("first"));
        debouncer.debounce(() -> runs.add("pending"));
        debouncer.flush();
        assertEquals(List.of("first", "pending"), runs);

        debouncer.close();
        assertThrows(RejectedExecutionException.class, () -> debouncer.debounce(() -> runs.add("late")));
    }

    @Test
    void lazySupplierKeepsTheValueAndFallsBackForNull() {
        AtomicInteger calls = new AtomicInteger();
        LazySupplier<String> supplier = LazySupplier.of(() -> "value" + calls.incrementAndGet());
        assertEquals("value1", supplier.get());
        assertEquals("value1", supplier.get());
        assertEquals(1, calls.get());

        // A source that yields null makes getOrElse return the fallback.
        assertEquals("fallback", LazySupplier.<String>of(() -> null).getOrElse("fallback"));
    }
}
