/*
 * Tests WSDL import against a temporary project. The first test writes a one-operation RPC WSDL,
 * imports it into the stub `Root`, then loads the written folder back from disk and checks the
 * operation name, location, default testcase and mapped parameter type. The second test checks the
 * WSDL folder id file: a name whose directory is already taken gets a suffixed directory, and a
 * merging import reuses the recorded mapping. The tests share the temporary project, which is
 * opened before each test, the `Root` instance and the import target that returns it.
 */
package ch.e2e.builder.trace.importer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcaseRoot;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;
import ch.e2e.builder.trace.testcase.response.AbstractResponseParser;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class WSDLImportTest
{

private static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
	+ " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:quote' targetNamespace='urn:quote'>"
	+ "<message name='in'><part name='symbol' type='xsd:string'/></message>"
	+ "<portType name='QuotePort'><operation name='getQuote'><input message='tns:in'/></operation></portType>"
	+ "<binding name='QuoteBinding' type='tns:QuotePort'><soap:binding style='rpc' transport='http://schemas.xmlsoap.org/soap/http'/>"
	+ "<operation name='getQuote'><soap:operation soapAction='urn:getQuote'/><input><soap:body use='encoded' namespace='urn:quote'/></input></operation></binding>"
	+ "<service name='Quote'><port name='QuotePort' binding='tns:QuoteBinding'><soap:address location='http://127.0.0.1:8080/quote'/></port></service>"
	+ "</definitions>";

/**
 * JUnit gives each test a new empty directory, which serves as the project directory.
 */
@TempDir
Path project;

/**
 * JUnit makes a new test instance for each test, so every test starts with an empty stub root.
 */
private final Root root = new Root();
/**
 * The import target exposes only the stub root; it has no asynchronous root.
 */
private final WSDLImportTarget target = new WSDLImportTarget()
{
	@Override
	public AbstractSynchronousTestcaseRoot getSynchronousRoot()
	{
		return root;
	}

	@Override
	public ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcaseRoot getAsynchronousRoot()
	{
		return null;
	}
};

/**
 * The open project is global state that the code under test reads, so each test first replaces it
 * with its own temporary directory.
 */
@BeforeEach
void openProject()
{
	E2EBuilderProject.setOpenProject( new E2EBuilderProject( project.toFile() ) );
}

@Test
void importWritesOperationFoldersThatLoadAgain()
	throws Exception
{
	Path wsdl = Files.writeString( project.resolve( "quote.wsdl" ), WSDL );
	// The arguments are the target, the folder name `quote`, the WSDL's file URL, merge off and
	// nesting level 8.
	WSDLImport.Data data = new WSDLImport.Data( target, "quote", wsdl.toUri().toURL(), false, 8, null );
	// The folder comes from `Data` as a method reference, and the merge flag and nesting level
	// come from `Data` too.
	WSDLImport.importWSDLFiles( new WSDLImport.URLImportSource( data.getUrl() ), null, null, data::getWsdlFolder, data.isMerge(), data.getNestingLevel() );

	// A new folder object is built from the directory and its `.synchronous.id` file, so the
	// assertions check what the import wrote, not objects held in memory.
	File home = new File( root.getHome(), "quote" );
	AbstractWSDLFolder reloaded = root.getWSDLFolder( "quote", home, new File( home, ".synchronous.id" ) );
	// The WSDL declares one operation, so one operation folder is expected.
	assertEquals( 1, reloaded.getChildCount() );
	AbstractTestcaseFolder operation = (AbstractTestcaseFolder) reloaded.getChild( 0 );
	assertEquals( "urn:getQuote", operation.getQualifiedOperationName() );
	assertEquals( "http://127.0.0.1:8080/quote", operation.getTemplate().getLocation() );
	assertEquals( 1, operation.getChildCount(), "default testcase" );
	// The parameter element is named after the message part. Its type `xsd:string` has local name
	// `string`, which `TypeMapper` turns into `Base Types.String`.
	Element parameter = (Element) operation.getTemplate().getRequest().getElementsByTagName( "symbol" ).item( 0 );
	assertEquals( "Base Types.String", parameter.getAttribute( "type" ) );
}

@Test
void newWsdlFolderGetsUniqueDirectoryAndKeepsIt()
	throws Exception
{
	// The id file maps WSDL folder names to directory names under the root home.
	File ids = new File( root.getHome(), ".wsdl.folder.ids" );
	root.getHome().mkdirs();
	// The seed entry `other` → `quote` makes the directory name `quote` taken before the import
	// starts.
	UniqueIdService.saveIds( Map.of( "other", "quote" ), ids );
	URL url = new URL( "http://127.0.0.1/quote?wsdl" );

	// A non-merging import of `quote` must avoid the taken name. It is expected to create the
	// directory `quote_1` and to record `quote` → `quote_1`.
	new WSDLImport.Data( target, "quote", url, false, 8, null ).getWsdlFolder();
	assertEquals( "quote_1", UniqueIdService.loadUniqueIds( ids ).get( "quote" ) );
	assertTrue( new File( root.getHome(), "quote_1" ).isDirectory() );

	// Emptying the in-memory children leaves only the id file to tell the second call about the
	// existing folder.
	root.getChildren().clear();
	// The same name is imported again, now with merge on.
	new WSDLImport.Data( target, "quote", url, true, 8, null ).getWsdlFolder();
	// The merge is expected to reuse `quote_1`, leaving the id file unchanged, with no `quote_2`
	// and no extra entry.
	assertEquals( Map.of( "other", "quote", "quote", "quote_1" ), UniqueIdService.loadUniqueIds( ids ) );
}

/**
 * Synchronous root with the plain folders and testcases of the trace base.
 */
private static class Root
	extends AbstractSynchronousTestcaseRoot
{
	/**
	 * The root's name is `root`.
	 */
	Root()
	{
		super( "root" );
	}

	/**
	 * Project changes and refreshes are ignored, so the root holds only what the tests put into
	 * it.
	 */
	@Override
	public void projectChanged( E2EBuilderProject project )
	{
	}

	@Override
	public void refresh()
	{
	}

	@Override
	public ArrayList<String> getAllExistingWsdlFolder()
	{
		// The names are the keys of the children map, copied into a new list.
		return new ArrayList<>( getChildren().keySet() );
	}

	@Override
	public AbstractWSDLFolder getWSDLFolder( String name, File home, File idFile )
	{
		// Each call builds a new folder object, which the first test uses to reload from disk. Its
		// testcases have no response parser, since these tests send and parse no responses.
		return new AbstractWSDLFolder( name, home, idFile )
		{
			@Override
			public AbstractTestcaseFolder createTestcaseFolder( SynchronousTestcaseTemplate template, File templateFolder )
			{
				return new AbstractTestcaseFolder( template, templateFolder )
				{
					@Override
					public AbstractSynchronousTestcase createNewTestcase( String testcaseName )
					{
						return new AbstractSynchronousTestcase( testcaseName, getTemplate(), getHome() )
						{
							@Override
							protected AbstractResponseParser getResponseParser()
							{
								return null;
							}
						};
					}
				};
			}

			@Override
			public String getModuleName()
			{
				return "tracer";
			}

			@Override
			public String getMessageView()
			{
				return "messages";
			}
		};
	}
}

}
