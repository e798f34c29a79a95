package ch.e2e.builder.base.resource;

import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/** The translations of the modules, by module name
 *
 */
public final class E2EBuilderTranslator {

    private static final Map<String, ResourceBundle> translations = new ConcurrentHashMap<>();

    private E2EBuilderTranslator() {
    }

    public static void addModuleTranslations(String module, ResourceBundle bundle) {
        translations.put(module, bundle);
    }

    /** Get the translation of a key
     *
     * @param module        The module name, e.g. <code>compiler</code>
     * @param key           The key
     * @return              The translation, or null when the module or key is unknown
     */
    public static String getModuleTranslation(String module, String key) {
        return getModuleTranslation(module, key, null);
    }

    public static String getModuleTranslation(String module, String key, String defaultValue) {
        ResourceBundle bundle = translations.get(module);
        return ((bundle != null) && bundle.containsKey(key)) ? bundle.getString(key) : defaultValue;
    }
}
