/*
 * Lazily created single pool of JMS connection adapters, all built by one
 * JMSConnectionAdapterFactory. Settings from a PoolConfig are copied onto the pool, session pool
 * settings are handed to the factory, and actions registered here are shut down together with the
 * pool. getInstance creates the instance on its first call, so later callers get the same pool,
 * factory and action list.
 */
package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.jms.JMSConnectionPool;
import ch.e2e.bridge.server.jms.JMSLogger;
import ch.e2e.bridge.server.jms.PoolConfig;

import java.util.ArrayList;

public class ConnectionAdapterPool extends JMSConnectionPool {

	private static ConnectionAdapterPool adapterPool;
	private ArrayList<IAction> actions;
	private final JMSConnectionAdapterFactory connectionFactory;

	/**
	 * Die ConnectionAdapterPool.
	 * 
	 * @param connectionFactory
	 */
	private ConnectionAdapterPool(JMSConnectionAdapterFactory connectionFactory) {
		super(connectionFactory);
		JMSLogger.getInstance().debug("15", "ConnectionAdapterPool.<init>");
		this.connectionFactory = connectionFactory;
		actions = new ArrayList<>();
	}

	public static ConnectionAdapterPool getInstance() {
		if (adapterPool == null) {
			adapterPool = new ConnectionAdapterPool(new JMSConnectionAdapterFactory());
		}
		return adapterPool;
	}

	public void setConnectionPoolConfig(PoolConfig poolConfig) {
		JMSLogger.getInstance().debug("15", "ConnectionAdapterPool.setConnectionPoolConfig: poolConfig = " + poolConfig);
		this.setMaxTotal(poolConfig.getMaxTotal());
		this.setMinIdle(poolConfig.getMinIdle());
		this.setMaxIdle(poolConfig.getMaxIdle());
		this.setMinEvictableIdleTimeMillis(poolConfig.getMinEvictableIdleTimeMillis());
		this.setTimeBetweenEvictionRunsMillis(poolConfig.getTimeBetweenEvictionRunsMillis());
		this.setNumTestsPerEvictionRun(poolConfig.getNumTestsPerEvictionRun());
		// A positive max wait in seconds is multiplied by 1000, so 5 becomes 5000; zero or
		// negative values pass through unchanged, so -1 stays -1.
		this.setMaxWait(poolConfig.getMaxWaitSec() > 0 ? poolConfig.getMaxWaitSec() * 1000 : poolConfig.getMaxWaitSec());
	}

	/**
	 * Setzt SessionPoolConfiguration.
	 * 
	 *  @param sessionPoolConfig the Session PoolConfiguration
	 */
	public void setSessionPoolConfig(PoolConfig sessionPoolConfig) {
		getInstance().connectionFactory.setSessionPoolConfig(sessionPoolConfig);
	}

	public void shutdown() {
		for (IAction action : actions) {
			// Each failure is logged and skipped, so the remaining actions are still shut down
			// before the action list and the pool are cleared.
			try {
				action.shutdown();
			} catch (Exception e) {
				JMSLogger.getInstance().debug("21", "Shutdown failed: " + e);
			}
		}
		actions.clear();
		clear();
	}

	public void registerAction(IAction action) {
		actions.add(action);
	}

	public void unregisterAction(IAction action) {
		actions.remove(action);
	}
}
