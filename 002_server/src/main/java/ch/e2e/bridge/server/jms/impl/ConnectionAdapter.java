/*
 * Manages one JMS connection and lends JMS sessions to runtime session ids: pooled sessions for
 * callers, and separate sessions created directly for registered message listeners. Callers get a
 * session, sender or receiver by id through getSession, getSender or getReceiver, which connect on
 * first use. Commit or rollback then closes that id's sender and receiver and either returns the
 * session to the pool or removes it from the pool. The connection comes either from a factory
 * class built with bean properties or from a JNDI lookup, and the adapter registers itself as that
 * connection's exception listener. When the connection fails, it clears its session state and then
 * either drops the connection so the next call reconnects, or retries every second and re-attaches
 * all registered listeners.
 */
package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.BridgeException;
import ch.e2e.bridge.server.JavaVirtualMachine;
import ch.e2e.bridge.server.jms.ConnectionInfo;
import ch.e2e.bridge.server.jms.JMSInitialContext;
import ch.e2e.bridge.server.jms.JMSLogger;
import ch.e2e.bridge.server.jms.PoolConfig;
import ch.e2e.bridge.server.jms.parameter.JMSSessionParameter;
import ch.e2e.bridge.server.jms.parameter.JMSWrapperException;
import ch.e2e.bridge.server.session.SessionObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.commons.pool.impl.GenericObjectPool;

public class ConnectionAdapter implements ExceptionListener, SessionObject {

	/**
	 * Static, so it is shared by every adapter: only the first failure to reach reconnect in the
	 * whole class gets its stack trace logged.
	 */
	private static boolean firstTry = true;

	/**
	 * Maps a runtime session id to a session borrowed from sessionPool. An entry leaves this map
	 * on commit, rollback or removeJMSSession, and isDestroyable requires the map to be empty.
	 */
	private final Map<String, Session> sessions = new HashMap<>();
	/**
	 * Listener sessions created directly on the connection, outside the pool. close closes them,
	 * while onException only forgets them.
	 */
	private final List<Session> defaultSessions = new ArrayList<>();
	/**
	 * Built over the session of the same id and closed by clearReceiverAndSender before that
	 * session is committed, rolled back or removed.
	 */
	private final Map<String, MessageReceiver> receivers = new HashMap<>();
	private final Map<String, MessageSender> senders = new HashMap<>();
	/**
	 * Every listener ever registered. The list is never cleared, so a successful reconnect
	 * attaches each of them to a fresh session.
	 */
	private final List<JMSMessageListener> messageListeners = new ArrayList<>();
	/**
	 * A null value means not connected. getSession and registerListener call connect when they see
	 * null.
	 */
	private Connection connection;
	private final JMSSessionParameter sessionParameter;
	private static final int TIME_BETWEEN_RECONNECT_TRIES_IN_MILLI_SECONDS = 1000; // 1 Sec
	/**
	 * Assigned only by createNamedConnection, so it stays null for connections built from a
	 * factory class.
	 */
	private JMSInitialContext initialContext;
	/**
	 * The sessionFactory creates these sessions on whatever connection doConnect last handed it.
	 */
	private final GenericObjectPool<Session> sessionPool;
	private final JMSSessionFactory sessionFactory;

	public ConnectionAdapter(JMSSessionParameter sessionParameter, PoolConfig sessionPoolConfig) {
		this.sessionParameter = sessionParameter;
		sessionFactory = new JMSSessionFactory(sessionParameter);
		sessionPool = new GenericObjectPool<>(sessionFactory);
		JMSLogger.getInstance().debug("16",
				"ConnectionAdapter(28.06. 13:15).<init>: Initializing SessionPool with " + sessionPoolConfig);
		sessionPool.setMaxActive(sessionPoolConfig.getMaxTotal());
		sessionPool.setMinIdle(sessionPoolConfig.getMinIdle());
		sessionPool.setMaxIdle(sessionPoolConfig.getMaxIdle());
		sessionPool.setMinEvictableIdleTimeMillis(sessionPoolConfig.getMinEvictableIdleTimeMillis());
		sessionPool.setTimeBetweenEvictionRunsMillis(sessionPoolConfig.getTimeBetweenEvictionRunsMillis());
		sessionPool.setNumTestsPerEvictionRun(sessionPoolConfig.getNumTestsPerEvictionRun());
		// The configured wait is in seconds and the pool expects milliseconds. Only positive
		// values are converted, e.g. 5 becomes 5000, while 0 or -1 pass unchanged and keep the
		// pool's own meaning for them.
		sessionPool.setMaxWait(sessionPoolConfig.getMaxWaitSec() > 0 ? sessionPoolConfig.getMaxWaitSec() * 1000
				: sessionPoolConfig.getMaxWaitSec());
	}

	public JMSInitialContext getInitialContext() {
		return initialContext;
	}

	/**
	 * Creates one receiver per id and caches it. Creating it goes through getSession, which may
	 * connect and borrow a session.
	 */
	public MessageReceiver getReceiver(String sessionId) throws Exception {
		MessageReceiver receiver = receivers.get(sessionId);
		if (receiver == null) {
			receiver = new MessageReceiver(getSession(sessionId), this);
			receivers.put(sessionId, receiver);
		}
		return receiver;
	}

	public MessageSender getSender(String sessionId) throws Exception {
		MessageSender sender = senders.get(sessionId);
		if (sender == null) {
			sender = new MessageSender(getSession(sessionId), this);
			senders.put(sessionId, sender);
		}
		return sender;
	}

	/**
	 * Drops the id's session without committing or rolling it back. invalidateObject removes it
	 * from the pool instead of returning it, and its errors are ignored so the map entry is still
	 * removed.
	 */
	public void removeJMSSession(String sessionId) {
		clearReceiverAndSender(sessionId);
		final Session session = sessions.get(sessionId);
		if (session != null) {
			try {
				sessionPool.invalidateObject(session);
			} catch (Exception e) {
				// silent
			}
			sessions.remove(sessionId);
		}
	}

	/**
	 * Session-level properties are applied first and connection-info properties second, so a name
	 * present in both is set last from the connection info. The exception message is reported as
	 * the unsupported property.
	 */
	private void setProperties(JMSSessionParameter sessionParameter, ConnectionFactory connectionFactory)
			throws JMSWrapperException {
		try {
			JavaBeanHelper.setProperties(sessionParameter.getProperties(), connectionFactory);
			JavaBeanHelper.setProperties(sessionParameter.getConnectionInfo().getProperties(), connectionFactory);
		} catch (Exception e) {
			throw new JMSWrapperException(
					String.format("Class '%s' does not support property '%s", connectionFactory.getClass().getName(), e.getMessage()));
		}
	}

	/**
	 * The same id keeps getting the same session until commit, rollback or removeJMSSession. When
	 * the pool cannot supply a session it throws NoSuchElementException, which becomes the
	 * TIMEOUT_BORROW_SESSION error.
	 */
	public Session getSession(String sessionId) throws Exception {
		if (connection == null) {
			connect();
		}
		Session session = sessions.get(sessionId);
		if (session == null) {
			try {
				session = sessionPool.borrowObject();
			} catch (NoSuchElementException e) {
				throw new BridgeException(e, "TIMEOUT_BORROW_SESSION");
			}
			sessions.put(sessionId, session);
		}
		return session;
	}

	public void close() throws Exception {
		try {
			// clear destroys the idle pooled sessions before the pool is closed. Listener sessions
			// are not pooled, so they are closed one by one afterwards.
			sessionPool.clear();
			sessionPool.close();
			for (Session session : defaultSessions) {
				JMSLogger.getInstance().debug("12", String.format("ConnectionAdapter.close: Closing session [%s].", session));
				session.close();
			}
			if (connection != null) {
				JMSLogger.getInstance().debug("14", String.format("ConnectionAdapter.close: Closing connection [%s].", this));
				connection.close();
			}
		} finally {
			try {
				if (connection != null) {
					// Detaching the listener keeps a failure of the closing connection from
					// starting a reconnect. This runs in finally, so connection is nulled even
					// when closing threw.
					connection.setExceptionListener(null);
				}
			} catch (Exception e) {
				// silent
			}
			connection = null;
			// only named connections create an initial context
			if (initialContext != null) {
				initialContext.close();
			}
		}

	}

	/**
	 * Called by the JMS provider when the connection fails. Every pooled and listener session
	 * belongs to the dead connection, so all of them are dropped before reconnecting.
	 */
	@Override
	public void onException(JMSException jmsException) {
		sessionPool.clear();
		sessions.clear();
		defaultSessions.clear();
		reconnect(jmsException);
	}

	/**
	 * Runs on the calling thread and may block it: with automatic reconnect enabled it loops, with
	 * a 1000 ms pause between tries, until connect succeeds, shutdown begins or the sleep is
	 * interrupted.
	 */
	private void reconnect(Exception ex) {
		if (JavaVirtualMachine.shutdown || (sessionParameter == null) || !sessionParameter.isAutomaticReconnect()) {
			JMSLogger.getInstance().error("JMS9", String.format(
					"ConnectionAdapter.reconnect: lost JMS connection. Reason: %s\nTrying to reconnect on next JMS action.", ex.toString()));
			printStackTraceOnce(ex);
			// reconnect is not allowed, setting connection to null forces a new connection
			// on next use
			try {
				// The connection can already be null here, for example when registerListener calls
				// this after connect failed and reset it. The resulting exception is swallowed.
				connection.setExceptionListener(null);
			} catch (Exception e) {
				// silent
			}
			connection = null;
			sessions.clear();
		} else {
			JMSLogger.getInstance().error("JMS9",
					"ConnectionAdapter.reconnect: lost JMS connection (will try to reconnect every "
							+ TIME_BETWEEN_RECONNECT_TRIES_IN_MILLI_SECONDS + " milliseconds). Reason: " + ex.toString());
			printStackTraceOnce(ex);
			// reconnect is allowed, try to reconnect until successful or shutdown
			while (!JavaVirtualMachine.shutdown) {
				try {
					connect();
					// During shutdown connect returns without connecting, so listeners are not
					// re-attached and the loop still ends at the break.
					if (!JavaVirtualMachine.shutdown) {
						JMSLogger.getInstance().info("9", "ConnectionAdapter.reconnect: JMS reconnected successfully");
						for (JMSMessageListener messageListener : messageListeners) {
							appendListener(messageListener);
						}
					}
					break;
				} catch (Exception e) {
					try {
						Thread.sleep(TIME_BETWEEN_RECONNECT_TRIES_IN_MILLI_SECONDS);
					} catch (InterruptedException e1) {
						JMSLogger.getInstance().error("JMS3", "ConnectionAdapter.reconnect: give up JMS reconnect because thread is cancelled");
						break;
					}
				}
			}
		}
	}

	/**
	 * Logs at debug level only. Later failures still log their message through the error calls in
	 * reconnect.
	 */
	private void printStackTraceOnce(Exception ex) {
		if (firstTry) {
			firstTry = false;
			JMSLogger.getInstance().debug("JMS9", ex);
		}
	}

	public boolean isTransacted() {
		return sessionParameter.getConnectionInfo().getTransacted();
	}

	public int getAcknowledgeMode() {
		return sessionParameter.getConnectionInfo().getAcknowledgeMode();
	}

	/**
	 * True only when no pooled session is lent to any id and no listener session is open.
	 */
	public boolean isDestroyable() {
		return sessions.isEmpty() && defaultSessions.isEmpty();
	}

	/**
	 * Does nothing during shutdown. On failure, a connection that doConnect already assigned (for
	 * example, one whose start threw) is closed and reset to null so the next call retries, and
	 * the original exception is rethrown.
	 */
	private void connect() throws Exception {
		if (!JavaVirtualMachine.shutdown) {
			try {
				doConnect();
			} catch (Exception e) {
				if (connection != null) {
					try {
						connection.close();
					} catch (Exception e2) {
						/* silent */ }
					connection = null;
				}
				throw e;
			}
		}
	}

	private void doConnect() throws NamingException, JMSException {
		if (sessionParameter.getConnectionInfo().isNamingConnection()) {
			connection = createNamedConnection(sessionParameter.getConnectionInfo());
		} else {
			connection = createConnection();
		}
		// The listener is set before start, so failures after start reach onException. The factory
		// is given the connection only after start succeeds, so the pool never creates sessions on
		// a connection that failed to start.
		connection.setExceptionListener(this);
		connection.start();
		sessionFactory.setConnection(connection);
	}

	private Connection createConnection() throws JMSException {
		ConnectionFactory connectionFactory;
		Connection connection;

		try {
			// Loaded through the system class loader and created with its no-argument constructor.
			// Any failure here is reported as JMSWrapperException.
			Class<?> cls = Class.forName(sessionParameter.getConnectionFactoryClass(), true, ClassLoader.getSystemClassLoader());
			connectionFactory = (ConnectionFactory) cls.newInstance();
		} catch (Exception e) {
			throw new JMSWrapperException(String.format("Creating class ConnectionFactory '%s' failed: %s",
					sessionParameter.getConnectionFactoryClass(), e.getMessage()));
		}
		setProperties(sessionParameter, connectionFactory);

		String user = sessionParameter.getConnectionInfo().getUser();
		// Without a user the no-credential createConnection is used. Otherwise the password is
		// passed as stored, even if it is null.
		if (user == null) {
			connection = connectionFactory.createConnection();
		} else {
			connection = connectionFactory.createConnection(user, sessionParameter.getConnectionInfo().getPassword());
		}
		return connection;
	}

	private Connection createNamedConnection(ConnectionInfo connectionInfo) throws NamingException, JMSException {
		JMSLogger.getInstance().debug("JMS14", "Opening connection '" + connectionInfo.getName() + "'");

		// Each call builds a new initial context and replaces the field. JMS and naming errors
		// below close it before being rethrown.
		initialContext = new JMSInitialContext(setupProperties(connectionInfo));
		try {
			// the method JMSInitialContext.lookup() throws a NamingException
			final Object cfLookup = initialContext.lookup(connectionInfo.getConnectionFactoryName());
			if (!(cfLookup instanceof ConnectionFactory)) {
				throw new BridgeException(
						"Could not create the connection factory.\n" +
								"Possible reasons:\n" +
								"Wrong username or password\n" +
								"Not all necessary jarfiles are added to the classpath.", "910");
			}
			ConnectionFactory connectionFactory = (ConnectionFactory) cfLookup;

			String user = sessionParameter.getConnectionInfo().getUser();
			Connection connection;
			if (user == null) {
				connection = connectionFactory.createConnection();
			} else {
				connection = connectionFactory.createConnection(user, sessionParameter.getConnectionInfo().getPassword());
			}
			return connection;
		} catch (JMSException | NamingException jex) {
			// Ensure initialContext is closed
			initialContext.close();
			throw jex;
		}
	}

	private Hashtable<String, String> setupProperties(ConnectionInfo connectionInfo) {
		Hashtable<String, String> properties = new Hashtable<>();
		properties.put(Context.INITIAL_CONTEXT_FACTORY, connectionInfo.getInitialContextFactory());
		properties.put(Context.PROVIDER_URL, connectionInfo.getURL());
		// Null user or password becomes an empty string, because Hashtable rejects null values.
		properties.put(Context.SECURITY_PRINCIPAL,
				sessionParameter.getConnectionInfo().getUser() == null ? "" : sessionParameter.getConnectionInfo().getUser());
		properties.put(Context.SECURITY_CREDENTIALS,
				sessionParameter.getConnectionInfo().getPassword() == null ? "" : sessionParameter.getConnectionInfo().getPassword());
		// Later puts win: connection-info properties can override the four standard entries, and
		// session properties override both.
		properties.putAll(connectionInfo.getProperties());
		properties.putAll(sessionParameter.getProperties());
		return properties;
	}

	@Override
	public void commit(String sessionId) {
		JMSLogger.getInstance().debug("4", "ConnectionAdapter.commit: Committing runtime session " + sessionId);
		clearReceiverAndSender(sessionId);
		final Session session = sessions.remove(sessionId);
		if (session != null) {
			commitAndReturn(session);
		}
	}

	@Override
	public void rollback(String sessionId) {
		JMSLogger.getInstance().debug("5", String.format("ConnectionAdapter.rollback: Rolling back runtime session %s", sessionId));
		clearReceiverAndSender(sessionId);
		final Session session = sessions.remove(sessionId);
		if (session != null) {
			rollbackAndReturn(session);
		}
	}

	private void clearReceiverAndSender(String sessionId) {
		MessageReceiver receiver = receivers.remove(sessionId);
		if (receiver != null) {
			receiver.close();
		}
		MessageSender sender = senders.remove(sessionId);
		if (sender != null) {
			sender.close();
		}
	}

	/**
	 * A non-transacted session goes straight back to the pool. For a transacted one, a failed
	 * commit with JMSException triggers a rollback, invalidates the session and rethrows. Any
	 * other exception is rolled back and rethrown, but that session still returns to the pool.
	 * Every failure is wrapped as a JMS7 BridgeException.
	 */
	private void commitAndReturn(Session session) {
		boolean invalidated = false;
		try {
			if (session.getTransacted()) {
				try {
					JMSLogger.getInstance().debug("4", String.format("ConnectionAdapter.commitAndReturn: Committing session [%s].", session));
					session.commit();
					JMSLogger.getInstance().debug("4", String.format("ConnectionAdapter.commitAndReturn: JMS session [%s] comitted",
							session));
				} catch (JMSException e) {
					try {
						session.rollback();
					} catch (Exception e2) {
						JMSLogger.getInstance().debug("4", String.format("ConnectionAdapter.commitAndReturn: Exception during rollback of session [%s]. Removing session.", session));
					} finally {
						// Set before invalidateObject, so even if invalidating throws, the finally
						// block does not also return the session to the pool.
						invalidated = true;
						sessionPool.invalidateObject(session);
					}
					throw e;
				} catch (Exception e) {
					JMSLogger.getInstance().debug("4", String.format("ConnectionAdapter.commitAndReturn: Exception during commit of session [%s].", session));
					session.rollback();
					throw e;
				}
			}
		} catch (Exception e) {
			throw new BridgeException(
					String.format("Commiting JMS session [%s] failed", (session == null) ? "null" : session.toString()), e,
					"JMS7");
		} finally {
			try {
				if (!invalidated) {
					sessionPool.returnObject(session);
				}
			} catch (Exception e) {
				JMSLogger.getInstance().debug("4", "ConnectionAdapter.commitAndReturn: Exception during return session to pool.");
			}
		}
	}

	/**
	 * A transacted session is always invalidated after the rollback attempt, whether or not it
	 * succeeded, so it never goes back to the pool. Rollback and invalidate errors are only
	 * logged, and a non-transacted session is returned unchanged.
	 */
	private void rollbackAndReturn(Session session) {
		boolean invalidated = false;
		try {
			if (session.getTransacted()) {
				try {
					JMSLogger.getInstance().debug("5", String.format("ConnectionAdapter.rollbackAndReturn: Rolling back session [%s].", session));
					session.rollback();
					JMSLogger.getInstance().debug("5", String.format("ConnectionAdapter.rollbackAndReturn: session [%s] rolled back.", session));
				} catch (Exception e) {
					JMSLogger.getInstance().debug("5", String.format("ConnectionAdapter.rollbackAndReturn: Exception during rollback of session [%s].", session));
				} finally {
					try {
						invalidated = true;
						sessionPool.invalidateObject(session);
					} catch (Exception e2) {
						JMSLogger.getInstance().debug("5", String.format("ConnectionAdapter.rollbackAndReturn: Exception during invalidate session [%s].", session));
					}
				}
			}
		} catch (Exception e) {
			throw new BridgeException(String.format("Rollback of session [%s] failed", (session == null) ? "null" : session.toString()), e,
					"JMS8");
		} finally {
			try {
				if (!invalidated) {
					sessionPool.returnObject(session);
				}
			} catch (Exception e) {
				JMSLogger.getInstance().debug("5", "ConnectionAdapter.rollbackAndReturn: Exception during return session to pool.");
			}
		}
	}

	public void registerListener(JMSMessageListener listener) {
		// Added before connecting, so if connect fails and reconnect retries successfully, this
		// listener is attached together with all the others.
		messageListeners.add(listener);
		if (connection == null) {
			try {
				connect();
				appendListener(listener);
			} catch (Exception e) {
				reconnect(e);
			}
		} else {
			appendListener(listener);
		}
	}

	/**
	 * Each listener gets its own new session, and the destination is resolved with initialContext,
	 * which is null for factory-class connections. Failures are only logged, so the listener stays
	 * unattached until the next successful reconnect.
	 */
	private void appendListener(JMSMessageListener listener) {
		try {
			Session session = createListenerSession();
			Destination destination = JMSAddOnHelper.getDestination(listener.getDestination(), session, initialContext);
			MessageConsumer consumer = session.createConsumer(destination, listener.getSelector());
			consumer.setMessageListener(listener);
			listener.setConsumer(consumer);
			listener.setSession(session);
		} catch (JMSException | NamingException e) {
			JMSLogger.getInstance().error("13", "ConnectionAdapter.appendListener: " + e.getMessage());
		}
	}

	private Session createListenerSession() throws JMSWrapperException {
		try {
			JMSLogger.getInstance().debug("11", "ConnectionAdapter.createListenerSession: Creating new session");
			long time = new Date().getTime();
			Session session = connection.createSession(sessionParameter.getConnectionInfo().getTransacted(),
					sessionParameter.getConnectionInfo().getAcknowledgeMode());
			// Recorded before returning, so close can close the session and isDestroyable treats
			// the adapter as in use.
			defaultSessions.add(session);
			JMSLogger.getInstance().debug("11",
					String.format("ConnectionAdapter.createListenerSession: Creating session took %sms.", (new Date().getTime() - time)));
			return session;
		} catch (final Exception e) {
			throw new JMSWrapperException(String.format("Creating session for '%s' failed: %s.",
					sessionParameter.getConnectionInfo().getName(), e.getMessage()));
		}
	}
}
