/*
 * Gives modules read and write access to the feature map that ModuleManager owns, so each put is
 * seen by the manager and by later modules.
 */
package com.elrorio.pas.module;

import java.util.Map;

public class RegisterContext {
    private final Map<String, Object> features;

    RegisterContext(Map<String, Object> features) {
        this.features = features;
    }

    public void putFeature(String featureId, Object feature) {
        features.put(featureId, feature);
    }

    public Object getFeature(String featureId) {
        return features.get(featureId);
    }

    public <T> T getFeature(String featureId, Class<T> clazz) {
        Object feature = features.get(featureId);
        // Returns null both when the key is absent and when the value is not of the requested
        // type.
        return feature != null && clazz.isAssignableFrom(feature.getClass()) ? (T) feature : null;
    }

    /**
     * Unlike getFeature, this tells a key stored with null apart from a missing key.
     */
    public Boolean featureExists(String featureId) {
        return features.containsKey(featureId);
    }
}
