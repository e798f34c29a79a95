/*
 * Declares a distinct menu event type that adds no state or behavior of its own.
 */
package ch.e2e.builder.traceviewer.importer;

import ch.e2e.swing.event.MenuEventObject;

public class ImportWsdlEvent extends MenuEventObject {

}
