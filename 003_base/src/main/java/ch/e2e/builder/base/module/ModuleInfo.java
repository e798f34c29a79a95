package ch.e2e.builder.base.module;

/** What the application knows about a module before creating it
 *
 */
public class ModuleInfo {

    private final String name;

    /** @param name         The module name, e.g. <code>tracer</code>; it names the module's translations and
     *                      project properties */
    public ModuleInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
