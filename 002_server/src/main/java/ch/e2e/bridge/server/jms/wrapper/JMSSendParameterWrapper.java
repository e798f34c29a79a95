/*
 * Maps a JMS send request between a JMSSendParameter and the backing record, with the destination
 * name in slot 0 and the time-to-live in slot 1. fill writes into the record, and createObject
 * builds a new parameter object from it.
 */
package ch.e2e.bridge.server.jms.wrapper;

import ch.e2e.bridge.server.CyclicDependencyException;
import ch.e2e.bridge.server.Wrapper;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.dataitem.StringItem;
import ch.e2e.bridge.server.jms.parameter.JMSSendParameter;
import ch.e2e.bridge.server.session.Session;

/**
 * Wrapper JMSSendParameter.
 */
public class JMSSendParameterWrapper
   extends Wrapper {

  private Class originalClass = JMSSendParameter.class;
  /**
   * Set for the duration of fill; finding it already set means fill re-entered itself, which is
   * reported as a cyclic dependency.
   */
  private boolean fill = false;

  public JMSSendParameterWrapper(Session session) {
    super(session);
  }

  public JMSSendParameterWrapper(RecordItem item, Session session) {
    super(item, session);
  }

  public void fill(Object object) {
    if (fill) {
      // Dies sollte hier nicht passieren können,
      // deshalb wirft die Exception
      throw new CyclicDependencyException(originalClass);
    }
    fill = true;
    JMSSendParameter obj = (JMSSendParameter) object;

    setDestinationName(obj.getDestinationName());
    setTimeToLive(obj.getTimeToLive());
    fill = false;
  }

  public Object createObject() {
    JMSSendParameter result = new JMSSendParameter();
    result.setDestinationName(getDestinationName());
    result.setTimeToLive(getTimeToLive());
    return result;
  }

  @Override
  protected String getFullQualifiedModelName() {
    return "urn:Base_Components.Add_Ons.JMS.JMSSendParameter";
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

  /**
   * Read through the inherited longValue helper, unlike the destination, which returns null when
   * slot 0 holds no string item.
   */
  private long getTimeToLive() {
    return longValue(1);
  }

  private void setTimeToLive(long timeToLive) {
    setValue(1, timeToLive);
  }

}
