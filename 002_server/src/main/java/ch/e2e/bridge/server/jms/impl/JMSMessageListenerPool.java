package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.JavaVirtualMachine;
import ch.e2e.bridge.server.jms.JMSLogger;
import ch.e2e.bridge.server.jms.PoolConfig;
import ch.e2e.bridge.server.jms.parameter.JMSReceiveParameter;
import ch.e2e.bridge.server.jms.parameter.JMSSessionParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.jcip.annotations.GuardedBy;

/**
 * Idle listeners live in messageListeners and borrowed ones in activeListeners, both keyed by
 * listener id; borrow and return move a listener between the two maps.
 */
public class JMSMessageListenerPool {

  private final PoolConfig poolConfig;
  private final int messageType;
  private final JMSReceiveParameter receiveParameter;
  private final JMSSessionParameter sessionParameter;
  
  @GuardedBy("this") private final HashMap<Long, JMSMessageListener> messageListeners;
  @GuardedBy("this") private final HashMap<Long, JMSMessageListener> activeListeners;

  private Timer evictionTimer;
  
  /**
   * Constructor.
   * 
   * @param poolConfig The poolConfig
   * @param messageType The message type
   * @param receiveParameter The receive parameter
   * @param sessionParameter The session parameter
   * @throws Exception {@link Exception}
   */
  JMSMessageListenerPool(final PoolConfig poolConfig, final int messageType, final JMSReceiveParameter receiveParameter, final JMSSessionParameter sessionParameter) throws Exception {
    this.poolConfig = poolConfig;
    this.messageType = messageType;
    this.receiveParameter = receiveParameter;
    this.sessionParameter = sessionParameter;
    this.messageListeners = new HashMap<>();
    this.activeListeners = new HashMap<>();
    
    ensureMinIdle();
    startEnvictor();
  }

  /**
   * @param listener listener
   */
  synchronized void borrowObject(JMSMessageListener listener) {
    // After JVM shutdown the maps are left as they are, because shutdown clears them anyway.
    if (JavaVirtualMachine.shutdown) {
      return;
    }
    
    // The listener moves to active before the refill, so ensureMinIdle counts it as busy and may
    // create a replacement idle listener.
    messageListeners.remove(listener.getId());
    activeListeners.put(listener.getId(), listener);
    
    try {
      // A failure to create replacements is swallowed so the borrow itself still completes.
      ensureMinIdle();
    } catch (Exception e) {
      // Do nothing
    }
  }
  
  /**
   * @param listener listener
   */
  synchronized void returnObject(JMSMessageListener listener) {
    if (JavaVirtualMachine.shutdown) {
      return;
    }

    activeListeners.remove(listener.getId());
    messageListeners.put(listener.getId(), listener);
  }

  /**
   * Shutdown handler. Cancels our evictionTimer, if any, and closes all listeners.
   */
  public void shutdown() {
    JMSLogger.getInstance().debug("2", "JMSMessageListenerPool received shutdownInternal signal.");
    if (evictionTimer != null) {
      evictionTimer.cancel();
    }
    
    // Each listener gets its own try, so one failing close does not stop the others from being
    // closed.
    Iterator<JMSMessageListener> iterator = messageListeners.values().iterator();
    while (iterator.hasNext()) {
      JMSMessageListener messageListener = iterator.next();
      try {
        messageListener.close();
      } catch (Exception e) {
        // ignore since we shut down
      } 
    }
    messageListeners.clear();
    
    iterator = activeListeners.values().iterator();
    while (iterator.hasNext()) {
      JMSMessageListener messageListener = iterator.next();
      try {
        messageListener.close();
      } catch (Exception e) {
        // ignore since we shut down
      } 
    }
    activeListeners.clear();
  }
  
  /**
   * Ensure that this pool contains at least the minimum number of idle MessageListeners as specified by poolConfig.
   *
   * @throws Exception If MessageListeners can't be created or registered.
   */
  private synchronized void ensureMinIdle() throws Exception {
    int start = messageListeners.size();
    // Fills from the current idle count up to minIdle, but stops once idle plus active reaches
    // maxTotal. Example: minIdle 3, 1 idle, 1 active, maxTotal 3 gives one new listener.
    for (int i = start; (i < poolConfig.getMinIdle() && (messageListeners.size() + activeListeners.size()) < poolConfig.getMaxTotal()); i++) {
      ConnectionAdapter connection;
      connection = ConnectionAdapterPool.getInstance().borrowObject(sessionParameter);
      JMSMessageListener messageListener = new JMSMessageListener(receiveParameter.getDestinationName(), receiveParameter.getSelector(), receiveParameter.getCallback(), messageType, i, this);
      try {
        // The connection goes back to its pool even if registration throws; the listener is then
        // not added, and the exception ends the refill.
        connection.registerListener(messageListener);
      } finally {
        ConnectionAdapterPool.getInstance().returnObject(sessionParameter, connection);
      }
      messageListeners.put(messageListener.getId(), messageListener);
    }
  }
  
  /**
   * Evict idle instances in this pool exceeding the maximum idle time (unless that would cause the number of resident listeners to remain below the minimum limit).
   * 
   * @throws Exception {@link Exception}
   */
  private void evict() throws Exception {
    // Avoid calling close() while the synchronized guard is held
    List<JMSMessageListener> shouldBeClosed = new ArrayList<>();
    
    synchronized(this) {
      Iterator<JMSMessageListener> listeners = messageListeners.values().iterator();
      long time = System.currentTimeMillis();
      // Stops at minIdle, so eviction never takes the idle count below the minimum. Removing
      // through the iterator keeps the HashMap iteration valid.
      while (listeners.hasNext() && messageListeners.size() > poolConfig.getMinIdle()) {
        JMSMessageListener listener = listeners.next();
        if (time - listener.getTstamp() > poolConfig.getMinEvictableIdleTimeMillis()) {
          shouldBeClosed.add(listener);
          listeners.remove();
        }
      }
    }
    
    // Closing happens outside the lock, so slow close calls do not block borrow and return.
    for (JMSMessageListener listener : shouldBeClosed) {
      listener.close();
    }
  }

  /**
   * Start our evictor timer (if timeBetweenEvictionRunsMillis > 0).
   */
  private void startEnvictor() {
    // An interval of zero or less disables eviction: no timer is created and shutdown has nothing
    // to cancel.
    if (poolConfig.getTimeBetweenEvictionRunsMillis() > 0) {
      evictionTimer = new Timer();
      evictionTimer.schedule(new Evictor(), poolConfig.getTimeBetweenEvictionRunsMillis(), poolConfig.getTimeBetweenEvictionRunsMillis());
    }
  }
  
  /**
   * Timer task used for eviction.
   */
  private class Evictor extends TimerTask {
    
    /**
     * TimerTask.run callback-method.
     */
    @Override
    public void run() {
      try {
        evict();
      } catch (Exception e) {
        // ignore errors in background thread
      } catch (OutOfMemoryError e) {
        // The error is logged and the refill below still runs.
        JMSLogger.getInstance().error("JMS15", "out of memory (trying to recover)", e);
      }
      
      try {
        // Refills after eviction so the pool gets back to minIdle when listeners were borrowed in
        // the meantime.
        ensureMinIdle();
      } catch (Exception e) {
        // ignore errors in background thread
      }
      
      JMSLogger.getInstance().debug("EVICTION called", "idle listeners: " + messageListeners.size() + ", activeListeners: " + activeListeners.size());
    }
  }
}
