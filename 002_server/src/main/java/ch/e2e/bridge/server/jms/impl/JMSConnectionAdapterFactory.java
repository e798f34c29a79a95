/*
 * Commons-pool keyed factory that opens one ConnectionAdapter for each JMSSessionParameter key it
 * is asked to create and closes adapters the pool destroys. Each new adapter receives the session
 * pool configuration held at creation time, and the time taken to open it is logged at debug
 * level.
 */
package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.jms.JMSLogger;
import ch.e2e.bridge.server.jms.PoolConfig;
import ch.e2e.bridge.server.jms.parameter.JMSSessionParameter;

import java.util.Date;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

public class JMSConnectionAdapterFactory extends BaseKeyedPoolableObjectFactory<JMSSessionParameter, ConnectionAdapter> {
	
	private PoolConfig sessionPoolConfig = new PoolConfig();

	
	@Override
	public ConnectionAdapter makeObject(JMSSessionParameter sessionParameter) {
		long time = new Date().getTime();
		JMSLogger.getInstance().debug("13", "JMSConnectionAdapterFactory.makeObject: Creating and opening new connection.");
		ConnectionAdapter connection = new ConnectionAdapter(sessionParameter,sessionPoolConfig);
		JMSLogger.getInstance().debug("13", String.format("JMSConnectionAdapterFactory.makeObject: Opening connection [%s] took %sms.",connection, String.valueOf(new Date().getTime()-time)));
		return connection;
	}
	
	@Override
	public boolean validateObject(JMSSessionParameter key, ConnectionAdapter obj) {
		// No connection-specific check is made; validation is left to the base factory.
		return super.validateObject(key, obj);
	}
	
	@Override
	public void destroyObject(JMSSessionParameter key, ConnectionAdapter adapter) throws Exception {
		JMSLogger.getInstance().debug("19", String.format("JMSConnectionAdapterFactory.destroyObject: Destroying connection [%s].",adapter));
		adapter.close();
		super.destroyObject(key, adapter);
	}
	
	/**
	 * Only adapters created after this call get the new configuration; existing ones keep the one
	 * passed to their constructor.
	 */
	public void setSessionPoolConfig(PoolConfig sessionPoolConfig) {
		this.sessionPoolConfig = sessionPoolConfig;
	}
}
