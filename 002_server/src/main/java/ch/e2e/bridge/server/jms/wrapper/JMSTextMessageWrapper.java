/*
 * Adds a text body to the base JMS message wrapper, keeping it in record slot 19 after the header
 * and property slots 0 to 18. createMessage asks the JMS session for a text message holding that
 * body, then hands it to JMSAddOnHelper to copy the headers and properties. The assign methods use
 * the same helper in the other direction, from a received Message into this wrapper.
 */
package ch.e2e.bridge.server.jms.wrapper;

import ch.e2e.bridge.server.CyclicDependencyException;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.dataitem.StringItem;
import ch.e2e.bridge.server.jms.JMSInitialContext;
import ch.e2e.bridge.server.jms.impl.JMSAddOnHelper;
import ch.e2e.bridge.server.jms.impl.JMSTextMessageImpl;
import ch.e2e.bridge.server.jms.parameter.JMSTextMessage;
import ch.e2e.bridge.server.session.Session;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.naming.NamingException;

/**
 * Wrapper JMSTextMessage.
 */
public class JMSTextMessageWrapper
   extends JMSMessageWrapper
   implements JMSTextMessage {

  private Class originalClass = JMSTextMessageImpl.class;
  private boolean fill = false;

  public JMSTextMessageWrapper(Session session) {
    super(session);
  }

  public JMSTextMessageWrapper(RecordItem item, Session session) {
    super(item, session);
  }

  public Message createMessage(javax.jms.Session session, JMSInitialContext initialContext)
     throws JMSException, NamingException {
    Message msg = session.createTextMessage(getMessage());
    fillMessage(session, msg, initialContext);
    return msg;
  }

  public void fill(Object object) {
    // A null argument returns before the guard is touched, so it never marks the wrapper as
    // filling.
    if (object != null) {
      if (fill) {
        // Dies sollte hier nicht passieren können,
        // deshalb wirft die Exception
        throw new CyclicDependencyException(originalClass);
      }
      fill = true;
      // The base class copies headers and property maps first. The object must be a
      // JMSTextMessageImpl, or the following cast throws after the headers are already written.
      super.fill(object);
      JMSTextMessageImpl obj = (JMSTextMessageImpl) object;
      setMessage(obj.getMessage());
      fill = false;
    }
  }

  protected Object createObject() {
    JMSTextMessageImpl result = new JMSTextMessageImpl();
    // The body is set first, then toObject copies the headers and properties into the same new
    // instance.
    result.setMessage(getMessage());
    toObject(result);
    return result;
  }

  public String getMessage() {
    StringItem item = getRecordItem().getStringItem(19);
    return item == null ? null : item.getValueAsString();
  }

  public void setMessage(String message) {
    setValue(19, message);
  }

  public void fillMessage(javax.jms.Session session, Message msg, JMSInitialContext initialContext)
     throws JMSException, NamingException {
    JMSAddOnHelper.assign(this, session, msg, initialContext);
  }

  public void assignHeaderFromMessage(Message msg) throws JMSException {
    JMSAddOnHelper.assignFrom(this, msg);
  }

  public void assignBodyFromMessage(Message msg) throws JMSException {
    JMSAddOnHelper.setBody(this, msg);
  }

  @Override
  protected String getFullQualifiedModelName() {
    return "urn:Base_Components.Add_Ons.JMS.JMSStringMessage";
  }

}
