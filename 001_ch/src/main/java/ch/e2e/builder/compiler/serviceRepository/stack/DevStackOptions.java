/*
 * Mutable bag of stack options: a shared environment map, separate environment maps for xUML and
 * Angular containers, and a list of xUML ports. Setters return this for chaining. Getters return
 * the live collections, so changes made through them alter the options.
 */
package ch.e2e.builder.compiler.serviceRepository.stack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevStackOptions {

    private Map<String, String> env = new HashMap<>();
    private Map<String, String> xumlEnv = new HashMap<>();
    private Map<String, String> angularEnv = new HashMap<>();
    private List<Integer> xumlPorts = new ArrayList<>();

    public Map<String, String> getEnv() {
        return env;
    }

    public DevStackOptions env(String key, String value) {
        env.put(key, value);
        return this;
    }

    public Map<String, String> getXumlEnv() {
        return xumlEnv;
    }

    public DevStackOptions xumlEnv(String key, String value) {
        xumlEnv.put(key, value);
        return this;
    }

    /**
     * Uses putAll, so keys already present are overwritten by the incoming values.
     */
    public DevStackOptions xumlEnv(Map<String, String> env) {
        this.xumlEnv.putAll(env);
        return this;
    }

    public Map<String, String> getAngularEnv() {
        return angularEnv;
    }

    public DevStackOptions angularEnv(String key, String value) {
        angularEnv.put(key, value);
        return this;
    }

    /**
     * Keys already present are overwritten by the incoming values.
     */
    public DevStackOptions angularEnv(Map<String, String> env) {
        this.angularEnv.putAll(env);
        return this;
    }

    public List<Integer> getXumlPorts() {
        return xumlPorts;
    }

    /**
     * Stores the given list itself, so later changes to it show through getXumlPorts; passing null
     * makes getXumlPorts return null.
     */
    public DevStackOptions setXumlPorts(List<Integer> xumlPorts) {
        this.xumlPorts = xumlPorts;
        return this;
    }
}
