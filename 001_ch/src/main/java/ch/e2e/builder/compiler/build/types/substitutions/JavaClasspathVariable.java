/*
 * Classpath variable whose default value is a semicolon-separated list. Merging appends entries,
 * and reading removes duplicates while keeping first-seen order.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class JavaClasspathVariable extends Variable implements JavaVariable {

    public JavaClasspathVariable(String name, String friendlyId, String label, String defaultValue, String type) {
        super(name, friendlyId, label, defaultValue, type, null);
    }

    @Override
    public String getDefaultValue() {
        String defaultValue = super.getDefaultValue();
        // Example: "a;b;a" becomes "a;b;". The result always ends with ';' and is written back, so
        // the stored value is normalised on every read.
        Set<String> pathSet = new LinkedHashSet<>(Arrays.asList(defaultValue.split(";")));
        StringBuilder stringBuilder = new StringBuilder();
        for (String path : pathSet) {
            stringBuilder.append(path).append(';');
        }
        super.setDefaultValue(stringBuilder.toString());
        return super.getDefaultValue();
    }

    @Override
    public void mergeDefaultValue(String value) {
        // Appends to the raw stored value, so duplicates remain until the next getDefaultValue
        // call.
        setDefaultValue(super.getDefaultValue() + ';' + value);
    }

    @Override
    public String getMergeStrategyName() {
        return "JavaOption";
    }
}
