/*
 * Holds a Java memory-size variable whose merged default keeps the larger of two values, comparing
 * them after dropping each value's first four characters and converting the remaining size to
 * kilobytes.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

public class JavaMemoryVariable extends Variable implements JavaVariable {

    public JavaMemoryVariable(String name, String friendlyId, String label, String defaultValue, String type) {
        super(name, friendlyId, label, defaultValue, type, null);
    }

    @Override
    public void mergeDefaultValue(String value) {
        // Sizes are compared in kilobytes, and equal sizes keep the existing default.
        int newSize = readMemorySize(value.substring(4).trim());
        int oldSize = readMemorySize(getDefaultValue().substring(4).trim());

        if (newSize > oldSize) {
            setDefaultValue(value);
        }
    }

    private int readMemorySize(String str) {
        char u = str.charAt(str.length() - 1);
        // Without a trailing unit letter, the whole string is read as a byte count.
        long heap = Long.parseLong(Character.isDigit(u) ? str : str.substring(0, str.length() - 1));
        if (u == 'g' || u == 'G') {
            heap *= 1024L * 1024 * 1024;
        } else if (u == 'm' || u == 'M') {
            heap *= 1024 * 1024;
        } else if (u == 'k' || u == 'K') {
            heap *= 1024;
        }
        // Returns kilobytes: for example, "512m" gives 536870912 bytes, then 524288.
        return (int) (heap / 1024);
    }

    @Override
    public String getMergeStrategyName() {
        return "JavaOption";
    }
}
