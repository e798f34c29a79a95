package ch.e2e.builder.compiler.document.json.xuml;

import java.util.List;

/**
 * <p>
 * Abstract XumlCallAction class.
 * </p>
 */
public abstract class XumlCallAction extends XumlAction {

    private List<XumlPin> pins;

    /**
     * <p>
     * Getter for the field <code>pins</code>.
     * </p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<XumlPin> getPins() {
        return pins;
    }

    /**
     * <p>
     * Setter for the field <code>pins</code>.
     * </p>
     *
     * @param pins a {@link java.util.List} object.
     */
    public void setPins(List<XumlPin> pins) {
        this.pins = pins;
    }
}
