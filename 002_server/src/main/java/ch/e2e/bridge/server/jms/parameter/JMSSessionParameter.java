/*
 * Holds a JMS session's settings: connection info, a reconnect flag, extra properties and an
 * attached Session. It derives an identity string from these for equals, hashCode and toString.
 * The string is cached lazily, and each setter that changes one of its inputs clears the cache.
 * The attached Session takes no part in identity.
 */
package ch.e2e.bridge.server.jms.parameter;

import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.jms.ConnectionInfo;
import ch.e2e.bridge.server.session.Session;

import java.util.HashMap;
import java.util.Map;

public class JMSSessionParameter implements Cloneable
{
	private Map<String, String> properties;
	private boolean automaticReconnect = false;
	private ConnectionInfo connectionInfo = new ConnectionInfo();
	private Session session;
	/**
	 * Cached identity string; null means getId rebuilds it on next use.
	 */
	private String id;

	public JMSSessionParameter()
	{
		super();
	}

	public void setConnectionFactoryClass(String connectionFactoryClass)
	{
		connectionInfo.setConnectionFactoryClassname(connectionFactoryClass);
		id = null;
	}

	public String getConnectionFactoryClass()
	{
		return connectionInfo.getConnectionFactoryClassname();
	}

	public void setProperties(Map<String, String> properties)
	{
		this.properties = properties;
		id = null;
	}

	public Map<String, String> getProperties()
	{
		// When no properties are set, a fresh empty map is returned each time, so entries put into
		// it are not kept.
		return properties == null ? new HashMap<String, String>() : properties;
	}

	public boolean isAutomaticReconnect()
	{
		return automaticReconnect;
	}

	public void setAutomaticReconnect(boolean automaticReconnect)
	{
		this.automaticReconnect = automaticReconnect;
		id = null;
	}

	public ConnectionInfo getConnectionInfo()
	{
		return connectionInfo;
	}

	public Session getSession()
	{
		return session;
	}

	public void setSession(Session session)
	{
		this.session = session;
	}

	public void mergeConnectionInfo(RecordItem invocationParameter)
	{
		// Only when merge returns true are the ConnectionInfo's own id and this cached id both
		// reset.
		if (connectionInfo.merge(invocationParameter))
		{
			connectionInfo.resetId();
			id = null;
		}
	}

	public Object clone()
	{
		JMSSessionParameter parameter = new JMSSessionParameter();
		parameter.connectionInfo = (ConnectionInfo) connectionInfo.clone();
		parameter.automaticReconnect = automaticReconnect;
		// The properties map is shared rather than copied, so a change through one instance is
		// seen by the other. The copy starts without a Session.
		parameter.properties = properties;
		parameter.session = null;
		parameter.id = id;

		return parameter;
	}

	public boolean equals(JMSSessionParameter sessionParameter)
	{
		// Both the connection info and the full identity string must match.
		return connectionInfo.equals(sessionParameter.connectionInfo) && getId().equals(sessionParameter.getId());
	}

	public boolean equals(Object o)
	{
		return o != null && o instanceof JMSSessionParameter && equals((JMSSessionParameter) o);
	}

	public int hashCode()
	{
		return getId().hashCode();
	}

	public String toString()
	{
		return getId();
	}

	private String getId()
	{
		if (id == null)
		{
			StringBuilder idBuilder = new StringBuilder(connectionInfo.toString());
			idBuilder.append(automaticReconnect);
			if (properties != null)
			{
				// Keys follow the map's iteration order. For example, connection text C, reconnect
				// false and properties {a=1} give the id "Cfalsea1".
				for (String key : properties.keySet())
				{
					idBuilder.append(key).append(properties.get(key));
				}
			}
			id = idBuilder.toString();
		}
		return id;
	}
}
