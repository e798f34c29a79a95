/*
 * Maps the settings for opening a JMS session onto record slots 0 to 5: acknowledge mode,
 * connection name, connection factory class, a string property map, user and password. fill reads
 * the mode, name, user and password from the parameter's nested connection info, and the factory
 * class and properties from the parameter itself. createObject reverses this into a new
 * JMSSessionParameter. The property map is cached in a field after first access, as in the message
 * wrapper.
 */
package ch.e2e.bridge.server.jms.wrapper;

import ch.e2e.bridge.server.CyclicDependencyException;
import ch.e2e.bridge.server.Wrapper;
import ch.e2e.bridge.server.dataitem.ArrayItem;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.dataitem.StringItem;
import ch.e2e.bridge.server.jms.parameter.JMSSessionParameter;
import ch.e2e.bridge.server.session.Session;

import java.util.Map;

/**
 * Wrapper JMSSessionParameter.
 */
public class JMSSessionParameterWrapper
   extends Wrapper {

  private Class originalClass = JMSSessionParameter.class;
  /**
   * Guards against fill re-entering itself on the same wrapper; it is set on entry and cleared on
   * normal exit.
   */
  private boolean fill = false;

  public JMSSessionParameterWrapper(Session session) {
    super(session);
  }

  public JMSSessionParameterWrapper(RecordItem item, Session session) {
    super(item, session);
  }

  public void fill(Object object) {
    if (fill) {
      // Dies sollte hier nicht passieren können,
      // deshalb wirft die Exception
      throw new CyclicDependencyException(originalClass);
    }
    fill = true;
    JMSSessionParameter obj = (JMSSessionParameter) object;

    // obj.getConnectionInfo() is called once per connection field, so it must return non-null for
    // fill to succeed.
    setAcknowledgeMode(obj.getConnectionInfo().getMode());
    setName(obj.getConnectionInfo().getName());
    setConnectionFactoryClass(obj.getConnectionFactoryClass());
    setProperties(obj.getProperties());
    setUser(obj.getConnectionInfo().getUser());
    setPassword(obj.getConnectionInfo().getPassword());
    fill = false;
  }

  @Override
  protected String getFullQualifiedModelName() {
    return "urn:Base_Components.Add_Ons.JMS.JMSSessionParameter";
  }

  @Override
  protected Object createObject() {
    JMSSessionParameter result = new JMSSessionParameter();
    // The connection fields are written through result.getConnectionInfo(), so they land on
    // whatever connection-info object the new parameter returns from that getter.
    result.getConnectionInfo().setMode(getAcknowledgeMode());
    result.setConnectionFactoryClass(getConnectionFactoryClass());
    result.getConnectionInfo().setName(getName());
    result.setProperties(getProperties());
    result.getConnectionInfo().setUser(getUser());
    result.getConnectionInfo().setPassword(getPassword());
    return result;
  }

  private String getAcknowledgeMode() {
    StringItem item = getRecordItem().getStringItem(0);
    if (item == null) {
      return null;
    }
    return item.getValueAsString();

  }

  private void setAcknowledgeMode(String mode) {
    setValue(0, mode);
  }

  private String getName() {
    StringItem item = getRecordItem().getStringItem(1);
    if (item == null) {
      return null;
    }
    return item.getValueAsString();
  }

  private void setName(String name) {
    setValue(1, name);
  }

  public String getConnectionFactoryClass() {
    StringItem item = getRecordItem().getStringItem(2);
    if (item == null) {
      return null;
    }
    return item.getValueAsString();
  }

  private void setConnectionFactoryClass(String connectionFactoryClass) {
    setValue(2, connectionFactoryClass);
  }

  private Map<String, String> stringProperties;

  /**
   * Builds the map on the first call from the array in slot 3, creating it empty if it is missing,
   * with StringMap wrapping each entry. Later calls return the cached map without rereading the
   * record.
   */
  public Map<String, String> getProperties() {
    if (stringProperties == null) {
      ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(3);
      stringProperties = (Map) item.fillArrayClass(Map.class, StringMap.class);
    }
    return stringProperties;
  }

  /**
   * Replaces both the cached map and the slot 3 array, so a following getProperties returns this
   * same map instance; passing null makes the next read rebuild the map from the record.
   */
  public void setProperties(Map stringProperties) {
    this.stringProperties = stringProperties;
    ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(3);
    item.setValues(stringProperties, StringMap.class);
  }

  public String getUser() {
    StringItem item = getRecordItem().getStringItem(4);
    if (item == null) {
      return null;
    }
    return item.getValueAsString();
  }

  private void setUser(String user) {
    setValue(4, user);
  }

  public String getPassword() {
    StringItem item = getRecordItem().getStringItem(5);
    if (item == null) {
      return null;
    }
    return item.getValueAsString();
  }

  private void setPassword(String password) {
    setValue(5, password);
  }


}
