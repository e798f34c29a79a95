/*
 * Numeric JVM variable whose merge keeps the larger of the stored default and the incoming one.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

public class JavaParallelOperationsVariable extends Variable implements JavaVariable {

    public JavaParallelOperationsVariable(String name, String friendlyId, String label, String defaultValue, String type) {
        super(name, friendlyId, label, defaultValue, type, null);
    }

    @Override
    public void mergeDefaultValue(String value) {
        // Both values must parse as integers, or NumberFormatException is thrown. Example: with 4
        // stored, an incoming 8 gives 8, while an incoming 2 keeps 4.
        int newSize = Integer.parseInt(value);
        int oldSize = Integer.parseInt(getDefaultValue());

        if (newSize > oldSize) {
            setDefaultValue("" + value);
        }
    }

    @Override
    public String getMergeStrategyName() {
        return "JavaOption";
    }
}
