/*
 * Supplies one ArrayTypeFinder shared through a static field, created on first request from the
 * class named by a system property, falling back to DefaultArrayTypeFinder if that fails;
 * setArrayTypeFinder replaces it at any time.
 */
package ch.e2e.builder.compiler.document.importer.java;

public class ArrayTypeFinderFactory {

    public static final String ARRAY_TYPE_FINDER_KEY = "ch.e2e.builder.compiler.document.importer.java.ArrayTypeFinder";

    private static ArrayTypeFinder finder = null;

    private ArrayTypeFinderFactory() {
    }


    public static ArrayTypeFinder getArrayTypeFinder() {
        if (finder == null) {
            createFinder();
        }
        return finder;
    }

    public static void setArrayTypeFinder(ArrayTypeFinder finder) {
        ArrayTypeFinderFactory.finder = finder;
    }


    private static void createFinder() {
        try {
            final String classname = System.getProperty(ARRAY_TYPE_FINDER_KEY);
            // When the property is unset, classname is null and Class.forName throws, so the catch
            // installs the default.
            Class clazz = Class.forName(classname, true, ArrayTypeFinderFactory.class.getClassLoader());
            finder = (ArrayTypeFinder) clazz.newInstance();
        } catch (Exception e) {
            finder = new DefaultArrayTypeFinder();
        }
    }
}
