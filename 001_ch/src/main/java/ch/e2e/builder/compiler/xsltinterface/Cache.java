package ch.e2e.builder.compiler.xsltinterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values the stylesheets of one transformation keep for later use, held per
 * task id (the stylesheet parameter <code>taskId</code>) until the task drops
 * them after the transformation.
 */
public class Cache {

    private static final Map<String, Map<String, String>> caches = new ConcurrentHashMap<>();

    /**
     * Stores a value for the task (a stylesheet callback).
     */
    public static void setValue(String taskId, String key, String value) {
        caches.computeIfAbsent(taskId, id -> new ConcurrentHashMap<>()).put(key, value);
    }

    /**
     * @return the value stored for the task, or the empty string (a stylesheet callback).
     */
    public static String getValue(String taskId, String key) {
        Map<String, String> cache = caches.get(taskId);
        String value = cache == null ? null : cache.get(key);
        return value == null ? "" : value;
    }

    /**
     * Drops everything stored for the task.
     */
    public static void deleteTaskCaches(String taskId) {
        caches.remove(taskId);
    }
}
