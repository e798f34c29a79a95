/*
 * Empty subclass of MenuEventObject whose only role is its type, marking this menu event.
 */
package ch.e2e.builder.traceviewer.menu;

import ch.e2e.swing.event.MenuEventObject;

public class Base64EncoderEvent extends MenuEventObject
{
}
