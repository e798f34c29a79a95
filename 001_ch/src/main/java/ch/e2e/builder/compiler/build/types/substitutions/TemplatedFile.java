/*
 * Describes one file produced from a template: its target name, its template name, a type, and a
 * counter of variables that use it.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

public class TemplatedFile {

    private String target;
    private String template;
    /**
     * Stays ".tab" unless the three-argument constructor or setType changes it.
     */
    private String type = ".tab";
    /**
     * Starts at 0 and changes only through the increase and decrease methods, each of which
     * returns the new value.
     */
    private int variableCount = 0;

    public TemplatedFile(String target, String template) {
        this.target = target;
        this.template = template;
    }


    public TemplatedFile(String target, String template, String type) {
        this.target = target;
        this.template = template;
        this.type = type;
    }

    public String getTarget() {
        // A null target falls back to the template name, so this returns null only when both are
        // null.
        return target != null ? target : template;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int decreaseVariableCount() {
        variableCount--;
        return variableCount;
    }

    public int increaseVariableCount() {
        variableCount++;
        return variableCount;
    }

    public int getVariableCount() {
        return variableCount;
    }
}
