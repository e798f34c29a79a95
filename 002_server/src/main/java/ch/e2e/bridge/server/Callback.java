/*
 * Passes a request and the native handles of its input, output and error items to the native
 * runtime. Callers then check the error array and turn its first entry into a BridgeError through
 * the session.
 */
package ch.e2e.bridge.server;

import ch.e2e.bridge.server.dataitem.ArrayItem;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.jms.JMSLogger;
import ch.e2e.bridge.server.session.Session;

public class Callback {

	native public static long invoke(String request, long nativeInput, long nativeOutput, long nativeError);

	native public static long invokeEx(String request, long nativeInput, long nativeOutput, long nativeError, Object requestInfo);

	public static void invoke(String request, RecordItem input, RecordItem output, ArrayItem error) {
		// The long returned by the native call is discarded.
		invoke(request, input.getNativeItem(), output.getNativeItem(), error.getNativeItem());
	}

	public static void invoke(String request, RecordItem input, RecordItem output, ArrayItem error, RequestInfo requestInfo) {
		try{
			invokeEx(request, input.getNativeItem(), output.getNativeItem(), error.getNativeItem(), requestInfo);
		}
		catch(UnsatisfiedLinkError e){
			JMSLogger.getInstance().debug("native callback",  String.format("Runtime doesn't implement native callback '%s'.", e.getMessage()));
			invoke(request, input.getNativeItem(), output.getNativeItem(), error.getNativeItem());
		}
	}

	public static boolean failed(ArrayItem errorItem) {
		// Any entry in the error array counts as failure.
		return errorItem.size() > 0;
	}

	public static BridgeError getBridgeError(Session session, ArrayItem errorItem) {
		// Only entry 0 is read, so call this after failed returns true.
		return (BridgeError) session.createObject((RecordItem) errorItem.getItem(0), BridgeErrorWrapper.class);
	}
}
