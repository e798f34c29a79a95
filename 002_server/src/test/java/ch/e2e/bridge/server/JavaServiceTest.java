/*
 * Tests two parts of the Java service support against a runtime set up through BridgeRuntime. The
 * first test checks that constructing a JavaService by its tabfile name makes an instance of the
 * configured service class and starts it, and that the instance was given a callback of the
 * configured implementation carrying the Port's operation map. The started instance is reached
 * through a static field that start sets. The second test checks that a Wrapper reads back a char
 * it stored.
 */
package ch.e2e.bridge.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.bridge.server.session.Session;
import ch.e2e.bridge.server.session.SessionPool;

import java.util.Map;

import org.junit.jupiter.api.Test;

class JavaServiceTest {

	public interface Greeting extends BridgeJavaCallback {
	}

	public static class GreetingCallback extends JavaCallbackImplementation implements Greeting {
	}

	public static class GreetingService implements BridgeJavaService<Greeting>, BridgeJavaServiceStartStopInterface {
		/**
		 * Set by start so the test can reach the instance that JavaService created, since the test
		 * holds no reference to it; being static, it keeps the last started instance across tests.
		 */
		static GreetingService started;
		Greeting callback;

		/**
		 * Keeps the injected callback; the first test checks its class and the operation map it
		 * carries.
		 */
		public void initialize(Greeting callback) {
			this.callback = callback;
		}

		public void shutDown() {
		}

		public void start() {
			started = this;
		}

		public void stop() {
		}
	}

	/** wraps the data item of a model class whose first attribute is a char (imported as String) */
	public static class InitialWrapper extends Wrapper {
		public InitialWrapper(Session session) {
			super(session);
		}

		protected Object createObject() {
			return null;
		}

		protected String getFullQualifiedModelName() {
			return null;
		}
	}

	@Test
	void wiresServiceAndCallbackFromTheTabfile() throws Exception {
		// The configuration names the service class and the callback interface with its
		// implementation, and adds a Port that maps the operation key greet to a callback URN;
		// that single entry is the map the last assertion expects.
		BridgeRuntime.configure(BridgeRuntime.execute("greeting", JavaService.class, "<AdditionalConfiguration>"
				+ "<CallbackService class=\"" + GreetingService.class.getName() + "\"><Interface class=\""
				+ Greeting.class.getName() + "\" implementation=\"" + GreetingCallback.class.getName() + "\"/></CallbackService>"
				+ "<Port realizingInterface=\"" + Greeting.class.getName() + "\"><Operation key=\"greet\" callback=\"urn:Services.Greeting.greet\"/></Port>"
				+ "</AdditionalConfiguration>"));

		// Construction alone must create, initialize and start GreetingService; the object itself
		// is not used afterwards.
		new JavaService("greeting");

		assertTrue(GreetingService.started.callback instanceof GreetingCallback);
		assertEquals(Map.of("greet", "urn:Services.Greeting.greet"), ((GreetingCallback) GreetingService.started.callback).getCallbacks());
	}

	@Test
	void readsBackTheCharAWrapperWrote() throws Exception {
		BridgeRuntime.configure();
		Wrapper wrapper = new InitialWrapper(SessionPool.getInstance().createSession());

		// Round trip on attribute index 0: the char written with setValue must come back unchanged
		// from charValue.
		wrapper.setValue(0, 'x');

		assertEquals('x', wrapper.charValue(0));
	}
}
