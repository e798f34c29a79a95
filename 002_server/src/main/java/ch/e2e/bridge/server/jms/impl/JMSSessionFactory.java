/*
 * Creates and closes JMS sessions for a commons-pool object pool, taking the transacted flag and
 * acknowledge mode from the connection info in the session parameters. The connection is not a
 * constructor argument, so setConnection must be called before the pool first calls makeObject.
 * Creation time is measured and logged.
 */
package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.jms.JMSLogger;
import ch.e2e.bridge.server.jms.parameter.JMSSessionParameter;
import ch.e2e.bridge.server.jms.parameter.JMSWrapperException;

import java.util.Date;

import javax.jms.Connection;
import javax.jms.Session;

import org.apache.commons.pool.BasePoolableObjectFactory;

public class JMSSessionFactory extends BasePoolableObjectFactory<Session> {

  private Connection connection;
  private final JMSSessionParameter sessionParameter;

  public JMSSessionFactory(final JMSSessionParameter sessionParameter) {
    this.sessionParameter = sessionParameter;
  }
  
  @Override
  public Session makeObject() throws Exception {
    long time = new Date().getTime();
    try {
      Session session = connection.createSession(sessionParameter.getConnectionInfo().getTransacted(), sessionParameter.getConnectionInfo().getAcknowledgeMode());
      JMSLogger.getInstance().debug("11", String.format("JMSSessionFactory.makeObject: Creating session %s took %sms.", session, (new Date().getTime() - time)));
      return session;
    } catch (Exception e) {
      // Any failure, including a connection that was never set, is rethrown as JMSWrapperException
      // naming the connection and the elapsed milliseconds.
      throw new JMSWrapperException(String.format("Creating session for '%s' failed: %s and took %dms.", sessionParameter.getConnectionInfo().getName(), e.getMessage(), new Date().getTime() - time));
    }
  }

  @Override
  public void destroyObject(Session session) throws Exception {
    JMSLogger.getInstance().debug("12", String.format("JMSSessionFactory.destroyObject: Closing session [%s] ...", session == null ? "null" : session.toString()));
    try {
      if (session != null) {
        session.close();
      }
    } finally {
      // Runs even when close() throws, so the base class step is not skipped.
      super.destroyObject(session);      
    }
    
  }
  
  /**
   * Unlike destroyObject, this does not call session.close(), so the session stays open.
   */
  public void removeObject(Session session) throws Exception {
    super.destroyObject(session);
  }

  public void setConnection(Connection connection) {
    this.connection = connection;
  }

}
