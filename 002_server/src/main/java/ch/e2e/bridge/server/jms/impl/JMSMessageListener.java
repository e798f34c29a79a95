/*
 * Delivers each received JMS message to a named callback inside a newly created bridge session,
 * then commits or rolls back that session and, when it is transacted, the JMS session, depending
 * on whether the callback filled its error item. While a message is being handled, the listener
 * marks itself busy and is borrowed from its pool. It is returned in a finally block whatever the
 * outcome. The consumer and JMS session are set after construction, and stop closes the consumer.
 */
package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.BridgeError;
import ch.e2e.bridge.server.BridgeException;
import ch.e2e.bridge.server.Callback;
import ch.e2e.bridge.server.JavaVirtualMachine;
import ch.e2e.bridge.server.dataitem.ArrayItem;
import ch.e2e.bridge.server.dataitem.Item;
import ch.e2e.bridge.server.dataitem.ItemFactory;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.jms.JMSLogger;
import ch.e2e.bridge.server.session.SessionPool;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;
import java.util.concurrent.atomic.AtomicLong;

public class JMSMessageListener implements MessageListener {
	private String destination;
	private String selector;
    private final String callback;
    private final int messageType;
    private final JMSMessageListenerPool listenerPool;
    private MessageConsumer consumer;
    private Session session;
    
    private boolean processingMessage = false;
    /**
     * Stays -1 until a message is handled; reset to -1 whenever processing throws.
     */
    private long tstamp = -1;
    private long id;
    /**
     * Seeded from the clock once at class load and incremented per listener, so ids are distinct
     * within this JVM.
     */
    private static final AtomicLong ID_SEQUENCE = new AtomicLong(System.currentTimeMillis());

    protected JMSMessageListener(final String destination, final String selector, final String callback, final int messageType,final int index, JMSMessageListenerPool listenerPool) {
        this.destination = destination;
        this.selector=selector;
        this.callback = callback;
        this.messageType = messageType;
        this.listenerPool = listenerPool;
        this.id=ID_SEQUENCE.incrementAndGet();
    }

    @Override
    public void onMessage(final Message message) {  
    	invoke(message);	   
    }

	
    public void close()  throws Exception{
        stop();

    }

  
    public void setConsumer(final MessageConsumer consumer) {
        this.consumer = consumer;
    }
    
    public String getDestination() {
		return destination;
	}
    
    public String getSelector() {
		return selector;
	}
    
    public Session getSession() {
		return session;
	}
    
    public void setSession(Session session) {
		this.session = session;
	}

	public boolean isProcessingMessage() {
		return processingMessage;
	}

	public long getTstamp() {
		return tstamp;
	}

	public long getId() {
		return id;
	}

	/**
	 * The shutdown check throws before the busy flag or pool are touched, so nothing needs undoing
	 * on that path.
	 */
	private void invoke(final Message message)   {
    	JMSLogger.getInstance().debug("2", "JMS message received: " +  message.toString());
		if (JavaVirtualMachine.shutdown) throw new BridgeException("E2E runtime is shutting down");
    	processingMessage = true;
    	listenerPool.borrowObject(this);
    	// Starts true so that any exception before the success branch leaves the bridge session
    	// rolled back in the finally block.
    	boolean failed=true;
    	SessionPool xumlSessionPool = SessionPool.getInstance();
    	ch.e2e.bridge.server.session.Session session=xumlSessionPool.createSession();
        try {                      
            RecordItem inputItem = ItemFactory.createRecordItem(session, null);
            RecordItem outputItem = ItemFactory.createRecordItem(session, null);
            ArrayItem errorItem = ItemFactory.createArrayItem(session);
            Item result =ReceiveMessageAction.createResultItem(session, message,messageType);
            
            // The converted message goes into slot 0 of the input record, which is what the
            // callback receives.
            inputItem.setItem(0, result, true);
            Callback.invoke(callback, inputItem, outputItem, errorItem, JMSRequestInfo.from(message));
            
            if(Callback.failed(errorItem)) { 
                BridgeError error = Callback.getBridgeError(session,errorItem);
                JMSLogger.getInstance().debug("7", String.format("invoke failed with [%s][%s][%s][%s]",error.getCategory(),error.getDomain(),error.getCode(),error.getDescription()));
                // On this error the consumer is closed and the exception escapes. The catch below
                // rewraps it and the bridge session is rolled back, but the JMS session is not
                // rolled back here.
                if (error.equals("JAVAADSM","8")) {// technical shutdown
                	stop();
                	throw new BridgeException("E2E runtime is shutting down");
                }
                rollback();
            } else {
            	failed=false;
            	commit();
            }
            // Reached after both the commit and the rollback branches, so it records completion
            // rather than success.
            tstamp = System.currentTimeMillis();
			
        } catch (Exception e) {
		  	tstamp = -1;
		  	throw new BridgeException("processing received JMS message failed",e);
        } finally {
        	// Runs on every path after the session was created, so the bridge session is always
        	// ended and the listener always returned.
        	if (failed) {
        		xumlSessionPool.rollbackSession(session.getSessionId());
        	} else {
        		xumlSessionPool.commitSession(session.getSessionId());
        	}
        	processingMessage = false;
            listenerPool.returnObject(this);
        }
    }
    
    private void commit() {
    	try {
    		// Failures are wrapped with code JMS7 here, whereas rollback lets JMSException reach
    		// invoke's catch.
    		if ((session != null) && session.getTransacted()) {
    			session.commit();
    			JMSLogger.getInstance().debug("4", "JMS session comitted");
    		}
    	} catch (final Exception e) {
    		throw new BridgeException("Commiting JMS session failed" , e,"JMS7");
    	}	
    }
    
    private void rollback()  throws JMSException {
		if ((session != null) && session.getTransacted()) {
			session.rollback();
			JMSLogger.getInstance().debug("5", "JMS session rollback");
		}    	
    }

    public void stop() throws Exception{
        // Clearing the field makes repeated stop or close calls no-ops.
        if (this.consumer != null) {
            this.consumer.close();
            this.consumer = null;
        }
    }

	

}
