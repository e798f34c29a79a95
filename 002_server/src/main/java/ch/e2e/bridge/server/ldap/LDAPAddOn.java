/*
 * Backs an LDAP add-on. Initialization builds a JNDI environment from the Connection and Security
 * elements of the add-on configuration, opens an InitialLdapContext and picks an Action from the
 * Action element's name attribute, and execute delegates to that action. setEnvironment must run
 * before setAction because the context is created from the environment. A NamingException during
 * context creation is stored and reported through the errors list instead of being thrown.
 */
package ch.e2e.bridge.server.ldap;

import ch.e2e.bridge.server.JavaAddOn;
import ch.e2e.bridge.server.Request;
import ch.e2e.bridge.server.RequestElement;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.session.Session;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;

/**
 * LDAP Add-On
 */
public class LDAPAddOn extends JavaAddOn {

	/**
	 * JNDI properties, rebuilt on every initialize call.
	 */
	private Hashtable<Object, Object> environment;
	/**
	 * Stays null when context creation fails or the name is not matched; execute then returns
	 * false.
	 */
	private Action action;
	private NamingException contextError;

	/**
	 * Constructor required by the bridge.
	 * 
	 * @param name
	 *            add-on name
	 */
	public LDAPAddOn(String name) {
		super(name);
	}

	@Override
	protected void initialize(String configurationName, Request request, ArrayList<String> errors) {
		RequestElement addOn = request.getAdditionalConfiguration();
		setEnvironment(addOn);
		setAction(addOn);
		if (contextError != null) {
			errors.add("Cannot create LDAP context: " + contextError.getMessage());
		}
	}

	@Override
	public boolean execute(RecordItem in, RecordItem out, Session session) throws Exception {
		boolean result = false;
		if (action != null) {
			result = action.execute(in, out, session);
		}
		return result;
	}

	private void setEnvironment(RequestElement addOn) {
		environment = new Hashtable<>();
		readConnection(addOn);
		readSecurity(addOn);
		environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
	}

	private void setAction(RequestElement addOn) {
		try {
			// The context is opened before the name is read, so a connection failure leaves action
			// null whatever the name.
			InitialLdapContext context = new InitialLdapContext(environment, null);
			RequestElement action = addOn.getRequestElement("Action");
			String name = action.getAttribute("name");
			// Of the names tested, only "getAttributes" assigns an action.
			if ("getAttributes".equals(name)) {
				this.action = new GetAttributesAction(context);
			} else if ("lookup".equals(name)) {

			}
		} catch (NamingException ne) {
			contextError = ne;
		}
	}

	private void readConnection(RequestElement addOn) {
		RequestElement connection = addOn.getRequestElement("Connection");
		String protocol = connection.getAttribute("protocol");
		String host = connection.getAttribute("host");
		String port = connection.getAttribute("port");
		String root = connection.getAttribute("root");
		String providerURL = protocol + "://" + host;
		if (port != null && port.length() != 0) {
			providerURL += ":" + port;
		}
		providerURL += "/";
		if (root != null && root.length() != 0) {
			providerURL += root;
		}
		environment.put(Context.PROVIDER_URL, providerURL);
	}

	private void readSecurity(RequestElement addOn) {
		RequestElement security = addOn.getRequestElement("Security");
		String authentication = security.getAttribute("authentication");
		// Only "simple" adds principal and credentials; any other value puts no security entries
		// into the environment.
		if (authentication.equals("simple")) {
			environment.put(Context.SECURITY_AUTHENTICATION, authentication);
			environment.put(Context.SECURITY_PRINCIPAL, security.getAttribute("principal"));
			environment.put(Context.SECURITY_CREDENTIALS, security.getAttribute("credentials"));
		}
	}

	@Override
	protected void printStackTrace(Throwable t, String errorId) {
		// Stack traces go to the LDAP logger at debug level, keyed by the error id.
		LdapLogger.getInstance().debug(errorId, t);
	}
}
