package ch.e2e.builder.compiler.xsltinterface;

import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.document.UmlDocumentFactory;
import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.builder.eal.EALNode;
import ch.e2e.builder.eal.EALParser;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;
import ch.e2e.resource.Properties;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.parser.ExplicitLocation;
import net.sf.saxon.om.GroundedValue;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.pattern.AnyNodeTest;
import net.sf.saxon.s9api.Axis;
import net.sf.saxon.tree.tiny.TinyBuilder;
import net.sf.saxon.value.EmptySequence;
import net.sf.saxon.value.SequenceExtent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * Helper class for methods and information that do not come with the input XML
 * document and are needed by XSL stylesheets. The methods of this class are
 * called from the XSLTs.
 *
 */
public class XSLTInput  extends ch.e2e.builder.base.xsltinterface.XSLTInput implements Logging {

    private static final String CHARSET_NAME = "utf-8";

    private static SimpleDateFormat buildTimeFormat = new SimpleDateFormat("EEE, MMM d, yyyy, HH:mm:ss z", Locale.ENGLISH);

    private static UmlDocument currentUmlDocument;
    
    private static ArrayList<String> createdWrapper = new ArrayList<String>();

    public static boolean statemachineManual = false;

    private static long buildTime;

    //counter for tree elements
    private static int ealTreeElementId = 0;

    private static String wsdlImportSource;

    private static boolean targetFromNamespace = true;

    private static boolean innovatorBPMN;

    private static boolean processTailorBPMN;

    private static String importSource;

    private static boolean aliasForSimplifiedComponentDiagram = false;
    
    /*
     * Resets the caches and records the build time.
     */
    public static void init(){
        reset();
        buildTime = new Date().getTime();
    }

    public static void reset() {
    	ch.e2e.util.StringTools.clearHashes();
        createdWrapper.clear();
    }

    public static boolean isTraceEnabled() {
    	return true;
    }

	public static int getTraceState(){
		return 1;
	}

    public static boolean executeStatemachineManual() {
        return statemachineManual && isTraceEnabled();
    }

    public static String getBridgeBaseFileName() {
        return UmlDocumentFactory.getGlobalBridgeBaseFileName();
    }

    public static String getBridgeProfileFileName() {
        return UmlDocumentFactory.getGlobalBridgeProfileFileName();
    }

    public static boolean isOptimizeJavaScript() {
    	return Boolean.valueOf(CompilerConstants.getProjectValue("optimize.java.script")).booleanValue();
    }

    public static boolean wrapperNeedsCreate(String wrapperName) {
    	boolean result = false;
    	if (!createdWrapper.contains(wrapperName)) {
    		result = true;
    		createdWrapper.add(wrapperName);
    	}
    	return result;
    }

    /**
     * Returns the override state.
     *
     * @return
     */
    public static String getOverride(){
    	String override = System.getProperty("ch.e2e.builder.compiler.override");
    	return (override == null ? "TRUE" : override.toUpperCase());
    }

    public static String getOverrideFilename(){
    	return "override";
    }

    public static String getTemplatesURL(){
    	return System.getProperty("ch.e2e.builder.compiler.templates.url");
    	}

    public static String getProfilesURL(){
    	return System.getProperty("ch.e2e.builder.compiler.profiles.url");
    	}

    public static String getModelLibrariesURL(){
    	return System.getProperty("ch.e2e.builder.compiler.model.libraries.url");
    	}

    /**
     * Returns the developmentState.
     *
     * @return
     */
    public static String getDevelopment(){
    	return String.valueOf(Boolean.getBoolean("ch.e2e.builder.development")).toUpperCase();
    }

    /**
     * Sets the current document.
     */
    public static void setCurrentXmiFile(UmlDocument currentUmlDocument){
    	XSLTInput.currentUmlDocument = currentUmlDocument;
    }

    private static Map<String, UmlDocument> umlDocumentMap = new HashMap<String, UmlDocument>();

    public static UmlDocument getCurrentXmiFile(final String taskId) {
        if (taskId == null) {
            return currentUmlDocument;
        }
        final UmlDocument document = umlDocumentMap.get(taskId);
        return (document != null ? document : currentUmlDocument);
    }

    public static void setCurrentXmiFile(UmlDocument currentUmlDocument, final String taskId) {
        umlDocumentMap.put(taskId, currentUmlDocument);
    }

    public static void removeCurentXmiFile(final String taskId) {
        umlDocumentMap.remove(taskId);
    }

    /**
     * Returns the id of the currentXmiFile. Returns "noumldocument" if no
     * file is current.
     *
     * @return
     */
    public static String getCurrentXmiFileID(final String taskId) {
        return (getCurrentXmiFile(taskId) == null ? "noumldocument" : getCurrentXmiFile(taskId).getUniqueId());
    }

    public static String getCurrentXmiFileID(){
        return getCurrentXmiFileID(null);
    }

	/**
	 * Returns the filename of the xmi file (without path or file extension) to
	 * which the current xmi file belongs. Returns "noumldocument" if no
	 * file is current.
	 *
	 * @return
	 */
	public static String getCurrentXmiFileName(final String taskId) {
		return (getCurrentXmiFile(taskId) == null ? "noumldocument"
						: CompilerConstants.getFilenameWithoutDocumentExtension(getCurrentXmiFile(taskId)
								.getOriginalFile().getName()));
	}

    public static String getCurrentXmiFileName(){
        return getCurrentXmiFileName(null);
    }

    /**
     * Returns the filename of the svg file (without path) for the given
     * diagram. Checks the stored svg file information in
     * /svg/.diagrams.info. Returns an empty string if none is found.
     */
    public static String getSVGDiagramFilename(String xmiId, final String taskId) {
        String result = null;
		if (getCurrentXmiFile(taskId) != null) {
			File resourcesHome = getCurrentXmiFile(taskId).getSettings()
					.getResourceFolder();
			resourcesHome = new File(resourcesHome, getCurrentXmiFile(taskId)
					.getOriginalFile().getName());
			resourcesHome = new File(resourcesHome, "htdocs/svg");
        	File file = new File(resourcesHome, ".diagrams.info");
            if (file.exists()) {
            	try {
                    Document bpmnDiagramsDocument = DomUtilities.parse(file, false, false);
                    NodeList bpmnDiagrams = bpmnDiagramsDocument.getElementsByTagName("Diagram");
                    int length = bpmnDiagrams.getLength();
            		for (int i = 0; i < length && result == null; i++) {
            			Element diagram = (Element)bpmnDiagrams.item(i);
            			if (diagram.getAttribute("id").equals(xmiId)) {
            				result = diagram.getAttribute("filename");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
        		}
        	}
        }
        result = (result == null ? "" : result);
        return result;
    }

    public static String getSVGDiagramFilename(String xmiId) {
        return getSVGDiagramFilename(xmiId, null);
    }

    /**
     * Returns the java package symbol of the XmiFile, generated from
     * the filename of the XmiFile. Returns "noumldocument"
     * if there is no current XmiFile.
     *
     * @return
     */
    public static String getDocumentJavaPackage(final String taskId){
        String result;
		if (getCurrentXmiFile(taskId) == null) {
			result = "noumldocument";
		} else {
			String name = CompilerConstants.getFilenameWithoutDocumentExtension(getCurrentXmiFile(taskId)
					.getOriginalFile().getName()).toLowerCase();
            StringBuffer packageName = new StringBuffer();
            if (Character.isJavaIdentifierStart(name.charAt(0))) {
                packageName.append(name.charAt(0));
            }
            int length = name.length();
            for (int i = 1; i < length; i++) {
            	if (Character.isJavaIdentifierPart(name.charAt(i)) ) {
                    packageName.append(name.charAt(i));
                }
            }
            result = packageName.toString();
        }
        return result;
    }

    public static String getDocumentJavaPackage(){
        return getDocumentJavaPackage(null);
    }

    /**
     * Returns the language part of the default locale.
     *
     * @return
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns the region part (country) of the default locale.
     *
     * @return
     */
    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }
    
    public static String getExistingXmi(){
        return (System.getProperty("ch.e2e.compiler.document.import.statemachine.xmifile") == null ? "" : System.getProperty("ch.e2e.compiler.document.import.statemachine.xmifile"));
    }
    
    public static String getWsdlImportSource() {
    	return wsdlImportSource == null ? "" : wsdlImportSource;
    }
    
    private static void setWsdlImportSource(String wsdlImportSource) {
    	XSLTInput.wsdlImportSource = wsdlImportSource;
    }

	public static String getImportSource() {
		return importSource == null ? "" : importSource;
	}

	public static void setImportSource(String importSource) {
		XSLTInput.importSource = importSource;
		setWsdlImportSource(importSource);
	}

    /**
     *
     * Returns a hashcode for the specified string and caches it.
     *
     * @param stringToHash
     * @return
     */
    public static String getHashCode(String stringToHash) {
    	return ch.e2e.util.StringTools.getHashCodeAndCache(stringToHash);
    }

	/**
	 * Returns the system dependent new line character.
	 * 
	 * @return System dependent new line character.
	 */
    public static String getNewLine(){
    	return System.getProperty("line.separator");
    }
    
    public static GroundedValue getCompilerInformation(XPathContext context){
    	Document infoDoc = ch.e2e.dom.DomUtilities.newDocument("CompilerInformation");

    	Element buildTime = infoDoc.createElement("BuildTime");
    	Text time = infoDoc.createTextNode(buildTimeFormat.format(XSLTInput.buildTime));
    	buildTime.appendChild(time);
    	buildTime.setAttribute("millis", String.valueOf(XSLTInput.buildTime));
    	infoDoc.getDocumentElement().appendChild(buildTime);

    	Element compiler = infoDoc.createElement("Compiler");
    	String version = new ch.e2e.builder.compiler.Properties().getProperty("version");
    	compiler.setAttribute("version", (version == null ? "" : version));
    	infoDoc.getDocumentElement().appendChild(compiler);

    	String installerVersion = System.getProperty("ch.e2e.builder.version");
    	if (installerVersion != null) {
	    	Element builder = infoDoc.createElement("Builder");
	    	builder.setAttribute("version", installerVersion);
	    	String runtimeVersion = System.getProperty("ch.e2e.builder.runtime.version");
	    	builder.setAttribute("runtime", runtimeVersion);
	    	infoDoc.getDocumentElement().appendChild(builder);
    	}

    	GroundedValue result = createValue(infoDoc, context);

    	return result;
    }
    
    public static String getMagicDrawVersion () {
        return (System.getProperty("ch.e2e.builder.magicdraw.import.version") == null ? "" : System.getProperty("ch.e2e.builder.magicdraw.import.version"));
    }

	/**
	 * Returns the path of the web-content of a xmiFile, *including*
	 * "htdocs". It uses the development path system property first, the
	 * working folder of the current document second and the temporary
	 * directory otherwise.
	 * 
	 * @return Path to the HTML-web-content.
	 */
    public static String getUIPath(final String taskId) {
        String uipath = System.getProperty("ch.e2e.builder.compiler.ui.development.path");
        String result;
        if (uipath == null) {
            result = (getCurrentXmiFile(taskId) == null ? null
                    : new File(getCurrentXmiFile(taskId).getDocumentWorkingFolder(), "htdocs/").getAbsolutePath());
        } else {
            result = uipath;
        }
        return (result == null ? new File(System.getProperty("java.io.tmpdir"), "/e2e/htdocs").getAbsolutePath() : result);
    }

    public static String getUIPath() {
        return getUIPath(null);
    }

    /**
     * Creates a GroundedValue from a DOM document.
     */
    private static GroundedValue createValue(Document xmlElement, XPathContext context) {
        if (xmlElement == null){
        	return EmptySequence.getInstance();
        }

    	newPipelineConfiguration(context);
        final StringWriter writer = new StringWriter();
        try {
            DomUtilities.serialize(writer, xmlElement, false, XSLTInput.class.getClassLoader());
            InputSource source = new InputSource(new StringReader(writer.toString()));
            NodeInfo doc = Configuration.getConfiguration(context).buildDocumentTree(new SAXSource(source)).getRootNode();
            return new SequenceExtent(
                doc.iterateAxis(Axis.CHILD.getAxisNumber(), AnyNodeTest.getInstance())
            );
        } catch (final TransformerException e) {
            logger.severe("Caught a " + e.getClass().getName() +
                             ": " + e.getMessage());
            logger.throwing(XSLTInput.class.getName(), "", e);
            return EmptySequence.getInstance();
        }
    }


    /**
     * Creates the Expression Abstract Language Tree from a string. If an
     * error occurs, the Method tries to send an error-message and returns null.
     * @param expression : The string (Expression Abstract Language) that should be
     * converted into an EAL-Tree.
     * @param coordinate : The UML-coordinate, needed for displaying errors.
     * @param messageUri : The Resource-String, needed for displaying errors.
     * @return The EAL tree as a GroundedValue.
     */
    public static GroundedValue createEALTree(XPathContext context, String expression, String coordinate, String messageUri, final String taskId) {
        //reset element - id
        XSLTInput.resetEalTreeElementId();

        InputStreamReader reader;
        try {
            reader = new InputStreamReader(new ByteArrayInputStream(expression.getBytes(CHARSET_NAME)), CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
        	// encoding missing and it is very nasty to handle it here !
            throw new RuntimeException(e);
        }

        GroundedValue result = null;
        try {
            EALParser parserTree = new EALParser(reader);
            EALNode le = parserTree.EALScript();
            TinyBuilder builder = createBuilder(context);
            builder.setLineNumbering(false);
            builder.startDocument(0);
            traverseEALTree(context, builder, le);
            builder.endDocument();
            NodeInfo doc = builder.getCurrentRoot();
            result = new SequenceExtent(
                    doc.iterateAxis(Axis.CHILD.getAxisNumber(), AnyNodeTest.getInstance())
                );
        } catch (Throwable e) {
            String par = expression.replace(';', ' '); //(Expression Abstract Language)
            par += ";" + String.valueOf(e.getMessage()).replace('\n', ' ');
            XSLTOutput.sendMessage("JVXSEALP01", "error", coordinate, messageUri, par, taskId);
        }

        try {
        	reader.close();
        } catch (IOException e) {}

        return result;
    }

    /**
     * Creates an XML representation from a EAL Tree.
     *
     * @param context
     * @param builder
     * @param current
     *            The currently traversed node
     *
     * @throws TransformerException
     *             If an event can't been send.
     */
    private static void traverseEALTree(XPathContext context, TinyBuilder builder, EALNode current) throws TransformerException {
        if (current != null) {
            String node = current.toString();
            startElement(context, builder, node);
            String attributeValue = current.getValue();
            if(attributeValue != null) {
            	addAttribute(context, builder, "value", attributeValue);
            }
            addAttribute(context, builder, "startLine", current.getStartLine() + "");
            addAttribute(context, builder, "start", current.getStart() + "");
            for (int i = 0; i < current.jjtGetNumChildren(); i++) {
            	EALNode child = (EALNode)current.jjtGetChild(i);
                if (child != null) {
                    traverseEALTree(context, builder, child);
                }
            }
            builder.endElement();
        }
    }

    /**
     * Calls tokenize of the Java wrapper of StringTokenizer with returnDelims
     * set to <code>false</code>.
     */
    public static GroundedValue tokenize(XPathContext context, String string, String delim) {
        return tokenize(context, string, delim, false);
    }

    /**
     * Splits the string into tokens through a tokenizer.
     *
     * @param string
     * @param delims
     * @param returnDelims
     */
    public static GroundedValue tokenize(XPathContext context, String string, String delims, boolean returnDelims) {
        try {
            TinyBuilder builder = createBuilder(context);
            builder.startDocument(0);
        	StringTokenizer st = new StringTokenizer(string, delims, returnDelims);
            while(st.hasMoreTokens()) {
                String str = st.nextToken();
                startElement(context, builder, "token");
                builder.characters(str, ExplicitLocation.UNKNOWN_LOCATION, 0);
                builder.endElement();
            }
            builder.endDocument();
            NodeInfo doc = builder.getCurrentRoot();
            return new SequenceExtent(
                    doc.iterateAxis(Axis.CHILD.getAxisNumber(), AnyNodeTest.getInstance())
                );

        } catch( final Exception e ) {
            logger.severe("Caught a " + e.getClass().getName() +
                             ": " + e.getMessage());
            logger.throwing(XSLTInput.class.getName(), "tokenize", e);
            return null;
        }
    }

    /**
     * Wrapper for {@link ch.e2e.util.StringTools#replaceAll}.
     *
     * @param data
     * @param search
     * @param replace
     */
    public static String replaceSubstring(String data, String search, String replace){
    	return ch.e2e.util.StringTools.replaceAll(data, search, replace, false);
    }

    /**
     * Removes one level of beginQuote and one level of endQuote from text.
     * Works also for balanced quotes. Unbalanced quotes produce an error
     * message and the text is returned unchanged.
     *
     * Examples:
     * "" => ""
     * "\"\"abc\"\"" => "\"abc\""
     *
     * Otherwise (counts or types of quotes do not match):<br>
     *  text = "01node" beginQuote = "0" endQuote = "2"    =>  ERROR
     *  text = "01node2" beginQuote = "1" endQuote = "2"    =>  ERROR
     *  text = "01node02" beginQuote = "0" endQuote = "0"    =>  OK
     *
     * @param text
     * @param beginQuote
     * @param endQuote
     * @param coordinate
     * @param messageURI
     */
    public static String removeQuotes(String text, String beginQuote, String endQuote, String coordinate, String messageURI) {
    	if (text == null) {
    		XSLTOutput.sendMessage("JVXSREMQ01", "error", coordinate, messageURI);
    		return text;
    	}

    	if (beginQuote == null || beginQuote.length() == 0) {
    		XSLTOutput.sendMessage("JVXSREMQ02", "error", coordinate, messageURI);
    		return text;
    	}

    	if (endQuote == null || endQuote.length() == 0) {
    		XSLTOutput.sendMessage("JVXSREMQ03", "error", coordinate, messageURI);
    		return text;
    	}

    	int beginCount = 0;
    	int endCount = 0;
    	for (int i = 0; i < text.length(); i++) {
    		if (text.charAt(i) == beginQuote.charAt(0)) {
    			beginCount++;
    		}
    		if (text.charAt(i) == endQuote.charAt(0)) {
    			endCount++;
    		}
    	}
    	if (beginCount != endCount || (beginQuote.charAt(0) == endQuote.charAt(0) && beginCount % 2 != 0)) {
    		XSLTOutput.sendMessage("JVXSREMQ04", "error", coordinate, beginQuote + ";" + endQuote + ";" + messageURI);
    		return text;
    	}

    	if (text.startsWith(beginQuote) && text.endsWith(endQuote) && text.length() >= 2) {
    		return text.substring(1, text.length() - 1);
    	} else if (text.startsWith(beginQuote)) {
    		XSLTOutput.sendMessage("JVXSREMQ05", "error", coordinate, endQuote + ";" + messageURI);
    		return text;
    	} else if (text.endsWith(endQuote)) {
    		XSLTOutput.sendMessage("JVXSREMQ06", "error", coordinate, beginQuote + ";" + messageURI);
    		return text;
    	}
    	return text;
    }

	/**
	 * Returns the square root of a value.
	 * 
	 * @param value
	 * @return Square root of a value.
	 */
    public static double sqrt(double value){
    	return Math.sqrt(value);
    }

    public static String getImageUrl(String image) {
        URL url = XSLTInput.class.getClassLoader().getResource(image);
        String imageUrl = url.toString();
        return imageUrl;
    }

    public static void resetEalTreeElementId(){
    	ealTreeElementId = 0;
    }

    public static int generateEalTreeElementId(){
    	return ealTreeElementId++;
    }

    public static void setTargetFromNamespace(boolean targetFromNamespace) {
    	XSLTInput.targetFromNamespace = targetFromNamespace;
    }
    
    public static void setAliasForSimplifiedComponentDiagram(boolean aliasForSimplifiedComponentDiagram) {
    	XSLTInput.aliasForSimplifiedComponentDiagram = aliasForSimplifiedComponentDiagram;
    }
    
    public static boolean isAliasForSimplifiedComponentDiagram() {
    	return aliasForSimplifiedComponentDiagram;
    }
    
    
    private static Properties profilesStereotypeXmiIds = new Properties(XSLTInput.class.getResourceAsStream("profilesStereotypeXmiIds.properties"));
    public static String getProfilesStereotypeXmiId(String stereotypeName) {
        if (stereotypeName == null){
            return null;
        }
        return profilesStereotypeXmiIds.getProperty(stereotypeName);
    }
    
    
    private static Properties UIPrototypingProfileStereotypeXmiIds = new Properties(XSLTInput.class.getResourceAsStream("UI_Prototyping_profile.properties"));
    public static String getUIPrototypingProfileStereotypeXmiId(String stereotypeName) {
        if (stereotypeName == null){
            return null;
        }
        return UIPrototypingProfileStereotypeXmiIds.getProperty(stereotypeName);
    }
        
    
    private static Properties BPMN2ProfileStereotypeXmiIds = new Properties(XSLTInput.class.getResourceAsStream("BPMN2_Profile.properties"));
    public static String getBPMN2ProfileStereotypeXmiId(String stereotypeName) {
        if (stereotypeName == null){
            return null;
        }
        return BPMN2ProfileStereotypeXmiIds.getProperty(stereotypeName);
    }

    public static String relativizePaths(String from, String to) {
    	return FileUtilities.getRelativePath(new File(to), new File(from));
    }
    
}
