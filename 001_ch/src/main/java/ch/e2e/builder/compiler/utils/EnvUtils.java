package ch.e2e.builder.compiler.utils;

/**
 * Reads settings from the process environment. Where a variable is not set, a system property
 * of the same name is used, so that settings whose names a shell does not allow can be given
 * locally as well.
 */
public final class EnvUtils {

    private EnvUtils() {
    }

    private static String get(String key) {
        String value = System.getenv(key);
        return value != null ? value : System.getProperty(key);
    }

    /**
     * @return the value of the setting, or the default value if it is not set.
     */
    public static String get(String key, String defaultValue) {
        String value = get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * @return the value of the setting, or the default value if it is not set or neither true nor false.
     */
    public static boolean get(String key, boolean defaultValue) {
        String value = get(key);
        if (value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("false"))) {
            return Boolean.parseBoolean(value.trim());
        }
        return defaultValue;
    }

    /**
     * @return the value of the setting, or the default value if it is not set or no number.
     */
    public static int get(String key, int defaultValue) {
        String value = get(key);
        try {
            return value != null ? Integer.parseInt(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
