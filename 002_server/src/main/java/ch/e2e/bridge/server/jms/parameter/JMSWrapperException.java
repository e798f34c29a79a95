package ch.e2e.bridge.server.jms.parameter;

import javax.jms.JMSException;

/**
 * Wrapper Exception implementation class.
 */
public class JMSWrapperException extends JMSException
{

    /**
     * Constructor of the JMS Exceptuion
     *
     * @param reason the reason of the exception
     *
     */
    public JMSWrapperException(final String reason)
    {
        super(reason);
    }
}
