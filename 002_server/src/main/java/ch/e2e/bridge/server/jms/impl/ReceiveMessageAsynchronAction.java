/*
 * Starts an asynchronous JMS receive. start builds a JMSMessageListenerPool on a background
 * thread, and shutdown tears that pool down. execute does nothing, because messages are taken in
 * through the pool rather than per call. The listenerPool field is written by the background
 * thread and read by shutdown, which skips the pool while the field is still null.
 */
package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.BridgeException;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.jms.JMSLogger;
import ch.e2e.bridge.server.jms.PoolConfig;
import ch.e2e.bridge.server.jms.parameter.JMSListenerParameter;
import ch.e2e.bridge.server.jms.parameter.JMSMessageType;
import ch.e2e.bridge.server.jms.parameter.JMSReceiveParameter;
import ch.e2e.bridge.server.jms.parameter.JMSSessionParameter;
import ch.e2e.bridge.server.session.Session;

public class ReceiveMessageAsynchronAction extends BaseAction
{
	private JMSMessageListenerPool		listenerPool;
	private JMSMessageType				messageType;
	private JMSSessionParameter			sessionParameter;
	private JMSReceiveParameter			receiveParameter;
	private PoolConfig						poolConfig;


	public ReceiveMessageAsynchronAction(JMSListenerParameter listenerParameter, 
			JMSMessageType messageType, JMSSessionParameter sessionParameter, 
			JMSReceiveParameter receiveParameter, PoolConfig poolConfig)
	{
		super(messageType, sessionParameter);
		this.messageType = messageType;
		this.sessionParameter = sessionParameter;
		this.receiveParameter = receiveParameter;
		this.poolConfig = poolConfig;
	}

	@Override
	public void start()
	{
		initialConnect();
	}

	/**
	 * The pool is built off the caller's thread, so start returns at once. A construction failure
	 * is wrapped in BridgeException and thrown on that background thread, so it never reaches the
	 * caller of start.
	 */
	private void initialConnect()
	{
		// Creates the listener pool on a separate thread.
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					listenerPool =
							new JMSMessageListenerPool(poolConfig, 
									messageType.getMessageType(), receiveParameter, 
									sessionParameter);
				}
				catch (Exception e)
				{
					throw new BridgeException("Exception initializing JMSListenerPool", e);
				}
			}
		}).start();
	}

	/**
	 * Leaves both record items untouched and always returns false.
	 */
	public boolean execute(RecordItem inputItem, RecordItem outputItem, Session session)
			throws Exception
	{
		// not needed here
		return false;
	}

	@Override
	public void shutdown()
	{
		JMSLogger.getInstance().debug("1", "JMS shutdownInternal start");
		if (listenerPool != null)
		{
			listenerPool.shutdown();
		}
		JMSLogger.getInstance().debug("1", "JMS shutdownInternal end");
	}

}
