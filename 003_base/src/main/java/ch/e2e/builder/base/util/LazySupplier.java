/*
 * Computes the delegate's value on the first get and reuses it afterwards, caching it under one
 * fixed key in a concurrent map.
 */
package ch.e2e.builder.base.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Supplier;

public class LazySupplier<T> implements Supplier<T> {
    private final Supplier<T> delegate;
    private final ConcurrentMap<String, T> cache = new ConcurrentHashMap<>();

    public LazySupplier(Supplier<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T get() {
        // computeIfAbsent stores no null result, so a delegate returning null runs again on every
        // call.
        return cache.computeIfAbsent("key", k -> delegate.get());
    }

    public T getOrElse(T other) {
        T value = get();
        // other is returned only when the delegate produced null.
        return value == null ? other : value;
    }

    public static <T> LazySupplier<T> of(Supplier<T> delegate) {
        return new LazySupplier<>(delegate);
    }
}
