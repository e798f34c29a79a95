package ch.e2e.builder.compiler.build.types;

import java.util.Objects;

import org.w3c.dom.Element;

/**
 * This class models features that require a minimal runtime for an installation.
 */
public class RuntimeFeature {

    public static final String ELEMENT_NAME = "feature";
    public static final String DESCRIPTION_ATTRIBUTE = "description";
    public static final String RUNTIME_VERSION_ATTRIBUTE = "runtimeVersion";
    public static final String RUNTIME_VERSION_REQUIRED_ATTRIBUTE = "runtimeVersionRequired";

    private String description;
    private int runtimeVersionMajor;
    private int runtimeVersionMinor;
    private boolean isRuntimeVersionRequired;

    public RuntimeFeature(String description, int runtimeVersionMajor, int runtimeVersionMinor, boolean isRuntimeVersionRequired) {
        this.description = description;
        this.runtimeVersionMajor = runtimeVersionMajor;
        this.runtimeVersionMinor = runtimeVersionMinor;
        this.isRuntimeVersionRequired = isRuntimeVersionRequired;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RuntimeFeature that = (RuntimeFeature) o;
        return runtimeVersionMajor == that.runtimeVersionMajor &&
                runtimeVersionMinor == that.runtimeVersionMinor &&
                isRuntimeVersionRequired == that.isRuntimeVersionRequired
                &&
                Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(description, runtimeVersionMajor, runtimeVersionMinor, isRuntimeVersionRequired);
    }

    public void serialize(Element parent) {
        Element feature= parent.getOwnerDocument().createElement(RuntimeFeature.ELEMENT_NAME);
        feature.setAttribute(RuntimeFeature.DESCRIPTION_ATTRIBUTE, description);
        feature.setAttribute(RuntimeFeature.RUNTIME_VERSION_ATTRIBUTE, getRuntimeVersion());
        feature.setAttribute(RuntimeFeature.RUNTIME_VERSION_REQUIRED_ATTRIBUTE, Boolean.toString(isRuntimeVersionRequired));
        parent.appendChild(feature);
    }

    public boolean isRuntimeVersionRequired() {
        return isRuntimeVersionRequired;
    }

    public String getRuntimeVersion() {
        return runtimeVersionMajor + "." + runtimeVersionMinor;
    }

    /**
     * Compare runtime versions.
     *
     * @param rhs The runtime version to compare to.
     * @return A number less than 0 if this is a smaller runtime version than rhs, a number greater than 0 if this is a larger version than rhs and 0 if they are equal.
     */
    public int versionCompare(RuntimeFeature rhs) {
        if (this.runtimeVersionMajor > rhs.runtimeVersionMajor) {
            return 1;
        }
        if (this.runtimeVersionMajor < rhs.runtimeVersionMajor) {
            return -1;
        }
        return this.runtimeVersionMinor - rhs.runtimeVersionMinor;
    }
}
