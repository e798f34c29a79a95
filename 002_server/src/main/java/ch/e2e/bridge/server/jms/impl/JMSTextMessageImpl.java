/*
 * Holds the text body of a JMS message as a plain string and hands the JMS work to JMSAddOnHelper.
 * fillMessage copies this object's data into an outgoing Message, while assignHeaderFromMessage
 * and assignBodyFromMessage read the header and body back from a received one.
 */
package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.jms.JMSInitialContext;
import ch.e2e.bridge.server.jms.parameter.JMSTextMessage;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.naming.NamingException;

public class JMSTextMessageImpl extends JMSMessageImpl implements JMSTextMessage {
  /**
   * Null until it is set or read from a message.
   */
  private String message = null;
  
  @Override
  public void setMessage(final String string) {
    message = string;
  }

  @Override
  public String getMessage() {
    return message;
  }

  @Override
  public void fillMessage(final Session jmsSession, final Message msg, final JMSInitialContext initialContext) throws JMSException, NamingException {
    JMSAddOnHelper.assign(this, jmsSession, msg, initialContext);
  }

  @Override
  public void assignHeaderFromMessage(final Message msg) throws JMSException {
    JMSAddOnHelper.assignFrom(this, msg);
  }


  @Override
  public void assignBodyFromMessage(final Message msg) throws JMSException {
    JMSAddOnHelper.setBody(this, msg);
  }
}
