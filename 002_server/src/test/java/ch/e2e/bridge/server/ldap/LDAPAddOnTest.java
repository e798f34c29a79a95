package ch.e2e.bridge.server.ldap;

import static ch.e2e.bridge.server.BridgeRuntime.execute;
import static ch.e2e.bridge.server.BridgeRuntime.field;
import static org.junit.jupiter.api.Assertions.assertEquals;

import ch.e2e.bridge.server.BridgeRuntime;

import java.net.InetAddress;

import javax.naming.directory.Attributes;

import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The LDAP add-on against an in-memory directory on loopback: created from its tabfile, its getAttributes action
 * then reads an entry below the native data items.
 */
class LDAPAddOnTest {

	@Test
	void getsTheAttributesOfAnEntry() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		config.addAdditionalBindCredentials("cn=admin", "secret");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		server.add("dn: uid=jdoe,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: jdoe", "cn: John Doe", "sn: Doe",
				"mail: jdoe@example.com");
		server.startListening();
		try {
			BridgeRuntime.configure(execute("directory", LDAPAddOn.class, "<AdditionalConfiguration>"
					+ "<Connection protocol=\"ldap\" host=\"127.0.0.1\" port=\"" + server.getListenPort() + "\" root=\"dc=example,dc=com\"/>"
					+ "<Security authentication=\"simple\" principal=\"cn=admin\" credentials=\"secret\"/>"
					+ "<Action name=\"getAttributes\"/></AdditionalConfiguration>"));

			GetAttributesAction action = field(new LDAPAddOn("directory"), "action");
			Attributes attributes = action.context.getAttributes("uid=jdoe");

			assertEquals("jdoe@example.com", attributes.get("mail").get());
		} finally {
			server.shutDown(true);
		}
	}
}
