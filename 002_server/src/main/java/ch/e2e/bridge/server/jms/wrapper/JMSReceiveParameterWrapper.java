/*
 * Maps a JMS receive request onto record slots: destination name in slot 0, message selector in
 * slot 1 and wait time in milliseconds in slot 2. fill copies a JMSReceiveParameter into those
 * slots, and createObject builds a fresh JMSReceiveParameter from them.
 */
package ch.e2e.bridge.server.jms.wrapper;

import ch.e2e.bridge.server.CyclicDependencyException;
import ch.e2e.bridge.server.Wrapper;
import ch.e2e.bridge.server.dataitem.IntegerItem;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.dataitem.StringItem;
import ch.e2e.bridge.server.jms.parameter.JMSReceiveParameter;
import ch.e2e.bridge.server.session.Session;

/**
 * Wrapper JMSReceiveParameter.
 */
public class JMSReceiveParameterWrapper
   extends Wrapper {

  private Class originalClass = JMSReceiveParameter.class;
  /**
   * Re-entry guard that is true only while fill runs, so a nested fill on the same wrapper is
   * reported as a cyclic dependency instead of recursing.
   */
  private boolean fill = false;

  public JMSReceiveParameterWrapper(Session session) {
    super(session);
  }

  public JMSReceiveParameterWrapper(RecordItem item, Session session) {
    super(item, session);
  }

  public void fill(Object object) {
    if (fill) {
      // Dies sollte hier nicht passieren können,
      // deshalb wirft die Exception
      throw new CyclicDependencyException(originalClass);
    }
    fill = true;
    // The argument must be a JMSReceiveParameter, otherwise the cast throws before any slot is
    // written.
    JMSReceiveParameter obj = (JMSReceiveParameter) object;

    setDestinationName(obj.getDestinationName());
    setSelector(obj.getSelector());
    setMillisecondsToWait(obj.getMillisecondsToWait());
    fill = false;
  }

  public Object createObject() {
    JMSReceiveParameter result = new JMSReceiveParameter();
    result.setDestinationName(getDestinationName());
    result.setSelector(getSelector());
    result.setMillisecondsToWait(getMillisecondsToWait());
    return result;
  }

  @Override
  protected String getFullQualifiedModelName() {
    return "urn:Base_Components.Add_Ons.JMS.JMSReceiveParameter";
  }

  private String getDestinationName() {
    StringItem item = getRecordItem().getStringItem(0);
    if (item == null) {
      return null;
    }
    return item.getValueAsString();

  }

  private void setDestinationName(String name) {
    setValue(0, name);
  }

  private String getSelector() {
    StringItem item = getRecordItem().getStringItem(1);
    if (item == null) {
      return null;
    }
    return item.getValueAsString();
  }

  private void setSelector(String selector) {
    setValue(1, selector);
  }

  /**
   * An absent slot 2 yields -1, so a record that never received a wait time still gives
   * createObject a numeric value to pass on.
   */
  private long getMillisecondsToWait() {
    IntegerItem item = getRecordItem().getIntegerItem(2);
    return item == null ? -1 : item.getValueAsLong();
  }

  private void setMillisecondsToWait(long millisecondsToWait) {
    setValue(2, millisecondsToWait);
  }

}
