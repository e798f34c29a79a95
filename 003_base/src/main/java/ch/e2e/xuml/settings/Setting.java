package ch.e2e.xuml.settings;

/** A variable of the substitutions of a Bridge repository with its default and its changed value
 *
 */
public class Setting {

    private final Settings settings;
    private final String name;
    private final String defaultValue;
    private String value;

    Setting(Settings settings, String name, String defaultValue) {
        this.settings = settings;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    /** @return the changed value, or the default value if it is not changed */
    public String getValue() {
        return value != null ? value : defaultValue;
    }

    void setValue(String value) {
        this.value = value;
    }

    /** @return whether the value differs from the default */
    boolean isModified() {
        return value != null && !value.equals(defaultValue);
    }

    /** @return the value with the placeholders of other settings replaced by their values */
    public String getReplacedValue() {
        return settings.replace(getValue());
    }

}
