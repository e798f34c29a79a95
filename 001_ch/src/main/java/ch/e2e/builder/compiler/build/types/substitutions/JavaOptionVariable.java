/*
 * Plain JVM option variable without enumerators. It reports the JavaOption merge strategy name but
 * has no merging of default values.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

public class JavaOptionVariable extends Variable {

    public JavaOptionVariable(String name, String friendlyId, String label, String defaultValue, String type) {
        super(name, friendlyId, label, defaultValue, type, null);
    }

    @Override
    public String getMergeStrategyName() {
        return "JavaOption";
    }
}
