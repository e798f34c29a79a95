/*
 * Maps a key/value MapEntry with String key and value onto a record item, with the key in slot 0
 * and the value in slot 1. fill copies an entry into the record, and createObject builds a new
 * MapEntry back from it. The fill flag marks a copy in progress, so a nested fill on the same
 * wrapper fails instead of recursing.
 */
package ch.e2e.bridge.server.jms.wrapper;

import ch.e2e.bridge.server.BridgeException;
import ch.e2e.bridge.server.CyclicDependencyException;
import ch.e2e.bridge.server.MapEntry;
import ch.e2e.bridge.server.MapEntryWrapper;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.dataitem.StringItem;
import ch.e2e.bridge.server.session.Session;

public class StringMap extends MapEntryWrapper {

    /**
     * Class that fill(key, value) instantiates reflectively; both constructors set it to MapEntry.
     */
    private Class originalClass;
    /**
     * True only while fill(Object) is copying; a fill call arriving in that window throws
     * CyclicDependencyException.
     */
    private boolean fill;

    public StringMap(Session session) {
        super(session);
        originalClass = MapEntry.class;
        fill = false;
    }

    public StringMap(RecordItem recordItem, Session session) {
        super(recordItem, session);
        originalClass = MapEntry.class;
        fill = false;
    }

    @Override
    public void fill(Object object) {
        if (fill) {
            throw new CyclicDependencyException(originalClass);
        } else {
            fill = true;
        }
        // Key and value must be Strings or null, because any other type fails these casts.
        MapEntry mapEntry = (MapEntry) object;
        setKey((String) mapEntry.getKey());
        setValue((String) mapEntry.getValue());
        fill = false;
    }

    @Override
    public void fill(Object key, Object value) {
        MapEntry mapEntry;
        try {
            // Builds an empty entry through the no-argument constructor of originalClass and hands
            // it to fill(Object), so the same casts and re-entry check apply; reflection failures
            // are wrapped in BridgeException.
            mapEntry = (MapEntry) originalClass.newInstance();
            mapEntry.setKey(key);
            mapEntry.setValue(value);
            fill(mapEntry);
        } catch (InstantiationException ex) {
            throw new BridgeException(ex, "901");
        } catch (IllegalAccessException ex) {
            throw new BridgeException(ex, "902");
        }

    }

    /**
     * Liefert den qualifizierten Namen des Model des DataObjekt
     *
     * @return qualifizierte Name des Model
     */
    @Override
    protected String getFullQualifiedModelName() {
        return "urn:Base_Components.Add_Ons.JMS.Property.JMSStringProperty";
    }

    /**
     * Liest die Items aus der Model Struktur und baut damit ein MapEntry Objekt und liefert dieses.
     *
     * @return MapEntry Objekt
     */
    @Override
    protected Object createObject() {
        // A missing key or value item becomes null in the entry rather than raising an error.
        MapEntry mapEntry = new MapEntry();
        mapEntry.setKey(getKey());
        mapEntry.setValue(getValue());
        return mapEntry;
    }

    private String getKey() {
        // Slot 0 holds the key; an absent string item gives null.
        StringItem stringItem = getRecordItem().getStringItem(0);
        if (stringItem == null) {
            return null;
        } else {
            return stringItem.getValueAsString();
        }
    }

    private void setKey(String key) {
        // Calls the inherited setValue(int, String), not the private one-argument setValue
        // overload below.
        setValue(0, key);
    }

    private String getValue() {
        StringItem stringItem = getRecordItem().getStringItem(1);
        if (stringItem == null) {
            return null;
        } else {
            return stringItem.getValueAsString();
        }
    }

    private void setValue(String value) {
        setValue(1, value);
    }

}
