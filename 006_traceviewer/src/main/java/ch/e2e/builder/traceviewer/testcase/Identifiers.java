/*
 * Wraps a list of Identifier records under the JSON property identifiers; the list stays null
 * until filled.
 */
package ch.e2e.builder.traceviewer.testcase;

import java.util.List;

public class Identifiers {
    private List<Identifier> identifiers;

    @SuppressWarnings("unused")
    private Identifiers() {
        // Needed for Jackson
    }

    public List<Identifier> getIdentifiers() {
        return identifiers;
    }
}
