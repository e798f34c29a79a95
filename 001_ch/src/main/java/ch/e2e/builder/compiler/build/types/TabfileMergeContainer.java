/*
 * Collects table elements from configuration documents and imported library jars into XmlTabfile
 * objects, keyed by target, then writes them all as one zip at this container's own file path.
 * Configuration tables come in through appendTables. Library content comes in through
 * appendLibrary (entries under templates/, tabfiles/ and documentation/) and appendLibraryVersion
 * (the revisions tab only). Both paths go through getTabfile, which creates or reuses the tabfile
 * for a target, so printTabfiles must run after every append. The library flag shapes keys and
 * output paths at each step, and problems are reported to one lazily created error handler whose
 * fatal errors stop further writing.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.types.substitutions.TemplatedFile;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.builder.compiler.error.DefaultCompilerError;
import ch.e2e.builder.compiler.error.DefaultCompilerWarning;
import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This file contains code to merge tabfiles to the module tab file. The source for these files may be configuration tables or
 * imported libraries. The merged tabfiles are written as a zip file.
 *
 */
public class TabfileMergeContainer extends TabfileContainer {

	public static final long serialVersionUID = 1L;
        
    /**
     * Revisions tab
     */
    private static final String REVISIONS_TABFILE = "tabfiles/revisions.tab";

    /**
     * Map with tabfiles.
     */
    protected HashMap<String, XmlTabfile> tabfilesMap = new HashMap<String, XmlTabfile>();

    /**
     * Flag if the module which this merge belongs to is a library.
     */
    private boolean library;

    /**
     * Error handler
     */
    private AbstractErrorHandler errorHandler;

    /**
     * Constructor. The tab file is not written until the caller invokes the <code>printTabfiles</code> method.
     *
     * @param tabFile the target <code>File</code>
     * @param isLibrary value of the <code>library</code> flag
     */
    public TabfileMergeContainer(File tabFile, boolean isLibrary) {
        super(tabFile);
        library = isLibrary;
    }

    /**
     * Get error handler
     *
     * @return the error handler
     */
    public AbstractErrorHandler getErrorHandler() {
        // Created on first use as an anonymous subclass with no overrides; later calls return the
        // same instance, so errors from every method and from merged tabfiles accumulate in one
        // place.
        if (errorHandler == null) {
            errorHandler = new AbstractErrorHandler() {
            };
        }
        return errorHandler;
    }

    /**
     * Merge a configuration
     *
     * @param tableDoc a <code>Document</code> value
     * @param configurationElement a <code>Element</code> value
     * @param parent a <code>CompilableObject</code> value
     */
    public void appendTables(Document tableDoc, Element configurationElement, CompilableObject parent) {
        // Only direct children of the document element are tables; the instanceof check below
        // skips text and comment nodes such as whitespace between elements.
        NodeList tableList = tableDoc.getDocumentElement().getChildNodes();
        if (tableList != null) {
            int length = tableList.getLength();
            for (int j = 0; j < length; j++) {
                if (tableList.item(j) instanceof Element) {
                    Element tableElement = (Element) tableList.item(j);
                    String name = tableElement.getAttribute("name");
                    // DOM getAttribute returns an empty string for a missing attribute, so an
                    // absent name attribute lands here.
                    if (name.length() == 0) {
                        // Boolean.getBoolean reads a system property and is true only when it
                        // equals "true"; then the build aborts, otherwise the table is skipped
                        // with a warning.
                        if (Boolean.getBoolean("ch.e2e.builder.development")) {
                            throw new BuildException(getClass().getSimpleName() + ": Target tabfile not specified for table element '" + tableElement.getNodeName() + "'.");
                        } else {
                            HashMap<String, String> parameterMap = new HashMap<String, String>();
                            parameterMap.put("name", tableElement.getNodeName());
                            DefaultCompilerWarning warning = new DefaultCompilerWarning("warning.merging.tabfiles.unknown.target", parameterMap);
                            getErrorHandler().warning(warning);
                        }
                    } else {
                        // An empty filename attribute makes getTabfile look the tabfile up by the
                        // target name instead.
                        XmlTabfile xmlTabfile = getTabfile(name, tableElement.getAttribute("filename"), tableElement.getNodeName());
                        // Null library marks the table as coming from configuration rather than
                        // from an imported library.
                        xmlTabfile.appendTable(tableElement, configurationElement, parent, null);
                    }
                }
            }
        }
    }

    /**
     * Parses one jar entry and passes it on to appendLibraryDocument. BuildException is unchecked
     * (appendTables throws it without declaring it), so any failure here, including a
     * BuildException, is logged and rewrapped with the library and entry name.
     */
    private void appendLibraryEntry(ZipFile jarfile, ZipEntry tabFileEntry, Element configurationElement, CompilableObject parent, LibraryService library) {
        try {
            Document tabFileRDocument = DomUtilities.parse(jarfile.getInputStream(tabFileEntry), false, false, false);
            appendLibraryDocument(tabFileEntry.getName(), tabFileRDocument, configurationElement, parent, library);
        } catch (Exception e) {
            Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            Logging.logger.throwing(getClass().getName(), "", e);
            throw new BuildException("Exception merging tabfiles from module '" + library + "' and tabfile '" + tabFileEntry.getName() + "'.", e);
        }
    }
    
    /**
     * Append a library
     *
     * @param library a <code>LibraryService</code> value
     * @param configurationElement a <code>Element</code> value
     * @param parent a <code>CompilableObject</code> value
     * @exception BuildException if an error occurs
     */
    public void appendLibrary(LibraryService library, Element configurationElement, CompilableObject parent)
	throws BuildException
    {
        // A missing jar is reported as an error instead of being thrown; the method returns
        // normally with nothing merged.
        if (!library.getRepository().exists()) {
            HashMap<String, String> parameterMap = new HashMap<String, String>();
            parameterMap.put("library.name", library.getName());
            DefaultCompilerError error = new DefaultCompilerError("error.merging.tabfiles.imported.library.not.found", parameterMap);
            getErrorHandler().error(error);
        } else {
            // try-with-resources closes the jar even when an entry fails part way through.
            try (ZipFile jarfile = new ZipFile(library.getRepository());)
            {
                Enumeration<? extends ZipEntry> tabFileEntries = jarfile.entries();
                while (tabFileEntries.hasMoreElements()) {
                    ZipEntry tabFileEntry = tabFileEntries.nextElement();
                    if (!tabFileEntry.isDirectory()) {
                        // Only entries under these three top-level folders are merged;
                        // appendLibraryDocument strips the same prefixes to form the target.
                        if (tabFileEntry.getName().startsWith("templates/") || tabFileEntry.getName().startsWith("tabfiles/") || tabFileEntry.getName().startsWith("documentation/")) {
                            appendLibraryEntry(jarfile, tabFileEntry, configurationElement, parent, library);
                        }
                    }
                }
            } catch (BuildException e) {
                // Rethrown unchanged so the entry-specific message built in appendLibraryEntry is
                // kept; other exceptions, such as failing to open the zip, get a library-level
                // message.
                throw e;
            } catch (Exception e) {
                Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
                Logging.logger.throwing(getClass().getName(), "", e);
                throw new BuildException("Exception merging tabfiles from module '" + library + "'.", e);
            }
        }
    }

    /**
     * Append a version
     *
     * @param library a <code>LibraryService</code> value
     * @param configurationElement a <code>Element</code> value
     * @param parent a <code>CompilableObject</code> value
     * @exception BuildException if an error occurs
     */
    public void appendLibraryVersion(LibraryService library, Element configurationElement, CompilableObject parent)
    {
        if (!library.getRepository().exists()) {
            HashMap<String, String> parameterMap = new HashMap<String, String>();
            parameterMap.put("library.name", library.getName());
            DefaultCompilerError error = new DefaultCompilerError("error.merging.tabfiles.imported.library.not.found", parameterMap);
            getErrorHandler().error(error);
        } else {
            try (ZipFile jarfile = new ZipFile(library.getRepository());)
            {
                // Only the revisions entry is read; after prefix and extension stripping its
                // target is "revisions", the key checkLibraryVersions looks for.
                ZipEntry tabFileEntry = jarfile.getEntry(REVISIONS_TABFILE);
                appendLibraryEntry(jarfile, tabFileEntry, configurationElement, parent, library);
            } catch (BuildException e) {
                throw e;
            } catch (Exception e) {
                Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
                Logging.logger.throwing(getClass().getName(), "", e);
                throw new BuildException("Exception merging tabfiles from module '" + library + "'.", e);
            }
        }
    }
    
    /**
     * Print out the tabfile data
     *
     * @param indent flag to indent the serialized tabfiles
     * @exception Exception if an error occurs
     */
    public void printTabfiles(boolean indent) throws Exception {
        // retrieve the substitutions
        SubstitutionsTabfile substitutionsTabfile = (SubstitutionsTabfile) tabfilesMap.get("substitutions");

        // Every tabfile is post-processed before anything is written. substitutionsTabfile is null
        // when no table targeted "substitutions".
        doMergePostProcess(substitutionsTabfile);

        // ensure a tab file was created, and write the tabfile
        if (tabfilesMap.size() > 0) {
            // The container itself is the target File, so its parent directory is created before
            // opening the stream.
            if (!getParentFile().exists()) {
                getParentFile().mkdirs();
            }

            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(this);
                writeTabfiles(substitutionsTabfile, fos, indent);
            } finally {
                // Flush and close failures are swallowed so they cannot replace an exception
                // thrown by writeTabfiles.
                try {
                    if (fos != null) {
                        fos.flush();
                    }
                } catch (IOException e) {
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns true when no revisions tabfile was merged; otherwise runs the checker on its
     * document, copies the checker's errors into this container's handler, and returns the
     * checker's verdict.
     */
    public boolean checkLibraryVersions() throws XPathExpressionException {
        XmlTabfile xmlTabfile = tabfilesMap.get("revisions");
        if (xmlTabfile == null) {
            return true;
        } else {
            LibraryVersionChecker libraryVersionChecker = new LibraryVersionChecker(xmlTabfile.getTabfileDocument());
            boolean OK = libraryVersionChecker.doCheck();
            libraryVersionChecker.getErrorHandler().addTo(getErrorHandler());
            return OK;
        }

    }

    /**
     * Returns one shared tabfile per key, creating it on first request, so tables from several
     * sources with the same target append to the same object.
     */
    public XmlTabfile getTabfile(String target, String filename, String rootElement) {

        // Backslashes become slashes, so a target written either way maps to the same class name
        // and key.
        target = target.replace('\\', '/');
        // This first lookup uses the raw filename or target, but entries are stored under
        // getKey(library); when the two differ, the lookup misses and the containsKey check below
        // finds the existing instance.
        XmlTabfile xmlTabfile = tabfilesMap.get(filename.length() == 0 ? target : filename);

        if (xmlTabfile == null) {
            // look for a specialized tabfile class, fall back to the generic one
            String tabfileName = CompilerConstants.createClassName(target);
            // The specialised class is looked up in this package; for example, a target that
            // CompilerConstants.createClassName turns into "Wsdl" resolves to WsdlTabfile.
            String classname = getClass().getPackage().getName() + '.' + tabfileName + "Tabfile";
            try {
                // Any failure here falls back to the generic XmlTabfile: a missing class, no
                // (String, String, String) constructor, or a throwing constructor.
                Class clazz = Class.forName(classname);
                Constructor constructor = clazz.getConstructor(String.class, String.class, String.class);
                xmlTabfile = (XmlTabfile) constructor.newInstance(rootElement, target, filename);
                xmlTabfile.setOriginalName(target);
            } catch (Exception e) {
                xmlTabfile = new XmlTabfile(rootElement, target, filename);
            }
            // The key depends on the library flag. If another instance already holds the key, that
            // one is used and the freshly built one is dropped.
            String key = xmlTabfile.getKey(library);
            if (tabfilesMap.containsKey(key)) {
                xmlTabfile = tabfilesMap.get(key);
            } else {
                tabfilesMap.put(key, xmlTabfile);
            }
        }

        return xmlTabfile;
    }


    /**
     * Append a library document
     *
     * @param name a Library name (or a jar entry).
     * @param document a <code>Document</code> value
     * @param configurationElement a <code>Element</code> value
     * @param library The library.
     */
    private void appendLibraryDocument(String name, Document document, Element configurationElement, CompilableObject parent, LibraryService library) {

        // calculate the target
        if (name.startsWith("templates/")) {
            // Worked example: "tabfiles/modules.tab" becomes "modules.tab" here and "modules"
            // after the extension is cut; "templates/wsdl/x.wsdl" becomes "wsdl/x".
            name = name.substring("templates/".length());
        } else if (name.startsWith("tabfiles/")) {
            name = name.substring("tabfiles/".length());
        } else if (name.startsWith("documentation/")) {
            name = name.substring("documentation/".length());
        }

        if (name != null) {
            // Cuts from the last dot; a name without a dot makes substring throw, which
            // appendLibraryEntry wraps in a BuildException.
            name = name.substring(0, name.lastIndexOf('.'));
            Element topElement = document.getDocumentElement();
            // When multiTabfileDocument is true (default false), every descendant element named by
            // rootElementName becomes a separate table under the same target; getElementsByTagName
            // searches the whole subtree, not just the direct children.
            if (DomUtilities.getBoolean(topElement, "multiTabfileDocument", false)) {
                    String rootName = topElement.getAttribute("rootElementName");
                    NodeList children = topElement.getElementsByTagName(rootName);
                    int len = children.getLength();
                    for (int i = 0; i < len; i++) {
                        addTabfileTable(name, (Element) children.item(i), configurationElement, parent, library);
                    }
            } else {
                // Otherwise the whole document element is one table.
                addTabfileTable(name, topElement, configurationElement, parent, library);
            }
        }
    }

    private void addTabfileTable(String name, Element element, Element configurationElement, CompilableObject parent, LibraryService library) {
        // The element's tag name becomes the root element name if a new tabfile has to be created;
        // the filename attribute, when present, chooses the lookup key.
        String rootElement = element.getNodeName();
        XmlTabfile xmlTabfile = getTabfile(name, element.getAttribute("filename"), rootElement);
        xmlTabfile.appendTable(element, configurationElement, parent, library);
    }

    /**
     * Write tabfiles
     *
     * @param substitutionsTabfile a <code>SubstitutionsTabfile</code> value
     * @param fos a <code>FileOutputStream</code> value
     * @param indent flag to indent the serialized tabfiles
     * @exception IOException if an error occurs
     */
    private void writeTabfiles(SubstitutionsTabfile substitutionsTabfile, FileOutputStream fos, boolean indent) throws IOException {
        // retrieve objects from the maps
        Map<String, TemplatedFile> templatesMap = substitutionsTabfile == null ? new HashMap<String, TemplatedFile>() : substitutionsTabfile.getTemplates();

        // These three are taken out of the map so the loop below does not write them; they are
        // written afterwards at fixed or derived paths. After this call the map no longer holds
        // them.
        tabfilesMap.remove("substitutions");		// exclude from files to serialize
        XmlTabfile modulesTabfile = tabfilesMap.remove("modules");
        XmlTabfile featuresTabfile = tabfilesMap.remove("features");

        // Closing this stream at the end also closes the file stream it wraps.
        ZipOutputStream zipfileOut = new ZipOutputStream(fos);
        // iterate over the tabfiles
        Iterator<String> iterator = tabfilesMap.keySet().iterator();
        // Shared by every checkDirectory call so each directory entry is written to the zip only
        // once.
        ArrayList<String> dirEntries = new ArrayList<String>();

        // First prepare the tabfiles and templates directories to be first in the zip file.
        checkDirectory("tabfiles/", dirEntries, zipfileOut);
        // Writing these two directory entries before any file puts them first in the zip.
        checkDirectory("templates/", dirEntries, zipfileOut);

        try {
            // Stops at the first fatal error; the remaining tabfiles, and the fixed files after
            // the loop, are not written.
            while (iterator.hasNext() && !getErrorHandler().hasFatalErrors()) {
                String name = iterator.next();
                XmlTabfile xmlTabfile = tabfilesMap.get(name);
                String fullName = xmlTabfile.getFullName(library);
                checkDirectory(fullName, dirEntries, zipfileOut);
                // The templates map uses the same keys as tabfilesMap. When a template exists,
                // fullName is replaced, so the tabfile is written at its template path instead of
                // its normal path.
                TemplatedFile templatedFile = templatesMap.get(name);
                if (templatedFile != null) {
                    // Need to write the template.
                    fullName = xmlTabfile.getFullTemplateName(library);
                    checkDirectory(fullName, dirEntries, zipfileOut);
                }
                // Gathers the runtime features of every tabfile written in the loop into the
                // features tabfile, which is therefore written last.
                featuresTabfile.getRuntimeFeatures().addAll(xmlTabfile.getRuntimeFeatures());
                writeTabfile(xmlTabfile, fullName, zipfileOut, indent);
            }
            if (!getErrorHandler().hasFatalErrors()) {
                if (library) {
                    writeTabfile(substitutionsTabfile, "tabfiles/substitutions.tab", zipfileOut, indent);
                    writeTabfile(modulesTabfile, "tabfiles/modules.tab", zipfileOut, indent);
                } else {
                    writeTabfile(substitutionsTabfile, "substitutions.xml", zipfileOut, indent);
                    writeTabfile(modulesTabfile, "modules.xml", zipfileOut, indent);
                }
            }

            if (!getErrorHandler().hasFatalErrors()) {
                writeTabfile(featuresTabfile, featuresTabfile.getFullName(library), zipfileOut, indent);
            }

        } catch (Exception e) {
            Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            Logging.logger.throwing(getClass().getName(), "writeTabfiles", e);
            // Reported rather than thrown, so printTabfiles returns normally; callers see the
            // failure only through the error handler.
            getErrorHandler().error(e);
        } finally {
            // Closes any entry still open when an exception interrupted a write.
            zipfileOut.closeEntry();
        }

        zipfileOut.close();
    }

    /**
     * Takes the directory part up to and including the last slash. For example, "wsdl/a/b.wsdl"
     * gives "wsdl/a/", and addDirectory then writes "wsdl/" and "wsdl/a/" if they are not yet
     * listed. Names without a slash need no directory entry.
     */
    private void checkDirectory(String fullName, ArrayList<String> dirEntries, ZipOutputStream zipfileOut) throws IOException {
        int index = fullName.lastIndexOf('/');
        if (index != -1) {
            String directory = fullName.substring(0, index + 1);
            if (!dirEntries.contains(directory)) {
                TabfileTools.getInstance().addDirectory(directory, dirEntries, zipfileOut);
            }
        }
    }

    /**
     * Write a tabfile
     *
     * @param xmlTabfile a <code>XmlTabfile</code> value
     * @param fullName target name - the path within a zip or folder.
     * @param zipfileOut a <code>ZipOutputStream</code> value
     * @param indent flag to indent the serialized tabfile
     */
    private void writeTabfile(XmlTabfile xmlTabfile, String fullName, ZipOutputStream zipfileOut, boolean indent) {
        // A null tabfile, or one with no document (for example when no modules table was merged),
        // is skipped without any message.
        if (xmlTabfile != null && xmlTabfile.getTabfileDocument() != null) {
            try {
                xmlTabfile.beforeSerialize(zipfileOut, fullName, library);
                // beforeSerialize may record fatal errors on the tabfile's own handler; serialize
                // is then skipped for that tabfile.
                if (!xmlTabfile.getErrorHandler().hasFatalErrors()) {
                    xmlTabfile.serialize(zipfileOut, indent, library);
                }
            } catch (Exception e) {
                Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
                Logging.logger.throwing(getClass().getName(), "writeTabfile", e);
                getErrorHandler().error(e);
            }
            // Copies the tabfile's errors into the container's handler after every write attempt,
            // so the fatal-error checks in writeTabfiles see them.
            xmlTabfile.getErrorHandler().addTo(getErrorHandler());
        }
    }

    private void doMergePostProcess(SubstitutionsTabfile substitutionsTabfile) throws XPathExpressionException {
        for (XmlTabfile xmlTabfile : tabfilesMap.values()) {
            // Each tabfile receives the same substitutions tabfile, possibly null, and the library
            // flag. WsdlTabfile, for instance, uses these to set its template's target and
            // template paths.
            xmlTabfile.doMergePostProcess(substitutionsTabfile, library);
        }
    }
}
