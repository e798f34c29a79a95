/*
 * Drives the JMS add-on against an embedded, non-persistent ActiveMQ broker whose port the system
 * picks. Each test writes tabfiles through jms, builds JMSAddOn instances by name and reaches
 * their actions and parameters by reflection with BridgeRuntime.field. Sending goes through send,
 * which borrows a ConnectionAdapter from the shared pool for the action's session parameters and
 * returns it afterwards. Receiving is either a direct synchronous receiveMessage call or the
 * listener pool that an asynchronous-receive add-on starts when it is constructed. The shared
 * adapter pool is shut down before the broker stops.
 */
package ch.e2e.bridge.server.jms;

import static ch.e2e.bridge.server.BridgeRuntime.execute;
import static ch.e2e.bridge.server.BridgeRuntime.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.bridge.server.BridgeRuntime;
import ch.e2e.bridge.server.jms.impl.BaseAction;
import ch.e2e.bridge.server.jms.impl.ConnectionAdapter;
import ch.e2e.bridge.server.jms.impl.ConnectionAdapterPool;
import ch.e2e.bridge.server.jms.impl.JMSAddOnHelper;
import ch.e2e.bridge.server.jms.impl.JMSTextMessageImpl;
import ch.e2e.bridge.server.jms.impl.ReceiveMessageAction;
import ch.e2e.bridge.server.jms.parameter.JMSReceiveParameter;
import ch.e2e.bridge.server.jms.parameter.JMSSessionParameter;
import ch.e2e.bridge.server.session.SessionPool;

import java.util.UUID;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The JMS add-on against an ActiveMQ broker on loopback. The add-ons are created from their tabfile; their actions
 * are then driven below the native data items, with a runtime session.
 */
class JMSAddOnTest {

	private static BrokerService broker;
	private static String brokerURL;

	@BeforeAll
	static void startBroker() throws Exception {
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// Port 0 lets the system choose a free port. The publishable connect string carries the
		// real port and goes into every generated tabfile as brokerURL, so it must be known before
		// jms is called.
		brokerURL = broker.addConnector("tcp://127.0.0.1:0").getPublishableConnectString();
		broker.start();
	}

	@AfterAll
	static void stopBroker() throws Exception {
		// The adapter pool is shared by all tests, so it is shut down once here, before the broker
		// its connections point at is stopped.
		ConnectionAdapterPool.getInstance().shutdown();
		broker.stop();
	}

	@Test
	void sendsAndReceivesSynchronously() throws Exception {
		BridgeRuntime.configure(jms("syncSend", "send", "", "synchronous"), jms("syncReceive", "receive", "", "synchronous"));
		// A random text means the receive can only match the message this run sent, not one left
		// on the queue.
		String text = UUID.randomUUID().toString();

		send(new JMSAddOn("syncSend"), text);

		ReceiveMessageAction receive = field(new JMSAddOn("syncReceive"), "javaAction");
		JMSReceiveParameter receiveParameter = field(receive, "receiveParameter");
		// Lets the receive wait up to 5000 ms for the message sent just above.
		receiveParameter.setMillisecondsToWait(5000);
		assertEquals(text, JMSAddOnHelper.getText(receive.receiveMessage(receiveParameter, sessionParameter(receive))));
	}

	@Test
	void receivesThroughTheListenerPool() throws Exception {
		BridgeRuntime.configure(jms("asyncSend", "send", "", "asynchronous"),
				jms("asyncListen", "asynchronousReceive", " callback=\"urn:Services.onMessage\"", "asynchronous"));
		String text = UUID.randomUUID().toString();

		// Created before the send so the listener is consuming the asynchronous queue when the
		// message arrives.
		new JMSAddOn("asyncListen"); // starts the listener pool without a ListenerPool element
		send(new JMSAddOn("asyncSend"), text);

		// the listener logs the message it hands on to the callback through the native data items
		assertTrue(BridgeRuntime.logged("text = " + text));
	}

	/**
	 * Builds the tabfile for one add-on: the action, the string message type, the ActiveMQ
	 * connection factory, a connection named after the add-on with the broker URL, and the
	 * destination queue. The callback value is inserted verbatim as attributes of
	 * AdditionalConfiguration, so it must be empty or begin with a space.
	 */
	private String jms(String name, String action, String callback, String queue) {
		return execute(name, JMSAddOn.class, "<AdditionalConfiguration" + callback + "><Action>" + action
				+ "</Action><MessageType>string</MessageType>"
				+ "<JMSContextFactory connectionFactoryClassName=\"org.apache.activemq.ActiveMQConnectionFactory\"/>"
				+ "<JMSConnection name=\"" + name + "\"><Properties><Property name=\"brokerURL\" value=\"" + brokerURL
				+ "\"/></Properties></JMSConnection><JMSDestination name=\"" + queue + "\"/></AdditionalConfiguration>");
	}

	private static void send(JMSAddOn addOn, String text) throws Exception {
		BaseAction send = field(addOn, "javaAction");
		JMSSessionParameter sessionParameter = sessionParameter(send);
		// The adapter is borrowed and then returned under the same session parameters, and its
		// sender is picked by the id of the runtime session those parameters hold.
		ConnectionAdapter connection = ConnectionAdapterPool.getInstance().borrowObject(sessionParameter);
		JMSTextMessageImpl message = new JMSTextMessageImpl();
		message.setMessage(text);
		connection.getSender(sessionParameter.getSession().getSessionId()).send(message, field(send, "sendParameter"));
		ConnectionAdapterPool.getInstance().returnObject(sessionParameter, connection);
	}

	/** @return the action's session parameters for a new runtime session, as its synchronous execute makes them */
	private static JMSSessionParameter sessionParameter(BaseAction action) {
		// Works on a clone, so the new runtime session is set on the copy and not on the parameter
		// object the action keeps.
		JMSSessionParameter sessionParameter = (JMSSessionParameter) action.getSessionParameter().clone();
		sessionParameter.setSession(SessionPool.getInstance().createSession());
		return sessionParameter;
	}
}
