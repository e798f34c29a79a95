package ch.e2e.builder.compiler.document.json.xuml;

import ch.e2e.builder.compiler.document.json.xuml.value.XumlValue;
import ch.e2e.builder.compiler.document.json.xuml.value.XumlValueSimple;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * <p>
 * Class XumlAppliedStereotype.
 * </p>
 */
public class XumlAppliedStereotype extends XumlElement {

    @XmlAttribute
    private String stereotype;

    private List<XumlValue> tagValues;

    /**
     * <p>
     * Getter for the field <code>stereotype</code>.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getStereotype() {
        return stereotype;
    }

    /**
     * <p>
     * Setter for the field <code>stereotype</code>.
     * </p>
     *
     * @param stereotype a {@link java.lang.String} object.
     */
    public void setStereotype(String stereotype) {
        this.stereotype = stereotype;
    }

    /**
     * <p>
     * Getter for the field <code>tagValues</code>.
     * </p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<XumlValue> getTagValues() {
        return tagValues;
    }

    /**
     * <p>
     * Setter for the field <code>tagValues</code>.
     * </p>
     *
     * @param tagValues a {@link java.util.List} object.
     */
    public void setTagValues(List<XumlValue> tagValues) {
        this.tagValues = tagValues;
    }

    /**
     * Returns the value of the first simple tag value with the given key, or the default
     * when there is none or it cannot be read.
     */
    public <T> T getSimpleTagValue(String key, T defaultValue) {
        // Any exception, such as from a null tag value list, a tag value without a key, or a first
        // match that is not simple, yields the default.
        try {
            // Only the first tag value with a matching key counts; later ones with the same key
            // are ignored.
            XumlValueSimple<T> v = (XumlValueSimple<T>) this.getTagValues().stream().filter(xumlValue -> xumlValue.getKey().equals(key)).findFirst().orElse(null);
            if (v == null) {
                return defaultValue;
            }
            Object value = v.getValue();
            // The value is returned only if it fits the default's class: default "none" with value
            // 5 gives "none". A null default or a null value skips this check.
            return defaultValue == null || value == null || defaultValue.getClass().isInstance(value) ? (T) value : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
