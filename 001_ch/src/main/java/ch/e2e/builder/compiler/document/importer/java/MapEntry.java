package ch.e2e.builder.compiler.document.importer.java;

/**
 * A <code>Map&lt;K, V&gt;</code> found in a signature; it is imported as an entry class
 * <code>ch.e2e.bridge.map.&lt;id&gt;</code> with a key and a value.
 */
public class MapEntry {

    private final Class<?> key;
    private final Class<?> value;
    private JavaClass javaType;

    public MapEntry(Class<?> keyClass, Class<?> valueClass) {
        this.key = keyClass;
        this.value = valueClass;
    }

    public Class<?> getKey() {
        return this.key;
    }

    public Class<?> getValue() {
        return this.value;
    }

    /**
     * @return the name of the entry class, made of the key and value class names
     */
    public String getId() {
        return name(this.key) + "To" + name(this.value) + "Entry";
    }

    public JavaClass getJavaType() {
        return this.javaType;
    }

    public void setJavaType(JavaClass javaType) {
        this.javaType = javaType;
    }

    private static String name(Class<?> clazz) {
        return clazz.getSimpleName().replace("[]", "Array");
    }
}
