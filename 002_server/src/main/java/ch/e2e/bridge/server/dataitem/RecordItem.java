/*
 * Pairs a session with a native record handle, created natively (optionally from a class name) or
 * adopted as given, and passes both to ComplexItem.
 */
package ch.e2e.bridge.server.dataitem;

import ch.e2e.bridge.server.session.Session;

/**
 * This class represents a server-side dataitem of the type record.
 */

public class RecordItem extends ComplexItem {

    private static native long nativeCreate();

    private static native long nativeCreateWithMetadata(String Class);

    RecordItem(Session session) {
        super(nativeCreate(), session);
    }

    RecordItem(Session session, String Class) {
        super(nativeCreateWithMetadata(Class), session);
    }

    /**
     * Adopts an existing native handle instead of creating a new one.
     */
    RecordItem(long nativeItem, Session session) {
        super(nativeItem, session);
    }
}
