/*
 * Static string helpers for the BPMN tasks: they build module ids from a process id and extract
 * the process name from a bpmn/ path.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

/**
 * The utility class for the BPMN-tasks
 */
public class BPMNTaskHelper {

    public static String createAbstractModuleId(String processId){
        // The suffix is the process id's String.hashCode after an underscore, e.g. "A" gives
        // A.bpmn.import.xml_65. A negative hash puts a minus sign after the underscore.
        return processId + ".bpmn.import.xml" + "_" + processId.hashCode();
    }

    public static String createImplementationModuleId(String processId){
        return processId + ".bpmn.implementation.xml" + "_" + processId.hashCode();
    }

    public static String createSecurityModuleId(String processId){
        // Unlike the other three ids, this one carries no hash suffix.
        return processId + ".security.xml";
    }

    public static String createServiceModuleId(String processId){
        return processId + ".bpmn.service.xml" + "_" + processId.hashCode();
    }

    public static String getProcessName(String path){
        // The prefix itself is not checked: the first five characters are simply dropped.
        // bpmn/Order/x.xml gives Order, while a path with no further slash makes indexOf return
        // -1, and substring then throws StringIndexOutOfBoundsException.
        String processName = path.substring("bpmn/".length());
        processName = processName.substring(0, processName.indexOf("/"));
        return  processName;
    }
}
