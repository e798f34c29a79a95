package ch.e2e.builder.base.module;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

/** A named action with values that one module passes to the others through the
 * {@link ModuleInterchangeController}. The source of the event is the action name.
 *
 */
public class ModuleInterchangeAction extends EventObject {

    private final Map<String, Object> values = new HashMap<>();

    public ModuleInterchangeAction(String actionName) {
        super(actionName);
    }

    public void addValue(String key, Object value) {
        values.put(key, value);
    }

    public Object getValue(String key) {
        return values.get(key);
    }
}
