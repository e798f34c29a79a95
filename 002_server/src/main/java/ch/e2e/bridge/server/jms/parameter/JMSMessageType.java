package ch.e2e.bridge.server.jms.parameter;

/**
 * JMS Message Type implementation.
 */
public class JMSMessageType 
{
    /**
     * the message type.
     */
    private String messageType;

    /**
     * Sets the Message Type.
     *
     * @param messageType_  messageType_ as String
     */
    public void setMessageType(String messageType_)
    {
        messageType = messageType_;
    }

    /**
     * Gets the integer representation of the message type.
     *
     * @return static interger representation of the to be sent
     *         message.
     */
    public int getMessageType()
    {
        if (messageType.equalsIgnoreCase("string"))
        {
            return JMSMessage.TYPE_BASE_STRING;
        }
        else if (messageType.equalsIgnoreCase("blob"))
        {
            return JMSMessage.TYPE_BASE_BLOB;
        }
        else if (messageType.equalsIgnoreCase("jmsstringmessage"))
        {
            return JMSMessage.TYPE_JMS_STRING;
        }
        else if (messageType.equalsIgnoreCase("jmsblobmessage"))
        {
            return JMSMessage.TYPE_JMS_BLOB;
        }
        return JMSMessage.TYPE_BASE_STRING;
    }

    /**
     * Checks whether the given string names a known message type.
     *
     * @param type_ message as string
     * @return true of false as validation for the message type
     */
    public static boolean isValidMessageType(String type_)
    {
        if (type_.equalsIgnoreCase("string"))
        {
            return true;
        }
        else if (type_.equalsIgnoreCase("blob"))
        {
            return true;
        }
        else if (type_.equalsIgnoreCase("jmsstringmessage"))
        {
            return true;
        }
        else if (type_.equalsIgnoreCase("jmsblobmessage"))
        {
            return true;
        }
        return false;
    }
}
