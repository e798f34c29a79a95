package ch.e2e.bridge.server.jms;

import ch.e2e.bridge.server.jms.impl.ConnectionAdapter;
import ch.e2e.bridge.server.jms.parameter.JMSSessionParameter;

import org.apache.commons.pool.KeyedPoolableObjectFactory;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;

/**
 * Pool of JMS connections, one keyed pool per set of session parameters.
 */
public class JMSConnectionPool extends GenericKeyedObjectPool<JMSSessionParameter, ConnectionAdapter> {

	public JMSConnectionPool(KeyedPoolableObjectFactory<JMSSessionParameter, ConnectionAdapter> factory) {
		super(factory);
	}
}
