/*
 * Declares JMSReceiveMessage, an empty class with no fields or methods.
 */
package ch.e2e.bridge.server.jms.parameter;

public class JMSReceiveMessage
{
}
