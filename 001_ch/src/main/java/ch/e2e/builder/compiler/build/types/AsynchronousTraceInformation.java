/*
 * Merges the asynchronous trace templates of every UML document reachable from a root document
 * into one XML document. The constructor collects the existing asynchronous.trace.template file of
 * each document's working folder. createAsynchronousTraceInformation then parses each file in list
 * order and copies the top-level child elements of its root under a new AsynchronousTrace root.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AsynchronousTraceInformation
{
	private ArrayList<File> asynchronousTraceTemplates;

	public AsynchronousTraceInformation(UmlDocument umlDocument)
	{
		ArrayList<UmlDocument> allUmlDocuments = umlDocument.getAllUmlDocuments();
		findAsynchronousTraceTemplates(allUmlDocuments);
	}
	
	public Document createAsynchronousTraceInformation() throws IOException, ParserConfigurationException, SAXException
	{
		Document result = DomUtilities.newDocument("AsynchronousTrace");
				
		for(File template : asynchronousTraceTemplates)
		{
			Document traceInfo = DomUtilities.parse(template, false, false, false);
			NodeList stateClasses = traceInfo.getDocumentElement().getChildNodes();
			
			int length = stateClasses.getLength();
			for(int i=0; i<length; i++)
			{
				// Only element children are copied, so text and comment nodes between them are
				// dropped. importNode with deep copy is needed because a node from another
				// document cannot be appended directly.
				if(stateClasses.item(i) instanceof Element)
				{
					result.getDocumentElement().appendChild(result.importNode(stateClasses.item(i), true));
				}
			}
		}
		
		return result;
	}
	
	private void findAsynchronousTraceTemplates(ArrayList<UmlDocument> allUmlDocuments)
	{
		asynchronousTraceTemplates = new ArrayList<>();
		
		for(UmlDocument document : allUmlDocuments)
		{
			File workingFolder = document.getDocumentWorkingFolder();
			File template = new File(workingFolder, "asynchronous.trace.template");
			if(template.exists())
			{
				asynchronousTraceTemplates.add(template);
			}
		}
	}
}
