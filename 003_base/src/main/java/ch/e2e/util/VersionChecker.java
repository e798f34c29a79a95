package ch.e2e.util;

/** Compares dotted version numbers such as "5.1.81.0". Missing parts count as 0, and each part counts by its
 * leading digits ("12-SNAPSHOT" is 12); an empty or null version is 0.
 *
 */
public final class VersionChecker {

    private VersionChecker() {
    }

    /** @return whether the actual version is at least the minimum version */
    public static boolean checkVersion(String minimum, String actual) {
        return compare(actual, minimum) >= 0;
    }

    /** @return whether the candidate version is newer than the current version */
    public static boolean isNewer(String current, String candidate) {
        return compare(candidate, current) > 0;
    }

    private static int compare(String version1, String version2) {
        String[] parts1 = version1 == null ? new String[0] : version1.trim().split("\\.");
        String[] parts2 = version2 == null ? new String[0] : version2.trim().split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int result = Long.compare(part(parts1, i), part(parts2, i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        String part = parts[index];
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

}
