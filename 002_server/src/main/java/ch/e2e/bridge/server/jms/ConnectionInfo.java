package ch.e2e.bridge.server.jms;

import ch.e2e.bridge.server.dataitem.ArrayItem;
import ch.e2e.bridge.server.dataitem.RecordItem;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashMap;

import javax.jms.Session;

/**
 * Hosts information about a JMS queue connection.
 */
public class ConnectionInfo implements Cloneable {

    /**
     * The name of the class implementing the interface <code>javax.jms.QueueConnectionFactory</code>.
     */
    private String connectionFactoryClassname;

    /**
     * The name of the connection mounted on the target JMS server to obtain a <code>javax.jms.QueueConnectionFactory</code> handle. Valid only if the configured mode is naming.
     */
    private String connectionFactoryName;

    /**
     * The name of the class implementing the interface <code>javax.naming.InitialContextFactory</code>.
     */
    private String initialContextFactory;

    /**
     * The target host(s). Multiple addresses are allowed for protocols supporting several hosts. They must be separated by one ore more blanks.
     */
    private String host;

    /**
     * The protocol supported by the target host.
     */
    private String protocol;

    /**
     * The TCP port to open. If port == -1, no port is added to the URL.
     */
    private int port = -1;

    /**
     * The path of the URL (the suffix after the port number).
     */
    private String path;

    /**
     * The name of the JMS connection.
     */
    private String name = "anonymous";

    /**
     * The user name.
     */
    private String user;

    /**
     * The user password.
     */
    private String password;

    /**
     * The transaction flag.
     */
    private boolean transacted = false;

    /**
     * The acknowledge mode. Valid values are
     * <ul>
     * <li>1: QueueSession#AUTO_ACKNOWLEDGE (default)</li>
     * <li>2: QueueSession#CLIENT_ACKNOWLEDGE</li>
     * <li>3: QueueSession#DUPS_OK_ACKNOWLEDGE</li>
     * </ul>
     */
    private int acknowledgeMode = Session.AUTO_ACKNOWLEDGE;

    /**
     * Additional properties required to establish the connection.
     */
    private HashMap<String, String> properties = new HashMap<>();

    /**
     * Contains the combined encoded settings of this connection.
     * Allows to clearly identify a connection.
     */
    private String id;

    /**
     * Default constructor.
     */
    public ConnectionInfo() {
        super();
    }

    /**
     * Returns the configured class name of JMS connection factory.
     *
     * @return Name of the connnection factory class.
     */
    public String getConnectionFactoryClassname() {
        return connectionFactoryClassname;
    }

    /**
     * Sets (enables) a class name of JMS connection factory.
     *
     * @param connectionFactoryClassname    Name of the connnection factory class.
     */
    public void setConnectionFactoryClassname(String connectionFactoryClassname) {
        this.connectionFactoryClassname = connectionFactoryClassname;
    }

    /**
     * Returns the name of the connection factory if it should be obtained from a naming serice.
     *
     * @return The connection factory name.
     */
    public String getConnectionFactoryName() {
        return connectionFactoryName;
    }

    /**
     * Sets (enables) the connection factory name if it should be obtained from a naming serice.
     *
     * @param connectionFactoryName Name of the connection factory name.
     */
    public void setConnectionFactoryName(String connectionFactoryName) {
        this.connectionFactoryName = connectionFactoryName;
    }

    /**
     * Returns the name of the class implementing the interface <code>javax.naming.InitialContextFactory</code>.
     *
     * @return  Name of the initial context factory.
     */
    public String getInitialContextFactory() {
        return initialContextFactory;
    }

    /**
     * Sets (enables) the name of the class implementing the interface <code>javax.naming.InitialContextFactory</code>.
     *
     * @param initialContextFactory Name of the initial context factory.
     */
    public void setInitialContextFactory(String initialContextFactory) {
        this.initialContextFactory = initialContextFactory;
    }

    /**
     * Returns the flag if this connection uses naming services.
     *
     * @return <code>true</code> if the ConnectionInfo object was configured for JNDI lookup, <code>false</code> for locally instantiated ConnectionFactory.
     */
    public boolean isNamingConnection() {
        // A null or empty factory class name means the factory is obtained by JNDI lookup instead
        // of being instantiated locally.
        return (connectionFactoryClassname == null || connectionFactoryClassname.length() == 0);
    }

    /**
     * Returns the URL of the target server.
     *
     * @return The full URL.
     */
    public String getURL() {
        String url;
        // A missing protocol or host is written as "noProtocol" or "noHost" instead of failing, so
        // the URL and the id can always be built.
        String protocol = this.protocol == null ? "noProtocol" : this.protocol;
        String host = this.host == null ? "noHost" : this.host;
        // For "file" only the path matters; host and port are ignored, and the path is resolved
        // into an absolute file URI.
        if(protocol.equals("file")){
            if(this.path != null){
                File file = new File(this.path);
                try {
                    url = file.toURI().toURL().toString();
                } catch (MalformedURLException e) {
                    url = protocol + "://";
                }
            }else {
                url = protocol + "://";
            }
        }else{
            String[] hosts = host.split(" ");
            StringBuilder urlBuilder = new StringBuilder();
            for(String h: hosts) {
                // Every URL is preceded by a blank, and the final trim() removes the leading one.
                urlBuilder.append(" ");

                if(h != null && h.length() > 0) {
                    urlBuilder.append(protocol).append("://").append(h);

                    // Add the port of the server:
                    //
                    if(this.port != -1) {
                        urlBuilder.append(":").append(this.port);
                    }
                }

                // Add the end of the URL:
                //
                if(this.path != null && this.path.length() > 0) {
                    urlBuilder.append('/').append(this.path);
                }
            }
            url = urlBuilder.toString();
        }

        return url.trim();
    }

    /**
     * Sets the host(s) of the target server.
     *
     * @param host The host name.
     */
    public void setHost(String host) {
        // Trimming keeps a leading blank from producing an empty first host in getURL().
        this.host = host == null ? null : host.trim();
    }

    /**
     * Sets the port of the target server.
     *
     * @param port The port number.
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Sets the URL protocol of the target server.
     *
     * @param protocol The protocol.
     */
    public void setProtocol(String protocol) {
        this.protocol = protocol == null ? null : protocol.trim();

    }

    /**
     * Sets the path part of the URL.
     *
     * @param path The path.
     */
    public void setPath(String path) {
        this.path = path;

    }

    /**
     * Sets the transaction setting of the target queue.
     *
     * @param transacted If <code>true</code> the JMS connection will have transacted mode.
     */
    public void setTransacted(boolean transacted) {
        this.transacted = transacted;
    }

    /**
     * Returns the transaction setting of the bridge connection.
     *
     * @return The flag indicating if mode is transacted.
     */
    public boolean getTransacted() {
        return this.transacted;
    }

    /**
     * Sets the acknowledge mode of the target queue.
     *
     * @param acknowledgeMode The acknownledge mode, one of
     * <ul>
     * <li>1: QueueSession#AUTO_ACKNOWLEDGE</li>
     * <li>2: QueueSession#CLIENT_ACKNOWLEDGE</li>
     * <li>3: QueueSession#DUPS_OK_ACKNOWLEDGE</li>
     * </ul>
     */
    public void setAcknowledgeMode(int acknowledgeMode) {
        this.acknowledgeMode = acknowledgeMode;
    }

    /**
     * Returns the acknowledge mode of the bridge connection.
     *
     * @return The mode.
     */
    public int getAcknowledgeMode() {
        return this.acknowledgeMode;
    }

    /**
     * Returns a string equivalent for the current transaction/ack mode
     *
     * @return The mode name, or <code>null</code> for an unknown acknowledge mode.
     */
    public String getMode() {
        // The transacted flag takes precedence over the acknowledge mode; an acknowledge value
        // outside the three constants returns null, which dumpInfo() prints as "null".
        if (this.transacted)
            return "Transacted";
        else
            switch (this.acknowledgeMode) {
                case Session.AUTO_ACKNOWLEDGE:
                    return "Auto";

                case Session.CLIENT_ACKNOWLEDGE:
                    return "Client";

                case Session.DUPS_OK_ACKNOWLEDGE:
                    return "Duplicate";

                default:
                    return null;
            }
    }

    /**
     * Matching ignores case. A null value selects auto acknowledge. "transacted" sets only the
     * flag and leaves the acknowledge mode unchanged. Unknown strings change nothing, and no value
     * ever clears the transacted flag.
     */
    public void setMode(String acknowledgeModeString) {
        if (acknowledgeModeString == null)
            this.setAcknowledgeMode(Session.AUTO_ACKNOWLEDGE);
        else if (acknowledgeModeString.equalsIgnoreCase("auto"))
            this.setAcknowledgeMode(Session.AUTO_ACKNOWLEDGE);
        else if (acknowledgeModeString.equalsIgnoreCase("client"))
            this.setAcknowledgeMode(Session.CLIENT_ACKNOWLEDGE);
        else if (acknowledgeModeString.equalsIgnoreCase("duplicate"))
            this.setAcknowledgeMode(Session.DUPS_OK_ACKNOWLEDGE);
        else if (acknowledgeModeString.equalsIgnoreCase("transacted"))
            this.setTransacted(true);
    }

    /**
     * Returns the name of the JMS connection.
     *
     * @return The name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the name of the JMS connection.
     *
     * @param name The name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the user name of the JMS connection.
     *
     * @return The user name or <code>null</code> if the connection does not use credentials.
     */
    public String getUser() {
        return this.user;
    }

    /**
     * Sets the user name of the JMS connection.
     *
     * @param user The user name.
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Returns the password of the JMS connection.
     *
     * @return The password or <code>null</code> if the connection does not use credentials.
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * Sets the password of the JMS connection.
     *
     * @param password The password.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the properties that are required to establish and use a connection.
     *
     * @return The properties.
     */
    public HashMap<String, String> getProperties() {
        // Returns the live map; changes to it affect this object but not an id that has already
        // been built.
        return this.properties;
    }

    /**
     * Sets the properties that are required to establish and use a connection.
     *
     * @param properties The table containing the property (key,value) pairs.
     */
    public void setProperties(HashMap<String, String> properties) {
        // The given map is stored as is, not copied.
        this.properties = properties;
    }

    /**
     * Downloads the information from a Serviceaccess record.
     *
     * @param item
     *            A record containing the connection information.
     *
     * @return <code>true</code> if any value was set.
     */
    public boolean merge(RecordItem item) {
        // Record fields 0 to 7 are mode, name, user, password, path, protocol, host and port; only
        // fields that are present overwrite the current value, and each one marks the object as
        // changed.
        boolean changed = false;
        if (item != null) {

            if (item.getItem(0L) != null) {
                this.setMode(item.getItem(0L).getValueAsString());
                changed = true;
            }
            if (item.getItem(1L) != null) {
                this.setName(item.getItem(1L).getValueAsString());
                changed = true;
            }
            if (item.getItem(2L) != null) {
                this.setUser(item.getItem(2L).getValueAsString());
                changed = true;
            }
            if (item.getItem(3L) != null) {
                this.setPassword(item.getItem(3L).getValueAsString());
                changed = true;
            }
            if (item.getItem(4L) != null) {
                this.setPath(item.getItem(4L).getValueAsString());
                changed = true;
            }
            if (item.getItem(5L) != null) {
                this.setProtocol(item.getItem(5L).getValueAsString());
                changed = true;
            }
            if (item.getItem(6L) != null) {
                this.setHost(item.getItem(6L).getValueAsString());
                changed = true;
            }
            if (item.getItem(7L) != null) {
                this.setPort(item.getItem(7L).intValue());
                changed = true;
            }

            // A missing property list clears all properties but does not count as a change; a
            // present list is added to the existing entries rather than replacing them.
            if (item.getItem(8L) == null) {
                this.properties.clear();
            } else {
                // Field 8 must be an array of records and each element a record, otherwise the
                // cast throws ClassCastException.
                ArrayItem properties = (ArrayItem) item.getItem(8L);
                int length = properties.size();
                for (int i = 0; i < length; i++) {
                    RecordItem property = (RecordItem) properties.getItem(i);
                    // Entries that lack a key or a value are skipped, but the list still counts as
                    // a change, even when it is empty.
                    if (property.getItem(0L) != null && property.getItem(1L) != null)
                        this.properties.put(property.getItem(0L).getValueAsString(), property.getItem(1L).getValueAsString());
                }
                changed = true;
            }

        }
        return changed;
    }

    /**
     * The argument must not be null; two infos are equal exactly when their ids match.
     */
    public boolean equals(ConnectionInfo connectionInfo) {
        return this.getId().equals(connectionInfo.getId());
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check already returns false for null, so the overload above never
        // receives null from this method.
        return obj != null && obj instanceof ConnectionInfo && this.equals((ConnectionInfo) obj);
    }

    @Override
    public int hashCode() {
        // Derived from the same id as equals(), so both stay consistent only while the cached id
        // is current.
        return getId().hashCode();
    }

    /**
     * Returns the configured id of this connection info object as string.
     *
     * @return  The id string.
     */
    @Override
    public String toString() {
        return this.getId();
    }

    @Override
    public Object clone() {
        // The cached id is not copied; the clone builds its own id on first use.
        ConnectionInfo clone = new ConnectionInfo();
        clone.connectionFactoryClassname = this.connectionFactoryClassname;
        clone.connectionFactoryName = this.connectionFactoryName;
        clone.initialContextFactory = this.initialContextFactory;
        clone.host = this.host;
        clone.protocol = this.protocol;
        clone.port = this.port;
        clone.path = this.path;
        clone.name = this.name;
        clone.user = this.user;
        clone.password = this.password;
        clone.transacted = this.transacted;
        clone.acknowledgeMode = this.acknowledgeMode;
        // The property map is copied so that changes to one object's map do not affect the other;
        // the keys and values are immutable strings and are shared.
        clone.properties = (HashMap<String, String>) this.properties.clone();
        return clone;
    }

    /**
     * Returns the full connection information.
     * <br>
     * Its only purpose is to provide help to find configuration problems
     * during development. The password is not printed.
     *
     * @return  A well formatted string about the connection.
     */
    public String dumpInfo() {
        StringBuilder info = new StringBuilder("ConnectionInfo:\n");
        info.append("connectionName: ").append((this.name == null ? "null" : this.name)).append('\n');
        info.append("connectionFactoryClassname: ").append((this.connectionFactoryClassname == null ? "null" : this.connectionFactoryClassname)).append('\n');
        info.append("initialContextFactory: ").append((this.initialContextFactory == null ? "null" : this.initialContextFactory)).append('\n');
        info.append("connectionFactoryName: ").append((this.connectionFactoryName == null ? "null" : this.connectionFactoryName)).append('\n');
        info.append("protocol: ").append((this.protocol == null ? "null" : this.protocol)).append('\n');
        info.append("host: ").append((this.host == null ? "null" : this.host)).append('\n');
        // A port of -1 means no port is set and is shown as "null".
        info.append("port: ").append((this.port == -1 ? "null" : this.port)).append('\n');
        info.append("path: ").append((this.path == null ? "null" : this.path)).append('\n');
        info.append("user: ").append((this.user == null ? "null" : this.user)).append('\n');
        // Only whether a password is set is shown, never its value.
        info.append("password: ").append((this.password == null ? "null" : "*****")).append('\n');
        info.append("mode: ").append(this.getMode()).append('\n');
        return info.toString();
    }

    /**
     * Must be called after any setter or after changing the map from getProperties(), so the next
     * getId() sees the new values.
     */
    public void resetId() {
        this.id = null;
    }

    public String getHost(){
        return this.host;
    }

    public String getProtocol(){
        return this.protocol;
    }

    public int getPort(){
        return this.port;
    }

    /**
     * Return the unique id of this connection info.
     * <br>
     * The id is calculated only once.
     *
     * @return  The id string.
     */
    private String getId() {
        // The id is built on first use and then kept; no setter clears it, so after changing any
        // field call resetId(), or equals(), hashCode() and toString() keep reporting the old
        // settings.
        if (this.id == null) {
            // In naming mode the id starts with the initial context factory, which becomes the
            // text "null" when unset; otherwise it starts with the factory class name followed by
            // the context factory.
            StringBuilder idBuilder = new StringBuilder(this.isNamingConnection() ? this.initialContextFactory + (this.connectionFactoryName == null ? "" : this.connectionFactoryName) : this.connectionFactoryClassname + this.initialContextFactory);
            idBuilder.append(this.getURL()).append(this.getMode()).append(this.name).append(this.user).append(this.password).append(this.getTransacted());
            // Properties enter the id in the map's iteration order, each key directly followed by
            // its value.
            for (String key: this.properties.keySet()) {
                idBuilder.append(key).append(this.properties.get(key));
            }
            this.id = idBuilder.toString();
        }

        return this.id;
    }
}
