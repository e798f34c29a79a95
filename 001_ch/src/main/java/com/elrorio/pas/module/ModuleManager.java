/*
 * Wires modules together through one shared map of string-keyed features. Each registration runs
 * in three steps: fields marked for import are filled from the map, the module's own register
 * method runs with the context, and then fields marked for export are published into the map. A
 * module can therefore only import what earlier registrations exported, so call order decides what
 * each module receives.
 */
package com.elrorio.pas.module;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ModuleManager {
    private final Map<String, Object> features;
    private final RegisterContext registerContext;

    public ModuleManager() {
        features = new HashMap<>();
        registerContext = new RegisterContext(features);
    }

    public void register(Module module) throws Exception {
        Class<?> clazz = Objects.requireNonNull(module).getClass();
        for (Field field : this.getAllDeclaredFields(clazz)) {
            if (field.isAnnotationPresent(Import.class)) {
                Import importAnn = field.getAnnotation(Import.class);
                String key = this.getFieldKey(field, importAnn.key());
                field.setAccessible(true);
                // A missing key leaves the field's current value alone, while a key stored with
                // null sets the field to null.
                if (registerContext.featureExists(key))
                    field.set(module, registerContext.getFeature(key));
            }
        }

        // This runs after imports so the module sees injected values, and before exports so values
        // it sets here get published.
        module.register(registerContext);

        for (Field field : this.getAllDeclaredFields(clazz)) {
            if (field.isAnnotationPresent(Export.class)) {
                Export exportAnn = field.getAnnotation(Export.class);
                String key = this.getFieldKey(field, exportAnn.key());
                field.setAccessible(true);
                // A later export under the same key overwrites the earlier one.
                registerContext.putFeature(key, field.get(module));
            }
        }
    }

    /**
     * Modules register in array order; an exception stops the loop, and modules already registered
     * stay in the map.
     */
    public void register(Module[] modules) throws Exception {
        for (Module module : modules) {
            this.register(module);
        }
    }

    private String getFieldKey(Field field, String key) {
        // An empty key falls back to name and type, for example a field named log of type
        // java.util.List gives "log-java.util.List".
        return key.equals("")
                ? field.getName() + "-" + field.getType().getCanonicalName()
                : key;
    }

    private List<Field> getAllDeclaredFields(Class<?> type) {
        // Subclass fields come first, then each superclass in turn; the recursion ends at Object,
        // whose superclass is null.
        List<Field> fields = new ArrayList<>(Arrays.asList(type.getDeclaredFields()));
        if (type.getSuperclass() != null) {
            fields.addAll(this.getAllDeclaredFields(type.getSuperclass()));
        }
        return fields;
    }

}
