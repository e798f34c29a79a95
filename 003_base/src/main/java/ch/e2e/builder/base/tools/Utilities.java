package ch.e2e.builder.base.tools;

import java.util.HashMap;

/** Helpers of the builder modules
 *
 */
public final class Utilities {

    /** Name of the work folder below the project folder */
    public static final String WORK_FOLDER = "work";

    /** Names of the folders that hold no model documents */
    public static final String[] EXCLUDED_FOLDERS = { WORK_FOLDER, "CVS", ".svn", ".git" };

    private Utilities() {
    }

    /** Create the parameter map of a message from the parameter string a stylesheet passes
     *
     * @param parameters    The parameters separated by <code>;</code>, may be null
     * @return              The parameters by their index as key (<code>"0"</code>, <code>"1"</code>, ..), to be
     *                      inserted into the message text at <code>${0}</code>, <code>${1}</code>, ..
     */
    public static HashMap<String, String> createParameterMap(String parameters) {
        HashMap<String, String> map = new HashMap<>();
        if ((parameters != null) && !parameters.isEmpty()) {
            String[] values = parameters.split(";", -1);
            for (int i = 0; i < values.length; i++) {
                map.put(String.valueOf(i), values[i]);
            }
        }
        return map;
    }
}
