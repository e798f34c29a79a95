/*
 * Reads WSDL documents from a URL, or from the .wsdl entries of a repository zip, and turns each
 * SOAP 1.1 port operation into an operation folder on disk. The driver is importWSDL: read
 * collects the top document and its imported WSDLs and schemas into a map keyed by URL, and the
 * top-level WSDL elements of all of them are indexed by kind, target namespace and name. Each
 * service port with a SOAP address and a SOAP binding then yields one template per binding
 * operation. The directory of each operation comes from the id file of the WSDL folder, which is
 * saved after all operations are written. Repository imports first pass every entry through the
 * placeholder substitutor with the settings.
 */
package ch.e2e.builder.trace.importer;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcaseRoot;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcaseRoot;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;
import ch.e2e.builder.trace.tools.TypeMapper;
import ch.e2e.dom.DomUtilities;
import ch.e2e.xuml.settings.Settings;
import ch.e2e.xuml.settings.SettingsException;
import ch.e2e.xuml.substitutor.PlaceholderSubstitutorException;
import ch.e2e.xuml.substitutor.XmlPlaceholderSubstitutor;
import ch.e2e.xuml.template.TemplateProcessingException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Imports WSDLs and Bridge repositories into the testcase trees. Every SOAP 1.1 operation of a WSDL service becomes
 * an operation folder of the WSDL folder, with the template <code>template.xml</code> and a default testcase; the
 * folders are listed in the folder's <code>.synchronous.id</code>.
 */
public final class WSDLImport
{

/**
 * Elements are matched by these namespace URIs, never by prefix, so any prefix a WSDL chooses
 * works.
 */
private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
private static final String SOAP_NS = "http://schemas.xmlsoap.org/wsdl/soap/";
private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
private static final String SOAP_ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";
/**
 * Id files that map names to directory ids: the first lists the WSDL folders in the root home, the
 * second the operation folders in a WSDL folder's home.
 */
private static final String WSDL_FOLDER_IDS = ".wsdl.folder.ids";
private static final String SYNCHRONOUS_IDS = ".synchronous.id";
/**
 * Fixed entry name of a repository zip that holds the asynchronous trace.
 */
private static final String ASYNCHRONOUS_TRACE = "asynchronous.trace";

/**
 * Only static members, so no instance is ever made.
 */
private WSDLImport()
{
}

/**
 * Imports the WSDL at the source's URL with the documents it imports, down to the nesting level.
 *
 * @param proxy proxy of the HTTP connections, or null for the default
 * @param authenticator authentication of the HTTP connections, or null for the default
 * @param wsdlFolder the WSDL folder, asked for once the WSDL has been read
 * @param merge true to keep the existing testcases of the folder
 */
public static void importWSDLFiles( URLImportSource source, Proxy proxy, Authenticator authenticator, Supplier<AbstractWSDLFolder> wsdlFolder, boolean merge, int maxNestingLevel )
	throws IOException, XSLTErrorException, TransformerException
{
	// The loader opens every URL with the proxy, or the default when it is null, and sets the
	// authenticator only on HTTP connections; URL imports pass no host, so addresses are kept.
	importWSDL( source.url, url -> {
		URLConnection connection = proxy == null ? url.openConnection() : url.openConnection( proxy );
		if( authenticator != null && connection instanceof HttpURLConnection )
			( (HttpURLConnection) connection ).setAuthenticator( authenticator );
		return connection.getInputStream();
	}, wsdlFolder, merge, maxNestingLevel, null );
}

/**
 * Imports the WSDLs of a Bridge repository, with the placeholders of its documents replaced by the settings.
 *
 * @param host the host that replaces the one of the service addresses, or null
 */
public static void importSyncFromRepository( File repository, AbstractWSDLFolder wsdlFolder, boolean merge, int maxNestingLevel, String host, Settings settings )
	throws IOException, TransformerException, ImportWarning
{
	List<String> wsdls = new ArrayList<>();
	// The zip is only listed and closed here; each WSDL is read again through a jar: URL.
	try( ZipFile zip = new ZipFile( repository ) )
	{
		zip.stream().map( ZipEntry::getName ).filter( name -> name.endsWith( ".wsdl" ) ).forEach( wsdls::add );
	}
	// A repository without any .wsdl entry ends with a warning whose message is a translation key,
	// carrying the repository path.
	if( wsdls.isEmpty() )
		throw new ImportWarning( "wsdl.import.repository.warning.no.wsdl", repository.getPath() );
	for( String wsdl : wsdls )
	{
		// A jar: URL lets relative imports resolve to other entries of the same zip, e.g.
		// jar:file:/r.zip!/a/x.wsdl importing b.xsd reads jar:file:/r.zip!/a/b.xsd.
		URL url = new URL( "jar:" + repository.toURI() + "!/" + wsdl );
		// Every document is substituted with the settings under its own entry path as the name,
		// and all WSDLs go into the same folder; each import loads and saves the ids, so later
		// WSDLs see the keys of earlier ones.
		importWSDL( url, entry -> substitute( entry.openStream(), settings, entry.getPath() ), () -> wsdlFolder, merge, maxNestingLevel, host );
	}
}

/**
 * Imports the asynchronous testcases of a Bridge repository from its entry <code>asynchronous.trace</code>.
 *
 * @param host the host that replaces the one of the trace, or null
 */
public static void importAsyncFromRepository( File repository, AbstractAsynchronousTestcaseRoot root, String projectName, String host, Settings settings )
	throws IOException, TransformerException
{
	Document trace;
	try( ZipFile zip = new ZipFile( repository ) )
	{
		ZipEntry entry = zip.getEntry( ASYNCHRONOUS_TRACE );
		// A repository without the trace entry imports nothing and raises no warning.
		if( entry == null )
			return;
		trace = parse( substitute( zip.getInputStream( entry ), settings, ASYNCHRONOUS_TRACE ), ASYNCHRONOUS_TRACE );
	}
	// The host goes on the trace root as an attribute instead of being replaced in addresses.
	if( host != null )
		trace.getDocumentElement().setAttribute( "host", host );
	// Drops the last extension of the zip name, e.g. a.b.zip gives a.b; a name without a dot stays
	// unchanged.
	String serviceName = repository.getName().replaceFirst( "\\.[^.]*$", "" );
	root.importTestcases( trace, projectName, serviceName );
}

/**
 * Reads the whole stream as UTF-8, replaces placeholders with the substitutions the settings give
 * for the name, and returns the result as a new UTF-8 stream; substitution errors become an
 * IOException naming the entry.
 */
private static InputStream substitute( InputStream in, Settings settings, String name )
	throws IOException
{
	StringWriter out = new StringWriter();
	try
	{
		new XmlPlaceholderSubstitutor( true ).applySubstitutions( new InputStreamReader( in, StandardCharsets.UTF_8 ), out, settings.getSubstitutions( name ) );
	}
	catch( PlaceholderSubstitutorException e )
	{
		throw new IOException( name + ": " + e.getMessage(), e );
	}
	return new java.io.ByteArrayInputStream( out.toString().getBytes( StandardCharsets.UTF_8 ) );
}

private static Document parse( InputStream in, String name )
	throws IOException
{
	// The stream is closed after parsing whether it succeeds or not, and parser errors become an
	// IOException prefixed with the document name.
	try( InputStream input = in )
	{
		return DomUtilities.parse( input, false, false, true );
	}
	catch( SAXException | ParserConfigurationException e )
	{
		throw new IOException( name + ": " + e.getMessage(), e );
	}
}

/**
 * Opens the stream of a URL; importWSDL uses the same loader for the top WSDL and for every
 * document it imports.
 */
private interface Loader
{
	InputStream open( URL url )
		throws IOException;
}

private static void importWSDL( URL url, Loader loader, Supplier<AbstractWSDLFolder> folder, boolean merge, int maxNestingLevel, String host )
	throws IOException, TransformerException
{
	// Insertion order keeps the top WSDL first, and URL-string keys make a document reached twice
	// be read once.
	Map<String, Document> documents = new LinkedHashMap<>();
	read( url, loader, documents, 1, maxNestingLevel );
	Map<String, Element> definitions = new HashMap<>();
	for( Document document : documents.values() )
	{
		Element root = document.getDocumentElement();
		// Keys look like "binding urn:x OrdersBinding"; a later document with the same key
		// replaces the earlier element.
		for( Element e : children( root, WSDL_NS, null ) )
			definitions.put( e.getLocalName() + ' ' + root.getAttribute( "targetNamespace" ) + ' ' + e.getAttribute( "name" ), e );
	}
	// The folder is asked for only after every document has been read, so an unreadable document
	// adds no folder through the supplier.
	AbstractWSDLFolder wsdlFolder = folder.get();
	File home = getHome( wsdlFolder );
	File idFile = new File( home, SYNCHRONOUS_IDS );
	Map<String, String> ids = loadIds( idFile );
	int operations = 0;
	// Only service elements are used, and since the index is a HashMap, services are visited in no
	// fixed order.
	for( Element service : definitions.values() )
	{
		if( !"service".equals( service.getLocalName() ) )
			continue;
		for( Element port : children( service, WSDL_NS, "port" ) )
		{
			List<Element> address = children( port, SOAP_NS, "address" );
			Element binding = definitions.get( "binding " + qName( port, port.getAttribute( "binding" ) ) );
			// Ports without a SOAP 1.1 address, or whose binding has no SOAP 1.1 binding element,
			// are skipped; the binding name is resolved with the prefixes in scope at the port.
			if( address.isEmpty() || binding == null || children( binding, SOAP_NS, "binding" ).isEmpty() )
				continue;
			String location = replaceHost( address.get( 0 ).getAttribute( "location" ), host );
			String style = children( binding, SOAP_NS, "binding" ).get( 0 ).getAttribute( "style" );
			// A missing portType gives null, which children turns into an empty list, so the
			// request then has no parts.
			Element portType = definitions.get( "portType " + qName( binding, binding.getAttribute( "type" ) ) );
			for( Element operation : children( binding, WSDL_NS, "operation" ) )
			{
				Element template = createTemplate( service, location, style, operation, portType, definitions );
				// The key is service.port.operation with every character other than letters,
				// digits, dot, underscore and hyphen turned into an underscore, e.g. "Order
				// Service.P1.get" becomes "Order_Service.P1.get".
				String key = ( service.getAttribute( "name" ) + '.' + port.getAttribute( "name" ) + '.' + operation.getAttribute( "name" ) ).replaceAll( "[^A-Za-z0-9._-]", "_" );
				// A known key reuses its directory, so a reimport writes into the same operation
				// folder; a new key gets an id from createUniqueId, given the current ids.
				String directory = ids.containsKey( key ) ? ids.get( key ) : UniqueIdService.createUniqueId( key, ids );
				writeOperationFolder( wsdlFolder, template, new File( home, directory ), merge );
				operations++;
			}
		}
	}
	// No usable operation fails the import, and the ids are then not saved.
	if( operations == 0 )
		throw new IOException( url + ": no SOAP 1.1 service" );
	UniqueIdService.saveIds( ids, idFile );
}

/**
 * Depth-first read where the given URL is level 1: maxNestingLevel 1 reads only it, 2 adds its
 * direct imports. A URL already in the map stops the recursion, which also ends import cycles,
 * because each document is stored before its imports are followed.
 */
private static void read( URL url, Loader loader, Map<String, Document> documents, int level, int maxNestingLevel )
	throws IOException
{
	if( documents.containsKey( url.toString() ) )
		return;
	Document document = parse( loader.open( url ), url.toString() );
	documents.put( url.toString(), document );
	if( level >= maxNestingLevel )
		return;
	Element root = document.getDocumentElement();
	// Schemas are the xsd:schema children of wsdl:types, and a document whose root is itself a
	// schema counts as one.
	List<Element> schemas = new ArrayList<>( children( first( children( root, WSDL_NS, "types" ) ), XSD_NS, "schema" ) );
	if( XSD_NS.equals( root.getNamespaceURI() ) )
		schemas.add( root );
	List<Element> imports = new ArrayList<>( children( root, WSDL_NS, "import" ) );
	for( Element schema : schemas )
	{
		imports.addAll( children( schema, XSD_NS, "import" ) );
		imports.addAll( children( schema, XSD_NS, "include" ) );
	}
	for( Element e : imports )
	{
		// wsdl:import names its document in location, xsd:import and xsd:include in
		// schemaLocation; an empty value, as in a namespace-only import, is skipped, and relative
		// values resolve against the importing URL.
		String location = e.hasAttribute( "location" ) ? e.getAttribute( "location" ) : e.getAttribute( "schemaLocation" );
		if( !location.isEmpty() )
			read( new URL( url, location ), loader, documents, level + 1, maxNestingLevel );
	}
}

/**
 * @return <code>&lt;Testcase location service operation namespace soapAction style&gt;</code> with the default
 * request: for rpc <code>&lt;Request name namespace prefix&gt;&lt;Parameter&gt;</code> with one element per part, else
 * a SOAP envelope with the elements of the parts
 */
private static Element createTemplate( Element service, String location, String bindingStyle, Element operation, Element portType, Map<String, Element> definitions )
{
	String name = operation.getAttribute( "name" );
	Element soapOperation = first( children( operation, SOAP_NS, "operation" ) );
	// A style on the operation's soap:operation wins over the binding's; any value other than rpc
	// gives a document template.
	String style = soapOperation != null && soapOperation.hasAttribute( "style" ) ? soapOperation.getAttribute( "style" ) : bindingStyle;
	boolean rpc = "rpc".equals( style );
	// A missing input or soap:body gives null here, since children of null is empty and first of
	// empty is null.
	Element body = first( children( first( children( operation, WSDL_NS, "input" ) ), SOAP_NS, "body" ) );
	List<Element> parts = new ArrayList<>();
	// Parts come from the input message of the portType operation with the same name; when several
	// match, the last one with an input wins, and with no match there are no parts.
	for( Element portOperation : children( portType, WSDL_NS, "operation" ) )
	{
		Element input = first( children( portOperation, WSDL_NS, "input" ) );
		if( name.equals( portOperation.getAttribute( "name" ) ) && input != null )
		{
			Element message = definitions.get( "message " + qName( input, input.getAttribute( "message" ) ) );
			parts = children( message, WSDL_NS, "part" );
		}
	}
	// The namespace falls back to the targetNamespace of the definitions element that holds the
	// service.
	String namespace = body != null && body.hasAttribute( "namespace" ) ? body.getAttribute( "namespace" )
		: ( (Element) service.getParentNode() ).getAttribute( "targetNamespace" );
	Document document = DomUtilities.newDocument( "Testcase" );
	Element template = document.getDocumentElement();
	Element request;
	if( rpc )
	{
		request = document.createElement( "Request" );
		request.setAttribute( "name", name );
		request.setAttribute( "namespace", namespace );
		request.setAttribute( "prefix", "ns1" );
		Element parameters = (Element) request.appendChild( document.createElement( "Parameter" ) );
		for( Element part : parts )
		{
			Element parameter = (Element) parameters.appendChild( document.createElement( part.getAttribute( "name" ) ) );
			// The part's type, or its element when it has none, is split into URI and local name;
			// XSD built-in types go through TypeMapper, any other type keeps just its local name.
			String[] type = qName( part, part.hasAttribute( "type" ) ? part.getAttribute( "type" ) : part.getAttribute( "element" ) ).split( " ", -1 );
			parameter.setAttribute( "type", XSD_NS.equals( type[0] ) ? TypeMapper.xsd2BridgeType( type[1] ) : type[1] );
		}
	}
	else
	{
		// Document style wraps the parts in a SOAP 1.1 envelope and body.
		request = document.createElementNS( SOAP_ENVELOPE_NS, "SOAP-ENV:Envelope" );
		Element soapBody = (Element) request.appendChild( document.createElementNS( SOAP_ENVELOPE_NS, "SOAP-ENV:Body" ) );
		for( Element part : parts )
		{
			String[] element = qName( part, part.getAttribute( "element" ) ).split( " ", -1 );
			// The prefix is taken from the count before appending, so namespaced parts get ns0,
			// ns1 and so on by position; parts without a namespace become unqualified elements.
			soapBody.appendChild( element[0].isEmpty() ? document.createElement( element[1] )
				: document.createElementNS( element[0], "ns" + soapBody.getChildNodes().getLength() + ':' + element[1] ) );
			// The namespace of the first part, which may be empty, replaces the template
			// namespace.
			if( soapBody.getChildNodes().getLength() == 1 )
				namespace = element[0];
		}
	}
	template.appendChild( request );
	template.setAttribute( "location", location );
	template.setAttribute( "service", service.getAttribute( "name" ) );
	template.setAttribute( "operation", name );
	template.setAttribute( "namespace", namespace );
	// Without a soap:operation the soapAction is empty.
	template.setAttribute( "soapAction", soapOperation == null ? "" : soapOperation.getAttribute( "soapAction" ) );
	template.setAttribute( "style", rpc ? "rpc" : "document" );
	return template;
}

/**
 * Writes the template of an operation folder and, unless it has testcases already, a default testcase.
 */
private static void writeOperationFolder( AbstractWSDLFolder wsdlFolder, Element template, File directory, boolean merge )
	throws IOException, TransformerException
{
	directory.mkdirs();
	File templateFile = new File( directory, "template.xml" );
	// Without merge the folder's .testcase.id is deleted before the folder object is built from
	// the directory; with merge it stays.
	if( !merge )
		new File( directory, ".testcase.id" ).delete();
	DomUtilities.serialize( templateFile, template, true );
	AbstractTestcaseFolder folder = wsdlFolder.createTestcaseFolder( new SynchronousTestcaseTemplate( templateFile ), directory );
	// A folder with no child gets one testcase with a free default name, whose properties are
	// saved at once.
	if( folder.getChildCount() == 0 )
		folder.createTestcase( folder.findDefaultTestcaseName() ).saveProperties();
	wsdlFolder.add( folder );
}

/**
 * @return the directory of a WSDL folder, as recorded in the <code>.wsdl.folder.ids</code> of its root
 */
private static File getHome( AbstractWSDLFolder wsdlFolder )
{
	// The folder's parent must be the synchronous root, and the folder's name must have an entry
	// in the root's .wsdl.folder.ids, as written by Data.getWsdlFolder.
	File rootHome = ( (AbstractSynchronousTestcaseRoot) wsdlFolder.getParent() ).getHome();
	return new File( rootHome, loadIds( new File( rootHome, WSDL_FOLDER_IDS ) ).get( wsdlFolder.getName() ) );
}

private static String replaceHost( String location, String host )
	throws MalformedURLException
{
	if( host == null )
		return location;
	URL url = new URL( location );
	return host.contains( ":" ) ? url.getProtocol() + "://" + host + url.getFile()
		: new URL( url.getProtocol(), host, url.getPort(), url.getFile() ).toString();
}

private static Map<String, String> loadIds( File idFile )
{
	try
	{
		return UniqueIdService.loadUniqueIds( idFile );
	}
	catch( WrongIDFileVersionException e )
	{
		// An id file of another version is logged and treated as empty, so every key then gets a
		// new id.
		Logging.logger.warning( e.getMessage() );
		return new HashMap<>();
	}
}

/**
 * @return namespace URI and local name of a prefixed name, separated by a blank
 */
private static String qName( Element context, String name )
{
	// A name without a colon takes the default namespace, and an unbound prefix gives an empty
	// URI, e.g. tns:Order with tns bound to urn:x gives "urn:x Order" and an unbound one " Order";
	// callers split on the blank with limit -1 to keep the empty URI.
	int colon = name.indexOf( ':' );
	String uri = context.lookupNamespaceURI( colon < 0 ? null : name.substring( 0, colon ) );
	return ( uri == null ? "" : uri ) + ' ' + name.substring( colon + 1 );
}

/**
 * @return the child elements of the namespace with the local name, or with any name when it is null
 */
private static List<Element> children( Element parent, String namespace, String localName )
{
	// A null parent yields an empty list, which lets callers chain children and first over
	// elements that may be missing.
	if( parent == null )
		return Collections.emptyList();
	List<Element> result = new ArrayList<>();
	for( Node n = parent.getFirstChild(); n != null; n = n.getNextSibling() )
	{
		if( n instanceof Element && namespace.equals( n.getNamespaceURI() ) && ( localName == null || localName.equals( n.getLocalName() ) ) )
			result.add( (Element) n );
	}
	return result;
}

private static Element first( List<Element> elements )
{
	return elements.isEmpty() ? null : elements.get( 0 );
}

/**
 * What the WSDL importer imports and where to.
 */
public static class Data
{
	private final WSDLImportTarget target;
	private final String projectName;
	private final URL url;
	private final boolean merge;
	private final int nestingLevel;
	private final String host;

	public Data( WSDLImportTarget target, String projectName, URL url, boolean merge, int maxNestingLevel, String customHostOrNull )
	{
		this.target = target;
		this.projectName = projectName;
		this.url = url;
		this.merge = merge;
		// Level 1 means only the given WSDL is read, as traced in read.
		this.nestingLevel = maxNestingLevel;
		// Null keeps the host of the service addresses.
		this.host = customHostOrNull;
	}

	public URL getUrl()
	{
		return url;
	}

	/**
	 * @return the WSDL folder of the project name; a new one gets a unique directory in the testcase home, recorded
	 * in <code>.wsdl.folder.ids</code>
	 */
	public AbstractWSDLFolder getWsdlFolder()
	{
		AbstractSynchronousTestcaseRoot root = target.getSynchronousRoot();
		AbstractWSDLFolder folder = (AbstractWSDLFolder) root.get( projectName );
		// An existing folder of the project name is returned as it is.
		if( folder == null )
		{
			File idFile = new File( root.getHome(), WSDL_FOLDER_IDS );
			Map<String, String> ids = loadIds( idFile );
			String directory = ids.get( projectName );
			// Only a newly created id is saved, after the root home exists so the id file can be
			// written.
			if( directory == null )
			{
				directory = UniqueIdService.createUniqueId( projectName, ids );
				root.getHome().mkdirs();
				UniqueIdService.saveIds( ids, idFile );
			}
			File home = new File( root.getHome(), directory );
			home.mkdirs();
			// The new folder gets its home and the .synchronous.id in it, the file importWSDL
			// loads and saves.
			folder = root.getWSDLFolder( projectName, home, new File( home, SYNCHRONOUS_IDS ) );
			root.add( folder );
		}
		return folder;
	}

	public boolean isMerge()
	{
		return merge;
	}

	public int getNestingLevel()
	{
		return nestingLevel;
	}

	public String getHost()
	{
		return host;
	}

	public AbstractAsynchronousTestcaseRoot getAsynchronousTestcaseRoot()
	{
		return target.getAsynchronousRoot();
	}

	public String getProjectName()
	{
		return projectName;
	}
}

/**
 * importWSDLFiles reads the url field directly, which the enclosing class may do although it is
 * private.
 */
public static class URLImportSource
{
	private final URL url;

	public URLImportSource( URL url )
	{
		this.url = url;
	}
}

/**
 * The import failed. The message is a translation key with the placeholder <code>{repository}</code>.
 */
public static class ImportError
	extends Exception
{
	private final String repository;

	public ImportError( String key, String repository )
	{
		super( key );
		this.repository = repository;
	}

	public String getRepository()
	{
		return repository;
	}
}

/**
 * The import succeeded with a warning. The message is a translation key with the placeholder
 * <code>{repository}</code>.
 */
public static class ImportWarning
	extends Exception
{
	private final String repository;

	public ImportWarning( String key, String repository )
	{
		super( key );
		this.repository = repository;
	}

	public String getRepository()
	{
		return repository;
	}
}

/**
 * The stylesheets of an import have already reported their errors.
 */
public static class XSLTErrorException
	extends Exception
{
	public XSLTErrorException( String message )
	{
		super( message );
	}
}

}
