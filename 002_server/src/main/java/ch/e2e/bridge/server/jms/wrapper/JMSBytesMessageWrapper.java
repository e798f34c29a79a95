/*
 * Carries a JMS bytes message between a record item and the JMS API, keeping the payload in blob
 * slot 19 and leaving the other message fields to the inherited wrapper and JMSAddOnHelper.
 * createMessage turns the record into a javax.jms.BytesMessage on a given JMS session. fill loads
 * the record from a JMSBytesMessage, and createObject produces a JMSBytesMessageImpl. The String
 * accessors encode and decode the payload with the platform default charset.
 */
package ch.e2e.bridge.server.jms.wrapper;

import ch.e2e.bridge.server.CyclicDependencyException;
import ch.e2e.bridge.server.dataitem.BlobItem;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.jms.JMSInitialContext;
import ch.e2e.bridge.server.jms.impl.JMSAddOnHelper;
import ch.e2e.bridge.server.jms.impl.JMSBytesMessageImpl;
import ch.e2e.bridge.server.jms.parameter.JMSBytesMessage;
import ch.e2e.bridge.server.session.Session;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.naming.NamingException;

public class JMSBytesMessageWrapper extends JMSMessageWrapper implements JMSBytesMessage {
    private Class originalClass = JMSBytesMessageImpl.class;
    /**
     * Set while fill runs, so a nested fill on the same wrapper throws CyclicDependencyException.
     */
    private boolean fill = false;

    public JMSBytesMessageWrapper(Session session) {
        super(session);
    }

    public JMSBytesMessageWrapper(RecordItem recordItem, Session session) {
        super(recordItem, session);
    }


    /**
     * Writes the payload first, then fillMessage applies the remaining properties through
     * JMSAddOnHelper.assign before the populated message is returned.
     */
    public Message createMessage(javax.jms.Session session, JMSInitialContext initialContext) throws JMSException, NamingException {
        BytesMessage result = session.createBytesMessage();

        result.writeBytes(getByteMessage());

        fillMessage(session, result, initialContext);

        return result;
    }

    public void fill(Object object) {
        // A null argument is ignored; otherwise the superclass fields are filled before the byte
        // payload is copied.
        if (object != null) {
            if (fill) {
                throw new CyclicDependencyException(originalClass);
            }
            fill = true;
            super.fill(object);
            JMSBytesMessage value = (JMSBytesMessage) object;

            setByteMessage(value.getByteMessage());
            fill = false;
        }
    }

    protected Object createObject() {
        JMSBytesMessageImpl result = new JMSBytesMessageImpl();

        result.setByteMessage(getByteMessage());

        // Passes the new object to toObject after its payload is set, before returning it.
        toObject(result);

        return result;
    }

    /**
     * Returns null when slot 19 holds no blob item.
     */
    public byte[] getByteMessage() {
        BlobItem blobItem = getRecordItem().getBlobItem(19);
        return blobItem == null ? null : blobItem.byteValues();
    }

    public void setByteMessage(byte[] value) {
        setValue(19, value);
    }

    public void fillMessage(javax.jms.Session session, Message msg, JMSInitialContext initialContext) throws JMSException, NamingException {
        JMSAddOnHelper.assign(this, session, msg, initialContext);
    }

    public void assignHeaderFromMessage(Message msg) throws JMSException {
        JMSAddOnHelper.assignFrom(this, msg);
    }

    public void assignBodyFromMessage(Message msg) throws JMSException {
        JMSAddOnHelper.setBody(this, msg);
    }

    /**
     * Uses the platform default charset, so getMessage restores the same text only when both calls
     * run under that same charset.
     */
    public void setMessage(String message) {
        setByteMessage(message.getBytes());
    }

    public String getMessage() {
        return new String(getByteMessage());
    }

    protected String getFullQualifiedModelName() {
        return "urn:Base_Components.Add_Ons.JMS.JMSBlobMessage";
    }
}
