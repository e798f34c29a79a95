/*
 * Converts a MapEntry holding a String key and a Float value to and from a record item, with the
 * key in slot 0 and the value in slot 1. fill writes an entry into those slots and fill(key,
 * value) first builds such an entry by reflection. createObject reads the slots back into a new
 * MapEntry. A fill flag makes a nested fill throw CyclicDependencyException.
 */
package ch.e2e.bridge.server.jms.wrapper;

import ch.e2e.bridge.server.BridgeException;
import ch.e2e.bridge.server.CyclicDependencyException;
import ch.e2e.bridge.server.MapEntry;
import ch.e2e.bridge.server.MapEntryWrapper;
import ch.e2e.bridge.server.dataitem.FloatItem;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.dataitem.StringItem;
import ch.e2e.bridge.server.session.Session;

public class FloatMap extends MapEntryWrapper {
    private Class originalClass = MapEntry.class;

    /**
     * Raised at the start of fill(Object) and cleared at its end, so it marks an in-progress copy.
     */
    private boolean fill = false;

    public FloatMap(Session session) {
        super(session);
    }

    public FloatMap(RecordItem recordItem, Session session) {
        super(recordItem, session);
    }



    /**
     * The key must be a String and the value a Float, or a ClassCastException follows; an Integer
     * value such as 3 does not qualify.
     */
    public void fill(Object object) {
        if (fill)
            throw new CyclicDependencyException(originalClass);
        fill = true;
        MapEntry value = (MapEntry) object;

        setKey((String) value.getKey());
        setValue((Float) value.getValue());
        fill = false;
    }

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
        return "urn:Base_Components.Add_Ons.JMS.Property.JMSFloatProperty";
    }

    private String getKey() {
        StringItem stringItem = getRecordItem().getStringItem(0);
        return stringItem == null ? null : stringItem.getValueAsString();
    }

    private void setKey(String value) {
        setValue(0, value);
    }

    /**
     * Returns null when slot 1 holds no float item, so createObject can yield an entry with a null
     * value.
     */
    private Float getValue() {
        FloatItem floatItem = getRecordItem().getFloatItem(1);
        return floatItem == null ? null : floatItem.getValueAsFloat();
    }

    private void setValue(Float value) {
        setValue(1, value);
    }

}
