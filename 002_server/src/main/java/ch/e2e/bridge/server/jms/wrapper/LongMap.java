/*
 * Wraps a single key/value entry of a long-valued JMS property map, with the key as a string in
 * record slot 0 and the value as an integer item in slot 1 that is read back as a Long. The
 * message wrapper names this class when it reads and writes its slot 0 property array.
 */
package ch.e2e.bridge.server.jms.wrapper;

import ch.e2e.bridge.server.BridgeException;
import ch.e2e.bridge.server.CyclicDependencyException;
import ch.e2e.bridge.server.MapEntry;
import ch.e2e.bridge.server.MapEntryWrapper;
import ch.e2e.bridge.server.dataitem.IntegerItem;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.dataitem.StringItem;
import ch.e2e.bridge.server.session.Session;

/**
 * Wrapper for a long property map entry.
 */
public class LongMap
   extends MapEntryWrapper {

  private Class originalClass = MapEntry.class;
  private boolean fill = false;

  public LongMap(Session session) {
    super(session);
  }

  public LongMap(RecordItem item, Session session) {
    super(item, session);
  }

  public void fill(Object object) {
    if (fill) {
      // Dies sollte hier nicht passieren können,
      // deshalb wirft die Exception
      throw new CyclicDependencyException(originalClass);
    }
    fill = true;
    MapEntry obj = (MapEntry) object;

    // The key must be a String and the value a Long or null; otherwise these casts throw
    // ClassCastException.
    setKey((String) obj.getKey());
    setValue((Long) obj.getValue());
    fill = false;
  }

  /**
   * Packs the pair into a new MapEntry created reflectively from originalClass and routes it
   * through fill(Object). Instantiation failures are rethrown as BridgeException with code 901 or
   * 902.
   */
  @Override
  public void fill(Object key, Object value) {
    try {
      MapEntry entry = (MapEntry) originalClass.newInstance();
      entry.setKey(key);
      entry.setValue(value);
      fill(entry);
    } catch (InstantiationException ex) {
      throw new BridgeException(ex, "901");
    } catch (IllegalAccessException ex) {
      throw new BridgeException(ex, "902");
    }
  }

  public Object createObject() {
    MapEntry result = new MapEntry();
    result.setKey(getKey());
    result.setValue(getValue());
    return result;
  }

  @Override
  protected String getFullQualifiedModelName() {
    return "urn:Base_Components.Add_Ons.JMS.Property.JMSLongProperty";
  }

  private String getKey() {
    StringItem item = getRecordItem().getStringItem(0);
    if (item == null) {
      return null;
    }
    return item.getValueAsString();

  }

  private void setKey(String key) {
    setValue(0, key);
  }

  /**
   * Returns null when slot 1 holds no integer item, so an unset value comes back out of
   * createObject as null.
   */
  private Long getValue() {
    IntegerItem item = getRecordItem().getIntegerItem(1);
    return item == null ? null : item.getValueAsLong();
  }

  private void setValue(Long value) {
    setValue(1, value);
  }

}
