/*
 * A comparable list entry that supplies display text and a Swing icon.
 */
package ch.e2e.builder.compiler.uml;

import javax.swing.Icon;

public interface ListElement extends Comparable {
	String toDisplayText();
	Icon getIcon();
}
