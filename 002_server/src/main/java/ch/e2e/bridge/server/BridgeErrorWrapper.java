/*
 * Maps a BridgeError's four string properties, category, domain, code and description, onto slots
 * 0 to 3 of the record item held by the Wrapper base. Data flows two ways: fill copies a
 * BridgeError into the record, and createObject builds a new BridgeError from the record. A flag
 * guards fill against re-entry on the same wrapper, so a cyclic copy fails fast instead of
 * recursing.
 */
package ch.e2e.bridge.server;

import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.dataitem.StringItem;
import ch.e2e.bridge.server.session.Session;

public class BridgeErrorWrapper extends Wrapper {


    /**
     * Passed to CyclicDependencyException so the message names BridgeError.
     */
    private Class originalClass = BridgeError.class;
    /**
     * True only while fill is running; a nested fill on the same wrapper sees it set.
     */
    private boolean fill = false;

    public BridgeErrorWrapper(Session session) {
        super(session);
    }

    public BridgeErrorWrapper(RecordItem recordItem, Session session) {
        super(recordItem, session);
    }



    /**
     * Copies each property into its record slot; a value that is not a BridgeError fails at the
     * cast with ClassCastException.
     */
    public void fill(Object value) {
        if (fill) {
            throw new CyclicDependencyException(originalClass);
        } else {
            fill = true;
            final BridgeError val = (BridgeError) value;
            this.setCategory(val.getCategory());
            this.setDomain(val.getDomain());
            this.setCode(val.getCode());
            this.setDescription(val.getDescription());
            // Cleared after a normal copy so later fills on this wrapper succeed.
            fill = false;
        }
    }

    /**
     * Reads slots 0 to 3 back into a fresh BridgeError, the reverse of fill.
     */
    protected Object createObject() {
        final BridgeError result = new BridgeError();
        result.setCategory(this.getCategory());
        result.setDomain(this.getDomain());
        result.setCode(this.getCode());
        result.setDescription(this.getDescription());
        return result;
    }

    @Override
    protected String getFullQualifiedModelName() {
        return null;
    }

    /**
     * @return The category to get.
     */
    public String getCategory() {
        // Slot 0 may hold no string item, in which case the category is null rather than an error.
        final StringItem stringItem = getRecordItem().getStringItem(0);
        return (stringItem == null) ? null : stringItem.getValueAsString();
    }

    /**
     * @param category The category to set.
     */
    public void setCategory(String category) {
        // The slot index must match the getter's index, 0 here, or values land in the wrong
        // property.
        setValue(0, category);
    }

    /**
     * @return The domain to get.
     */
    public String getDomain() {
        final StringItem stringItem = getRecordItem().getStringItem(1);
        return (stringItem == null) ? null : stringItem.getValueAsString();
    }

    /**
     * @param domain The domain to set.
     */
    public void setDomain(String domain) {
        setValue(1, domain);
    }

    /**
     * @return The code to get.
     */
    public String getCode() {
        final StringItem stringItem = getRecordItem().getStringItem(2);
        return (stringItem == null) ? null : stringItem.getValueAsString();
    }

    /**
     * @param code The code to set.
     */
    public void setCode(String code) {
        setValue(2, code);
    }

    /**
     * @return The description to get.
     */
    public String getDescription() {
        final StringItem stringItem = getRecordItem().getStringItem(3);
        return (stringItem == null) ? null : stringItem.getValueAsString();
    }

    /**
     * @param description The description to set.
     */
    public void setDescription(String description) {
        setValue(3, description);
    }

}
