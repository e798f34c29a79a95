/*
 * Base for tasks that work on compilable objects taken from a UML document's descriptor. An object
 * can be set directly, or given by name together with a library flag and then looked up in the
 * descriptor. With neither set, the task covers every compilable object of the descriptor. Helpers
 * locate a deployment's configuration element in a descriptor file by XPath and write DOM
 * documents to files. After execution, the task's errors are copied into each covered object's
 * handler.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.tasks.control.CompileControl;
import ch.e2e.builder.compiler.build.types.Repository;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.Deployment;
import ch.e2e.builder.compiler.descriptor.Library;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public abstract class CompileConfigurationTask extends CompilerTask {

    CompilableObject compilableObject;
    String compilableObjectName;
    boolean isLibrary = false;

    protected CompileConfigurationTask(CompileControl... compileControls) {
        super(compileControls);
    }

    public void setLibrary(boolean isLibrary) {
        this.isLibrary = isLibrary;
    }

    public void setCompilableObjectName(String compilableObjectName) {
        this.compilableObjectName = compilableObjectName;
    }

    /**
     * A non-null object also overwrites the name and the library flag. Passing null clears only
     * the object, so an earlier name and flag still drive the lookup.
     */
    public void setCompilableObject(CompilableObject compilableObject) {
        this.compilableObject = compilableObject;
        if (compilableObject != null) {
            this.compilableObjectName = compilableObject.getName();
            this.isLibrary = compilableObject instanceof Library;
        }
    }

    private CompilableObject getCompilableObject() {
        // A directly set object wins. A name lookup needs a UML document that has a descriptor,
        // and isLibrary chooses which descriptor lookup is used.
        if (compilableObject != null) {
            return compilableObject;
        } else if (compilableObjectName != null && getUmlDocument() != null && getUmlDocument().hasDescriptor()) {
            if (isLibrary) {
                return getUmlDocument().getDescriptor().getLibrary(compilableObjectName);
            } else {
                return getUmlDocument().getDescriptor().getCompilableObject(compilableObjectName);
            }
        }
        return null;
    }

    public Set<CompilableObject> getCompilableObjects() {
        // With neither an object nor a name set, all objects are returned, or an empty set when
        // the descriptor is null. This path calls getUmlDocument without a null check.
        if (this.compilableObject == null && compilableObjectName == null) {
            return getUmlDocument().getDescriptor() != null ? getUmlDocument().getDescriptor().getCompilableObjects() : new HashSet<>();
        } else {
            Set<CompilableObject> result = new HashSet<>();
            // A name that cannot be resolved yields an empty set rather than an error.
            CompilableObject compilableObject = getCompilableObject();
            if (compilableObject != null) {
                result.add(compilableObject);
            }
            return result;
        }
    }

    protected Element getConfigurationElement(Deployment deployment, String configuration, File descriptorFolder) throws IOException, ParserConfigurationException, SAXException, XPathExpressionException {
        File descriptorFile = new File(descriptorFolder, deployment.getFilename());
        // The current file name is tried first; the old name is used only when that file is
        // missing.
        if (!descriptorFile.exists()) {
            descriptorFile = new File(descriptorFolder, deployment.getOldFilename());
        }

        Document descriptorDocument = DomUtilities.parse(descriptorFile, false, false);

        // Fall back to the backward-compatible name XPath if the current one finds nothing
        XPath xpath = DomUtilities.newXPath();
        // The XPath must select an element, since the first matching node is cast to Element. When
        // the current name XPath finds nothing, the backward name XPath is tried, and null results
        // if both miss.
        Element result = (Element) xpath.evaluate(deployment.getNameXPath(configuration), descriptorDocument.getDocumentElement(), XPathConstants.NODE);
        if (result == null) {
            result = (Element) xpath.evaluate(deployment.getBackwardNameXPath(configuration), descriptorDocument.getDocumentElement(), XPathConstants.NODE);
        }

        return result;
    }

    protected Repository getRepository(CompilableObject compilableObject) {
        return new Repository(compilableObject);
    }

    protected void printDocument(Document doc, File file) {
        // Parent folders are created first. Serialization failures are logged and swallowed, so
        // the caller is never told.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            DomUtilities.serialize(file, doc, true, this.getClass().getClassLoader());
        } catch (Exception ex) {
            Logging.logger.severe("Caught a " + ex.getClass().getName() + ": " + ex.getMessage());
            Logging.logger.throwing(getClass().getName(), ".printDocument", ex);
        }
    }

    @Override
    protected void propagateErrors() {
        super.propagateErrors();
        // After the superclass step, each covered object's handler receives this task's errors and
        // is then serialized.
        for (CompilableObject compilableObject : getCompilableObjects()) {
            getErrorHandler().addTo(compilableObject.getErrorHandler());
            compilableObject.getErrorHandler().serialize(false);
        }
    }    
}
