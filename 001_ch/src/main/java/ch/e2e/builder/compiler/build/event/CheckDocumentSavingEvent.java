package ch.e2e.builder.compiler.build.event;

import ch.e2e.builder.compiler.document.UmlDocument;

import java.util.ArrayList;
import java.util.EventObject;

/**
 * Event that is thrown to check the {@link UmlDocument}s' save states before 
 * starting the buildprocess.
 *
 */
public class CheckDocumentSavingEvent extends EventObject {

	private ArrayList<UmlDocument> umlDocuments;
	
    public CheckDocumentSavingEvent(final Object source, final ArrayList<UmlDocument> documents) {
        super(source);
		this.umlDocuments = documents;
    }
    
	public ArrayList<UmlDocument> getUmlDocuments() {
		return umlDocuments;
	}
}
