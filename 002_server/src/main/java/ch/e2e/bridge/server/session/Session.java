/*
 * Keeps the state of one bridge session, which lives between its creation and a commit or
 * rollback. That state is: add-ons cached by class and id, wrappers keyed by the object they wrap,
 * items to release, counts of referenced native items, and SessionObjects to notify on completion.
 * A session built from a native handle has a logger and can dump IO and query ids. A session built
 * from a plain string id has neither, so its logging and dump calls do nothing and its id getters
 * return null. SessionPool removes the session before calling the package-private commit or
 * rollback, which notify participants and then clear all state.
 */
package ch.e2e.bridge.server.session;

import ch.e2e.bridge.server.BridgeError;
import ch.e2e.bridge.server.JavaAddOn;
import ch.e2e.bridge.server.Logger;
import ch.e2e.bridge.server.MapEntry;
import ch.e2e.bridge.server.MapEntryWrapper;
import ch.e2e.bridge.server.Wrapper;
import ch.e2e.bridge.server.dataitem.Item;
import ch.e2e.bridge.server.dataitem.RecordItem;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public final class Session {
    /**
     * Keyed by classname plus "_" plus id, so class "a.B" with id 3 is cached as "a.B_3".
     */
    private Map<String, JavaAddOn> addOns = new HashMap<>();
    /**
     * Items whose release() is called by clear().
     */
    private Set<Item> sessionItems = new HashSet<>();
    /**
     * Keyed by the wrapped object itself, so reuse depends on that object's equals and hashCode:
     * an equal object gets the same wrapper back.
     */
    private Map<Object, Wrapper> wrappers = new HashMap<>();
    /**
     * Maps a native item handle to how many times addReferencedItem was called for it.
     */
    private Map<Long, Integer> referencedItems = new HashMap<>();
    /**
     * Participants told about commit or rollback; putting a second value under an equal key
     * replaces the first, so only the last one is notified.
     */
    private Map<Object, SessionObject> sessionObjects = new HashMap<>();
    private Logger logger;
    private String sessionId;
    /**
     * Boxed so that null can mean there is no native session; each native call checks it first.
     */
    private Long nativeSession;


    private static native String nativeGetCorrelationID(long nativeSession, boolean create);

    private static native String nativeGetTransactionID(long nativeSession);

    private static native String nativeGetInstanceName(long nativeSession);

    private static native String nativeGetHostName(long nativeSession);

    /**
     * Used by SessionPool.createSession: logger and nativeSession stay null here.
     */
    Session(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The session id is the decimal handle, e.g. 42 becomes "42", which is the key
     * SessionPool.getSession looks up.
     */
    Session(long nativeSession) {
        this(String.valueOf(nativeSession));
        this.logger = new Logger(nativeSession);
        this.nativeSession = nativeSession;
    }

    public void putSessionObject(Object key, SessionObject value) {
        sessionObjects.put(key, value);
    }

    public SessionObject getSessionObject(Object key) {
        return sessionObjects.get(key);
    }

    /**
     * Like every logging method below, this forwards only when a logger exists, which means the
     * session was built from a native handle; otherwise the call is dropped without error.
     */
    public void addError(String category, String domain, String code, String description) {
        if(logger != null) {
            logger.addError(category, domain, code, description);
        }
    }

    public void addError(BridgeError error) {
        if(logger != null) {
            logger.addError(error.getCategory(), error.getDomain(), error.getCode(), error.getDescription());
        }
    }

    public void log(long logLevel, String category, String domain, String code, String description) {
        if(logger != null) {
            logger.log(logLevel, category, domain, code, description);
        }
    }

    /**
     * The boolean state is turned into the status string "OK" or "ERROR" before it is forwarded.
     */
    public void logTransaction(long level, boolean state, String domain, String type, String description, String value) {
        if(logger != null) {
            logger.logTransaction(level, state ? "OK" : "ERROR", domain, type, description, value);
        }
    }
    public void logTransaction(long level, boolean state, String domain, String type, String description, String value, String correlationID) {
        if(logger != null) {
            logger.logTransaction(level, state ? "OK" : "ERROR", domain, type, description, value, correlationID);
        }
    }
    /**
     * Same as logTransaction with the type fixed to "IO_ENTER"; logExit uses "IO_EXIT".
     */
    public void logEnter(long level, boolean state, String domain, String description, String value) {
        if(logger != null) {
            logger.logTransaction(level, state ? "OK" : "ERROR", domain, "IO_ENTER", description, value);
        }
    }

    public void logEnter(long level, boolean state, String domain, String description, String value, String correlationID) {
        if(logger != null) {
            logger.logTransaction(level, state ? "OK" : "ERROR", domain, "IO_ENTER", description, value, correlationID);
        }
    }

    public void logExit(long level, boolean state, String domain, String description, String value) {
        if(logger != null) {
            logger.logTransaction(level, state ? "OK" : "ERROR", domain, "IO_EXIT", description, value);
        }
    }

    public void logExit(long level, boolean state, String domain, String description, String value, String correlationID) {
        if(logger != null) {
            logger.logTransaction(level, state ? "OK" : "ERROR", domain, "IO_EXIT", description, value, correlationID);
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the cached add-on, or loads the class by name and calls its public (String, Session)
     * constructor with name and this session, then caches it. The name is not part of the key, so
     * a later call with the same class and id but another name returns the first instance.
     * Reflection failures propagate as the declared exceptions and nothing is cached.
     */
    public JavaAddOn findAddOn(String name, String classname, int id) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        String key = classname + '_' + id;
        JavaAddOn addOn = addOns.get(key);
        if (addOn == null) {
            Class addOnClass = Class.forName(classname);
            Class[] constructorArgs = new Class[2];
            constructorArgs[0] = String.class;
            constructorArgs[1] = Session.class;
            Constructor constructor = addOnClass.getConstructor(constructorArgs);
            addOn = (JavaAddOn) constructor.newInstance(name, this);
            addOns.put(key, addOn);
        }
        return addOn;
    }

    /**
     * Each session object receives the session id, then the map and all other state are emptied,
     * so a later commit or rollback notifies nobody.
     */
    void commit() {
        for (SessionObject sessionObject : sessionObjects.values()) {
            sessionObject.commit(sessionId);
        }
        sessionObjects.clear();
        clear();
    }

    /**
     * Mirrors commit, calling rollback on each participant before emptying all state.
     */
    void rollback() {
        for (SessionObject sessionObject : sessionObjects.values()) {
            sessionObject.rollback(sessionId);
        }
        sessionObjects.clear();
        clear();
    }

    /**
     * Releases each registered item, then empties items, reference counts, add-ons and wrappers.
     * Session objects are left in place, so calling this directly keeps the commit and rollback
     * participants.
     */
    public void clear() {
        for (Item item : sessionItems) {
            item.release();
        }
        sessionItems.clear();
        for (Map.Entry<Long, Integer> entry : referencedItems.entrySet()) {
            for (int i = 0; i < entry.getValue(); i++) {
                Item.nativeGetReferenceCount(entry.getKey());
            }
        }
        referencedItems.clear();
        addOns.clear();
        wrappers.clear();
    }

    public void addItem(Item item) {
        sessionItems.add(item);
    }

    public void removeItem(Item item) {
        sessionItems.remove(item);
    }

    /**
     * A null object gives null. Otherwise the wrapper cached for the object is reused, or a new
     * one is built through wrapperClass's public (Session) constructor. If construction fails, the
     * error is logged under NEW_WRAPPER, nothing is cached and null is returned. The wrapper is
     * refilled from the object on every call, even when it came from the cache.
     */
    public Wrapper fillWrapper(Object object, Class wrapperClass) {
        Wrapper wrapper = null;
        if (object != null) {
            wrapper = wrappers.get(object);
            if (wrapper == null) {
                try {
                    Constructor constructor = wrapperClass.getConstructor(Session.class);
                    wrapper = (Wrapper) constructor.newInstance(this);
                    wrappers.put(object, wrapper);
                } catch (Exception e) {
                    SessionLogger.getInstance().error(SessionError.NEW_WRAPPER, e);
                }
            }
            if (wrapper != null) {
                wrapper.fill(object);
            }
        }
        return wrapper;
    }

    /**
     * Works like the Object variant, but the cached wrapper is cast to MapEntryWrapper and is
     * filled with the entry's key and value as separate arguments.
     */
    public MapEntryWrapper fillWrapper(MapEntry entry, Class wrapperClass) {
        MapEntryWrapper wrapper = null;
        if (entry != null) {
            wrapper = (MapEntryWrapper) wrappers.get(entry);
            if (wrapper == null) {
                try {
                    Constructor constructor = wrapperClass.getConstructor(Session.class);
                    wrapper = (MapEntryWrapper) constructor.newInstance(this);
                    wrappers.put(entry, wrapper);
                } catch (Exception e) {
                    SessionLogger.getInstance().error(SessionError.NEW_WRAPPER, e);
                }
            }
            if (wrapper != null) {
                wrapper.fill(entry.getKey(), entry.getValue());
            }
        }
        return wrapper;
    }

    public Wrapper getWrapper(Object object) {
        return wrappers.get(object);
    }

    /**
     * The constructor takes (RecordItem, Session) here, so item is used only when a new wrapper is
     * built; a cached wrapper keeps the item it was created with.
     */
    public Wrapper fillWrapper(Object object, RecordItem item, Class wrapperClass) {
        Wrapper wrapper = wrappers.get(object);
        if (wrapper == null) {
            try {
                Constructor constructor = wrapperClass.getConstructor(RecordItem.class, Session.class);
                wrapper = (Wrapper) constructor.newInstance(item, this);
                wrappers.put(object, wrapper);
            } catch (Exception e) {
                SessionLogger.getInstance().error(SessionError.NEW_WRAPPER, e);
            }
        }
        if (wrapper != null) {
            wrapper.fill(object);
        }
        return wrapper;
    }

    /**
     * Always builds a new wrapper from item without looking in the cache, and then registers it
     * under the object it produces, so getWrapper on that object finds it later. Returns null if
     * the wrapper cannot be built.
     */
    public Object createObject(RecordItem item, Class wrapperClass) {
        Object object = null;
        Wrapper wrapper = null;
        try {
            Constructor constructor = wrapperClass.getConstructor(RecordItem.class, Session.class);
            wrapper = (Wrapper) constructor.newInstance(item, this);
        } catch (Exception e) {

        }
        if (wrapper != null) {
            object = wrapper.toObject();
            wrappers.put(object, wrapper);
        }
        return object;
    }

    /**
     * The first call for a handle stores 1; three calls for handle 7 leave 7 mapped to 3.
     */
    public void addReferencedItem(long nativeItem) {
        Integer referenceCounter = referencedItems.get(nativeItem);
        int count;
        if (referenceCounter == null) {
            count = 0;
        } else {
            count = referenceCounter.intValue();
        }
        count++;
        referencedItems.put(nativeItem, count);
    }


    private static native void dumpAddOnComponentIOEntry(long nativeSession, String type, String target, byte[] input);

    private static native void dumpAddOnComponentIOExit(long nativeSession, byte[] output);

    /**
     * Dump data from array to session dump.
     * @param type the type of input (outbound etc.)
     * @param target the target to which data has been sent.
     * @param input array containing data.
     */
    public void dumpIOEntry(String type, String target, byte[] input) {
        // Only sessions with a native handle dump; otherwise the data is ignored.
        if (nativeSession != null) {
            dumpAddOnComponentIOEntry(nativeSession, type, target, input);
        }
    }

    /**
     * Dump data from array to session dump.
     * @param output array containing data to dump.
     */
    public void dumpIOExit(byte[] output) {
        if (nativeSession != null) {
            dumpAddOnComponentIOExit(nativeSession, output);
        }
    }

    /**
     * get and/or create a correlation id
     *
     * @param create set true to generate a new corrid if not exists, otherwise false.
     * @return correlation id.
     */
    public String getCorrelationId(boolean create) {
        // Returns null when there is no native session.
        String corrId = null;
        if(nativeSession != null) {
            corrId = nativeGetCorrelationID(nativeSession, create);
        }
        return corrId;
    }

    /**
     * get transaction id
     *
     * @return transaction id.
     */
    public String getTransactionId() {
        return nativeGetValueOrNull(Session::nativeGetTransactionID);
    }

    /**
     * Get host name.
     *
     * @return host name.
     */
    public String getHostName() {
        return nativeGetValueOrNull(Session::nativeGetHostName);
    }

    /**
     * Get instance name.
     *
     * @return instance name.
     */
    public String getInstanceName() {
        return nativeGetValueOrNull(Session::nativeGetInstanceName);
    }

    /**
     * Applies the native getter to the handle. If the runtime does not provide that native method,
     * the UnsatisfiedLinkError is logged at debug and null is returned, as when there is no
     * handle.
     */
    private <R> R nativeGetValueOrNull(Function<Long, R> callback) {
        if(nativeSession != null) {
            try {
                return callback.apply(nativeSession);
            } catch (UnsatisfiedLinkError e) {
                SessionLogger.getInstance().debug("native callback", String.format("Runtime doesn't implement native callback '%s'.", e.getMessage()));
            }
        }
        return null;
    }
}
