package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.error.LibraryError;
import ch.e2e.dom.DomUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LibraryVersionChecker
{
	/**
	 * Maps a component name to its revisions in document order; a list is created only when a
	 * revision is added to it, so no list is ever empty.
	 */
	private HashMap<String,ArrayList<Revision>> revisionsMap; 
	
	private AbstractErrorHandler errorHandler;

	/**
	 * Creates a default handler lazily on the first call. The field is private and is assigned
	 * nowhere else, so every error from doCheck goes to this one instance, which callers reach
	 * through this getter.
	 */
	public AbstractErrorHandler getErrorHandler()
	{
		if (errorHandler == null)
		{
			errorHandler = new AbstractErrorHandler() {};
		}
		return errorHandler;
	}

	public LibraryVersionChecker(Document revisionsDocument) throws XPathExpressionException
	{
		XPath xpath = DomUtilities.newXPath();
		// Selects the parent of each LibraryComponent under /table/Revision, that is, the Revision
		// elements that carry a component; Revision elements without one are skipped.
		NodeList revisionsList = (NodeList) xpath.evaluate("/table/Revision/LibraryComponent/..", revisionsDocument.getDocumentElement(), XPathConstants.NODESET);
		revisionsMap = new HashMap<String,ArrayList<Revision>>();
		for (int i = 0, length = revisionsList.getLength(); i < length; i++)
		{
			Element revisionElement =(Element) revisionsList.item(i);
			Revision revision = new Revision(revisionElement);
			ArrayList<Revision> revisions = revisionsMap.get(revision.name);
			if (revisions == null)
			{
				revisions = new ArrayList<Revision>();
				revisionsMap.put(revision.name, revisions);
			}
			revisions.add(revision);
		}
	}
	
	
	/**
	 * Stops at the first problem. A compiler that is too old returns false at once, and a version
	 * mismatch ends both loops through result. HashMap key order is unspecified, so which library
	 * is reported first is not fixed. An empty map yields true.
	 */
	public boolean doCheck()
	{
		boolean result = true;
		// Compiler version must be 6.0.17.1 or higher
		CompilerVersion minimumCompilerVersion = new CompilerVersion("6.0.17.1");
		for (Iterator<String> libraries=revisionsMap.keySet().iterator(); libraries.hasNext() && result;)
		{
			String library = libraries.next();
			ArrayList<Revision> revisions = revisionsMap.get(library);
			// Only the first revision of each name is checked for its compiler version.
			boolean compilerNewEnough = revisions.get(0).compilerVersion.isGreaterEqualThan(minimumCompilerVersion);
			if (!compilerNewEnough)
			{
				// compiler version is not high enough
				HashMap<String, String> parameter = new HashMap<String, String>();
				parameter.put("library.name", revisions.get(0).name);
				String libraryCompilerStringVersion = revisions.get(0).compilerVersion.toString();
				// Revision uses "0" when no compiler version attribute exists, so the message
				// shows readable text instead of that value.
				if ("0".equals(libraryCompilerStringVersion))
				{
					libraryCompilerStringVersion = "older than 6.0.17.1";
				}
				parameter.put("library.compiler", libraryCompilerStringVersion );
				parameter.put("compiler.minimum.version", "6.0.17.1");
				LibraryError error = new LibraryError("error.library.old.compiler" , parameter);
				getErrorHandler().error(error);
				return false;
			}
			// compiler version fulfill minimum requirements, check if version and timestamps are all the same
			String version = revisions.get(0).version;
			long buildTime = revisions.get(0).buildTime;
			for (int i = 1, length = revisions.size(); i < length && result; i++)
			{
				Revision revision = revisions.get(i);
				// Every later revision is compared with the first, not with its neighbour.
				// Example: two revisions of one name with version "1.2" and millis 100 and 200
				// differ in build time, so error.library.different.version is reported and result
				// becomes false.
				if ((buildTime != revision.buildTime) || (!version.equals(revision.version)) )
				{
					HashMap<String, String> parameter = new HashMap<String, String>();
					parameter.put("library.name", revision.name);
					LibraryError error = new LibraryError("error.library.different.version" , parameter);
					getErrorHandler().error(error);
					result = false;
				}
			}
		}
		return result;
	}
	
	private class Revision
	{
		private long buildTime;
		private String version;
		private String name;
		private CompilerVersion compilerVersion;
		
		/**
		 * The LibraryComponent name attribute must exist, otherwise getValue is called on null and
		 * throws. A missing version becomes "", a missing millis becomes 0, and a missing compiler
		 * version becomes "0"; a non-numeric millis throws NumberFormatException.
		 */
		private Revision(Element revision) throws XPathExpressionException 
		{
			XPath xpath = DomUtilities.newXPath();
			this.name = ((Attr)xpath.evaluate("LibraryComponent/@name",revision,XPathConstants.NODE)).getValue();
			Attr versionAttr=(Attr)xpath.evaluate("LibraryComponent/@version",revision,XPathConstants.NODE);
			this.version = versionAttr == null ? "" : versionAttr.getValue();
			Attr millis=(Attr)xpath.evaluate("LibraryComponent/@millis",revision,XPathConstants.NODE);
			this.buildTime = millis == null ? 0l : Long.parseLong(millis.getValue());
			Attr compilerVersionAttr = (Attr)xpath.evaluate("CompilerInformation/Compiler/@version",revision,XPathConstants.NODE);
			this.compilerVersion = new CompilerVersion(compilerVersionAttr == null ? "0" : compilerVersionAttr.getValue());
		}
	}	
	
}
