/*
 * Each test writes a tabfile with one or more Execute entries into the temporary folder through
 * host(), starts a BridgeHost on it and passes data-item XML to execute(), then compares the
 * answer with items() once whitespace between tags is removed; services such as a broker or
 * directory server are started before the host and stopped after it.
 */
package ch.e2e.stubs.runtime;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.bridge.server.BridgeJavaCallback;
import ch.e2e.bridge.server.BridgeJavaService;
import ch.e2e.bridge.server.BridgeJavaServiceStartStopInterface;
import ch.e2e.bridge.server.Callback;
import ch.e2e.bridge.server.JavaAddOn;
import ch.e2e.bridge.server.JavaCallbackImplementation;
import ch.e2e.bridge.server.JavaService;
import ch.e2e.bridge.server.dataitem.ArrayItem;
import ch.e2e.bridge.server.dataitem.ItemFactory;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.fop.FOPAddOn;
import ch.e2e.bridge.server.jms.JMSAddOn;
import ch.e2e.bridge.server.ldap.LDAPAddOn;
import ch.e2e.bridge.server.session.Session;
import ch.e2e.bridge.server.session.SessionPool;
import ch.e2e.bridge.server.xslt.XSLTAddOn;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.UUID;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/** Each add-on run from its tabfile through the host, on data items of the stand-in runtime library. */
class BridgeHostTest {

	@TempDir
	Path folder;

	@Test
	void sendsAndReceivesThroughTheJMSAddOn() throws Exception {
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		String url = broker.addConnector("tcp://127.0.0.1:0").getPublishableConnectString();
		broker.start();
		String text = UUID.randomUUID().toString();
		BridgeHost host = host(jms("send", "send", url), jms("receive", "receive", url));
		try {
			assertEquals("<Record/>", items(host.execute("send", "<Record><Null/><Null/><Null/><String>" + text + "</String></Record>")));
			assertEquals("<Record><String>" + text + "</String></Record>",
					items(host.execute("receive", "<Record><Null/><Record><Null/><Null/><Integer>5000</Integer></Record></Record>")));
		} finally {
			host.shutdown();
			broker.stop();
		}
	}

	@Test
	void transformsThroughTheXSLTAddOn() throws Exception {
		// The stylesheet goes under a path relative to the working directory, not into the
		// temporary folder, so it stays after the test.
		Files.writeString(Files.createDirectories(Path.of("repository/xslt/src")).resolve("greeting.xsl"),
				"<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:param name=\"salutation\"/>"
				+ "<xsl:output method=\"text\"/><xsl:template match=\"/greeting\"><xsl:value-of select=\"concat($salutation, ' ', .)\"/>"
				+ "</xsl:template></xsl:stylesheet>");
		BridgeHost host = host(execute("greet", XSLTAddOn.class, "<XSLTScript name=\"greeting.xsl\"/>"
				+ "<XSLTProcessor factory=\"org.apache.xalan.processor.TransformerFactoryImpl\"/>"));

		String output = host.execute("greet", "<Record><String>&lt;greeting&gt;World&lt;/greeting&gt;</String>"
				+ "<Record><Array><Record><String>salutation</String><String>Hello</String></Record></Array></Record></Record>");
		host.shutdown();

		assertEquals("<Record><String>Hello World</String></Record>", items(output));
	}

	@Test
	void rendersAPDFThroughTheFOPAddOn() throws Exception {
		BridgeHost host = host(execute("render", FOPAddOn.class, "<FOPProcessor renderer=\"PDFRenderer\"/>"));
		String fo = "<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\"><fo:layout-master-set>"
				+ "<fo:simple-page-master master-name=\"A4\"><fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
				+ "<fo:page-sequence master-reference=\"A4\"><fo:flow flow-name=\"xsl-region-body\"><fo:block>Hello</fo:block>"
				+ "</fo:flow></fo:page-sequence></fo:root>";

		String output = host.execute("render", "<Record><Blob>" + base64(fo) + "</Blob></Record>");
		host.shutdown();

		// 6 is the length of "<Blob>", so the substring is the Base64 text between the tags, which
		// must decode to a file that begins with %PDF.
		String pdf = output.substring(output.indexOf("<Blob>") + 6, output.indexOf("</Blob>"));
		assertTrue(new String(Base64.getDecoder().decode(pdf), UTF_8).startsWith("%PDF"));
	}

	@Test
	void getsAttributesThroughTheLDAPAddOn() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		server.add("dn: uid=jdoe,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: jdoe", "cn: John Doe", "sn: Doe",
				"mail: jdoe@example.com");
		server.startListening();
		BridgeHost host = host(execute("directory", LDAPAddOn.class, "<Connection protocol=\"ldap\" host=\"127.0.0.1\" port=\""
				+ server.getListenPort() + "\" root=\"dc=example,dc=com\"/><Security authentication=\"none\"/>"
				+ "<Action name=\"getAttributes\"/>"));
		try {
			String output = host.execute("directory", "<Record><Record><String>uid=jdoe</String></Record></Record>");

			assertTrue(items(output).contains("<String>mail</String><Array><Blob>" + base64("jdoe@example.com") + "</Blob></Array>"), output);
		} finally {
			host.shutdown();
			server.shutDown(true);
		}
	}

	@Test
	void answersTheCallbackOfAJavaService() throws Exception {
		BridgeHost host = host(execute("greeting", JavaService.class, "<CallbackService class=\"" + GreetingService.class.getName()
				+ "\"><Interface class=\"" + Greeting.class.getName() + "\" implementation=\"" + GreetingCallback.class.getName()
				+ "\"/></CallbackService><Port realizingInterface=\"" + Greeting.class.getName() + "\">"
				+ "<Operation key=\"greet\" callback=\"urn:Services.Greeting.greet\"/></Port>"));

		host.start("greeting");
		host.shutdown();

		// answer is static because start() runs on the instance the host creates, so the test can
		// only read the result through the class.
		assertEquals("World", GreetingService.answer);
	}

	public interface Greeting extends BridgeJavaCallback {
		String greet(String name);
	}

	/** Calls the model back through the runtime, as the callback classes of a Java service do. */
	public static class GreetingCallback extends JavaCallbackImplementation implements Greeting {
		public String greet(String name) {
			Session session = SessionPool.getInstance().createSession();
			RecordItem input = ItemFactory.createRecordItem(session);
			input.addItem(ItemFactory.createItem(session, name));
			RecordItem output = ItemFactory.createRecordItem(session);
			ArrayItem error = ItemFactory.createArrayItem(session);
			Callback.invoke(getCallbacks().get("greet"), input, output, error);
			String answer = output.getStringItem(0).getValueAsString();
			SessionPool.getInstance().commitSession(session.getSessionId());
			return answer;
		}
	}

	public static class GreetingService implements BridgeJavaService<Greeting>, BridgeJavaServiceStartStopInterface {
		static String answer;
		private Greeting callback;

		public void initialize(Greeting callback) {
			this.callback = callback;
		}

		public void start() {
			answer = callback.greet("World");
		}

		public void stop() {
		}

		public void shutDown() {
		}
	}

	/** @return the data items (XML) without the whitespace between them */
	private static String items(String xml) {
		// For example "<Record>\n  <String>" becomes "<Record><String>", while whitespace inside
		// text values is kept.
		return xml.replaceAll(">\\s+<", "><");
	}

	private static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(UTF_8));
	}

	private BridgeHost host(String... executes) throws Exception {
		Path tabfile = folder.resolve("tabfile.xml");
		Files.writeString(tabfile, "<Tabfile><VirtualMachine killThreadsOnShutdown=\"false\"/>" + String.join("", executes) + "</Tabfile>");
		return new BridgeHost(tabfile);
	}

	private static String execute(String name, Class<? extends JavaAddOn> addOn, String configuration) {
		return "<Execute><RequestName>" + name + "</RequestName><ClassName>" + addOn.getName() + "</ClassName>"
				+ "<AdditionalConfiguration>" + configuration + "</AdditionalConfiguration></Execute>";
	}

	private static String jms(String name, String action, String url) {
		return execute(name, JMSAddOn.class, "<Action>" + action + "</Action><MessageType>string</MessageType>"
				+ "<JMSContextFactory connectionFactoryClassName=\"org.apache.activemq.ActiveMQConnectionFactory\"/>"
				+ "<JMSConnection name=\"" + name + "\"><Properties><Property name=\"brokerURL\" value=\"" + url + "\"/>"
				+ "</Properties></JMSConnection><JMSDestination name=\"greetings\"/>");
	}
}
