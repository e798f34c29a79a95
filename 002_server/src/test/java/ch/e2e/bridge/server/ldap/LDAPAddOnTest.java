/*
 * Tests the LDAP add-on against an UnboundID in-memory directory that holds a base entry and one
 * person entry with a mail value and two password values. The directory and the add-on's tabfile
 * are set up once for the class, and each test builds a new LDAPAddOn by name. One test reads the
 * entry through the context of the add-on's GetAttributesAction. The other runs execute with a
 * record naming the entry and scans the output array for every value of a multi-valued attribute.
 */
package ch.e2e.bridge.server.ldap;

import static ch.e2e.bridge.server.BridgeRuntime.execute;
import static ch.e2e.bridge.server.BridgeRuntime.field;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.bridge.server.BridgeRuntime;
import ch.e2e.bridge.server.dataitem.ArrayItem;
import ch.e2e.bridge.server.dataitem.ItemFactory;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.session.Session;
import ch.e2e.bridge.server.session.SessionPool;

import java.net.InetAddress;

import javax.naming.directory.Attributes;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The LDAP add-on against an in-memory directory on loopback: created from its tabfile, its getAttributes action
 * then reads an entry below the native data items.
 */
class LDAPAddOnTest {

	private static InMemoryDirectoryServer server;

	@BeforeAll
	static void startDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// The principal and credentials in the Security element of the tabfile below must match
		// this bind entry.
		config.addAdditionalBindCredentials("cn=admin", "secret");
		// Port 0 picks a free port; after startListening, getListenPort supplies the real one to
		// the tabfile.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		server = new InMemoryDirectoryServer(config);
		server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		server.add("dn: uid=jdoe,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: jdoe", "cn: John Doe", "sn: Doe",
				"mail: jdoe@example.com", "userPassword: first", "userPassword: second");
		server.startListening();
		// Configured after the directory listens, because the Connection element needs the port it
		// was given.
		BridgeRuntime.configure(execute("directory", LDAPAddOn.class, "<AdditionalConfiguration>"
				+ "<Connection protocol=\"ldap\" host=\"127.0.0.1\" port=\"" + server.getListenPort() + "\" root=\"dc=example,dc=com\"/>"
				+ "<Security authentication=\"simple\" principal=\"cn=admin\" credentials=\"secret\"/>"
				+ "<Action name=\"getAttributes\"/></AdditionalConfiguration>"));
	}

	@AfterAll
	static void stopDirectory() {
		server.shutDown(true);
	}

	@Test
	void getsTheAttributesOfAnEntry() throws Exception {
		GetAttributesAction action = field(new LDAPAddOn("directory"), "action");
		Attributes attributes = action.context.getAttributes("uid=jdoe");

		assertEquals("jdoe@example.com", attributes.get("mail").get());
	}

	@Test
	void getsEveryValueOfABinaryAttributeAsDataItems() throws Exception {
		Session session = SessionPool.getInstance().createSession();
		RecordItem in = ItemFactory.createRecordItem(session);
		// The entry name goes into string 0 of the record at index 0 of the input.
		in.getRecordItemCreateIfNotExists(0).getStringItemCreateIfNotExists(0).setValueFromString("uid=jdoe");
		RecordItem out = ItemFactory.createRecordItem(session);

		assertTrue(new LDAPAddOn("directory").execute(in, out, session));

		// Each element of the output array is one attribute, with its name in string 0 and its
		// values in array 1; the loop keeps the values of the userPassword element.
		ArrayItem attributes = out.getArrayItem(0);
		byte[][] passwords = null;
		for (int i = 0; i < attributes.size(); i++) {
			if ("userPassword".equals(attributes.getRecordItem(i).getStringItem(0).getValueAsString())) {
				passwords = attributes.getRecordItem(i).getArrayItem(1).bytesValues();
			}
		}
		// Both values must come back as byte arrays, in the order they were added to the entry.
		assertArrayEquals(new byte[][] { "first".getBytes(), "second".getBytes() }, passwords);
	}
}
