/*
 * Merge strategy for JVM settings that folds many declarations into fewer shared variables.
 * Classpath and parallel-operation declarations map to fixed variable names. -Xmx, -Xms and
 * debug-agent options map to the option variable first created for each, which is remembered in
 * fields, so one instance must see all declarations of a run. A matched variable that implements
 * JavaVariable merges the new default in. Otherwise a new variable is created, or none when the
 * option is ignored, and a null result makes the caller skip the declaration.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JavaOptionMergeStrategy extends DefaultMergeStrategy {

    private final String VM_CLASSPATH_VARIABLE = "ALIAS_VirtualMachine_ClassPath";
    private final String VM_PARALLEL_OP_VARIABLE = "ALIAS_VirtualMachine_ParallelOperations";
    private final String VM_OPTION_VARIABLE = "ALIAS_VirtualMachine_Options_Option";
    private final String VM_CLASSPATH_FRIENDLY = "AL_JVM_CLASSPATH";
    private final String VM_PARALLEL_OP_FRIENDLY = "AL_JVM_PARALLELOPERATIONS";
    private final String VM_OPTION_FRIENDLY = "AL_JVM_OPT";
    /**
     * Names of the option variables created for the first -Xmx, -Xms and debug-agent option. Each
     * stays null until such an option is created.
     */
    private String vmHeapSizeVariable;
    private String vmInitialMemoryVariable;
    private String vmDebugVariable;
    /**
     * Option values that already have a numbered variable. Its size supplies the next number, so
     * numbering starts at 1 and follows first appearance.
     */
    private List<String> existingOptions = new ArrayList<>();

    /**
     * Ignores enumerators and isForwardDeclaration. It matches first by name fragment and then by
     * option prefix in the default value, so defaultValue must be non-null. A matched variable
     * that is not a JavaVariable, such as a JavaOptionVariable, is returned unchanged.
     */
    @Override
    protected Variable getVariable(Map<String, Variable> variableMap, String varName, String friendlyId, String label, String defaultValue, String type, ArrayList<String> enumerators, boolean isForwardDeclaration) {
        Variable variable = null;
        if (varName.contains("VirtualMachine_ClassPath")) {
            variable = variableMap.get(VM_CLASSPATH_VARIABLE);
        }
        else if (varName.contains("VirtualMachine_ParallelOperations")) {
            variable = variableMap.get(VM_PARALLEL_OP_VARIABLE);
        }
        else if (defaultValue.startsWith("-Xmx")) {
            variable = variableMap.get(vmHeapSizeVariable);
        }
        else if (defaultValue.startsWith("-Xms")) {
            variable = variableMap.get(vmInitialMemoryVariable);
        }
        else if (defaultValue.startsWith("-agentlib") || defaultValue.startsWith("-Xrunjdwp")) {
            variable = variableMap.get(vmDebugVariable);
        }
        if (variable == null) {
            variable = createVariable(varName, friendlyId, label, defaultValue, type);
            if (variable != null) {
                variableMap.put(variable.getName(), variable);
            }
        }
        else if (variable instanceof JavaVariable) {
                (( JavaVariable)variable).mergeDefaultValue(defaultValue);
        }
        return variable;
    }

    private Variable createVariable(String varName, String friendlyId, String label, String defaultValue, String type) {
        Variable variable = null;
        if (!ignoreOption(defaultValue)) {
            if (varName.contains("VirtualMachine_ClassPath")) {
                variable = new JavaClasspathVariable(VM_CLASSPATH_VARIABLE, VM_CLASSPATH_FRIENDLY, label, defaultValue, type);
            }
            else if (varName.contains("VirtualMachine_ParallelOperations")) {
                variable = new JavaParallelOperationsVariable(VM_PARALLEL_OP_VARIABLE, VM_PARALLEL_OP_FRIENDLY, label, defaultValue, type);
            }
            else if (!varName.contains("VirtualMachine_Options")) { // others
                variable = new JavaOptionVariable(varName, friendlyId, label, defaultValue, type);
            }
            else if (!existingOptions.contains(defaultValue)){
                existingOptions.add(defaultValue);
                // Example: a first option "-Xmx512m" becomes ALIAS_VirtualMachine_Options_Option1
                // with AL_JVM_OPT1, and vmHeapSizeVariable is set to that name.
                String num = String.valueOf(existingOptions.size());
                varName = VM_OPTION_VARIABLE + num;
                friendlyId = VM_OPTION_FRIENDLY + num;
                if (defaultValue.startsWith("-Xmx")) {
                    variable = new JavaMemoryVariable(varName, friendlyId, label, defaultValue, type);
                    vmHeapSizeVariable = varName;
                }
                else if (defaultValue.startsWith("-Xms")) {
                    variable = new JavaMemoryVariable(varName, friendlyId, label, defaultValue, type);
                    vmInitialMemoryVariable = varName;
                }
                else {
                    variable = new JavaOptionVariable(varName, friendlyId, label, defaultValue, type);
                    if (defaultValue.startsWith("-agentlib") || defaultValue.startsWith("-Xrunjdwp"))
                    {
                        vmDebugVariable = varName;
                    }
                }
            }
        }
        return variable;
    }

    /**
     * Empty values, thread stack size options (-Xss) and the three boot classpath forms never
     * become variables.
     */
    private boolean ignoreOption(String defaultValue) {
        return defaultValue.isEmpty() || defaultValue.startsWith("-Xss") || defaultValue.startsWith("-Xbootclasspath:") || defaultValue.startsWith("-Xbootclasspath/a:") || defaultValue.startsWith("-Xbootclasspath/p:");
    }


}
