/*
 * Adapts a MapEntry with a String key and a Boolean value to and from a record item, keeping the
 * key in slot 0 and the value in slot 1. fill copies an entry into the record, and createObject
 * builds a new MapEntry back from those slots. A flag is set for the duration of fill, so a
 * re-entrant call throws CyclicDependencyException.
 */
package ch.e2e.bridge.server.jms.wrapper;

import ch.e2e.bridge.server.BridgeException;
import ch.e2e.bridge.server.CyclicDependencyException;
import ch.e2e.bridge.server.MapEntry;
import ch.e2e.bridge.server.MapEntryWrapper;
import ch.e2e.bridge.server.dataitem.BooleanItem;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.dataitem.StringItem;
import ch.e2e.bridge.server.session.Session;

public class BooleanMap extends MapEntryWrapper {
    /**
     * The class that fill(key, value) instantiates by reflection, which is also reported when the
     * cycle check fails.
     */
    private Class originalClass = MapEntry.class;

    /**
     * True only while fill(Object) is copying an entry, which lets a nested call be detected.
     */
    private boolean fill = false;

    public BooleanMap(Session session) {
        super(session);
    }

    public BooleanMap(RecordItem recordItem, Session session) {
        super(recordItem, session);
    }



    /**
     * The casts require a MapEntry with a String key and a Boolean value, and any other type
     * raises ClassCastException.
     */
    public void fill(Object object) {
        if (fill)
            throw new CyclicDependencyException(originalClass);
        fill = true;
        MapEntry value = (MapEntry) object;

        setKey((String) value.getKey());
        setValue((Boolean) value.getValue());
        fill = false;
    }

    /**
     * Wraps the pair in a fresh entry and reuses fill(Object); an instantiation failure becomes
     * BridgeException code 901 and an access failure code 902.
     */
    public void fill(Object key, Object value) {
        try {
            MapEntry entry = (MapEntry) originalClass.newInstance();
            entry.setKey(key);
            entry.setValue(value);
            fill(entry);
        } catch (InstantiationException e) {
            throw new BridgeException(e, "901");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "902");
        }
    }

    public Object createObject() {
        MapEntry result = new MapEntry();
        result.setKey(getKey());
        result.setValue(getValue());
        return result;
    }

    protected String getFullQualifiedModelName() {
        return "urn:Base_Components.Add_Ons.JMS.Property.JMSBooleanProperty";
    }

    private String getKey() {
        StringItem stringItem = getRecordItem().getStringItem(0);
        return stringItem == null ? null : stringItem.getValueAsString();
    }

    private void setKey(String value) {
        setValue(0, value);
    }

    private Boolean getValue() {
        BooleanItem booleanItem = getRecordItem().getBooleanItem(1);
        return booleanItem == null ? null : booleanItem.getValueAsBoolean();
    }

    private void setValue(Boolean value) {
        setValue(1, value);
    }

}
