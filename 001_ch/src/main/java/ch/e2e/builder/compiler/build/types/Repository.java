/*
 * Answers whether a compilable object's deployments are up to date, and finds and parses the XML
 * files kept for each deployment. isUpToDate walks the deployments and compares modification times
 * against each deployment's target file. Through checkSources and the two checkFiles overloads,
 * the tabfile container, the deploy file, the jar, xar and XSLT files of Java services and the
 * per-deployment resources all take part. getDeployDocument and getAsynchronousTraceDocument parse
 * files named after a deployment, and the trace file is optional.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.Composite;
import ch.e2e.builder.compiler.descriptor.Deployment;
import ch.e2e.builder.compiler.descriptor.RepositoryResource;
import ch.e2e.builder.compiler.document.UmlDocumentCompilerSettings;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class Repository implements E2EBuilderDataType {

    /**
     * Every lookup goes through this object: its deployments, its UML document's working folder
     * and settings, and its lists of files to deploy.
     */
    private CompilableObject compilableObject;

    public Repository(CompilableObject configuration) {
        compilableObject = configuration;
    }

    public File getTabfileContainer(String deployment) {
        // The suffix depends on the object's kind, so a deployment named orders yields
        // orders.composite.tabfiles for a Composite and orders.library.tabfiles otherwise.
        return new File(compilableObject.getUmlDocument().getDocumentWorkingFolder(), deployment + (compilableObject instanceof Composite ? ".composite.tabfiles" : ".library.tabfiles"));
    }

    public File getTargetFile(Deployment deployment) {
        return deployment.getTargetFile();
    }

    @Override
    public boolean isUpToDate(CompilableObject configuration) {
        boolean result = true;
        // Stops at the first stale deployment; with no deployments the result stays true.
        Iterator<Deployment> deployments = compilableObject.getDeployments().iterator();
        while (deployments.hasNext() && result) {
            Deployment deployment = deployments.next();
            File targetFile = getTargetFile(deployment);
            result = targetFile.exists() && checkSources(targetFile, deployment);
        }
        return result;
    }

    /**
     * Returns a Document containing the .deploy xml file.
     */
    public Document getDeployDocument(String deployment) throws IOException, ParserConfigurationException, SAXException {
        File deployFile = getDeployFile(deployment);
        Document xml = DomUtilities.parse(deployFile, false, false);
        return xml;
    }

    /**
     * Prefers the deploy file reported by the named deployment and falls back to name.deploy in
     * the working folder when there is no such deployment.
     */
    private File getDeployFile(String deployment) {
        if (compilableObject.getDeployment(deployment) != null) {
            return compilableObject.getDeployment(deployment).getDeployFile();
        }
        return new File(compilableObject.getUmlDocument().getDocumentWorkingFolder(), deployment + ".deploy");
    }

    public Document getAsynchronousTraceDocument(String deployment) throws IOException, ParserConfigurationException, SAXException {
        File traceFile = new File(compilableObject.getUmlDocument().getDocumentWorkingFolder(), deployment + ".asynchronous.trace");
        Document result = null;
        // A missing trace file yields null rather than an exception.
        if (traceFile.exists()) {
            result = DomUtilities.parse(traceFile, false, false);
        }
        return result;
    }

    private boolean checkSources(File targetFile, Deployment deployment) {
        File tabfileContainer = getTabfileContainer(deployment.getName());
        // File.lastModified returns 0 for a missing file. A missing tabfile container therefore
        // passes both comparisons when the target and deploy file exist, while a missing deploy
        // file fails the second one.
        boolean result = tabfileContainer.lastModified() < targetFile.lastModified();
        result &= tabfileContainer.lastModified() < getDeployFile(deployment.getName()).lastModified();
        UmlDocumentCompilerSettings settings = deployment.getUmlDocument().getSettings();

        // Jar, xar and XSLT checks run only for objects with a Java service, and only if the
        // timestamps above passed; xar files and XSLT scripts both resolve against the XSLT
        // folder.
        if (result && compilableObject.containsJavaService()) {
            result = checkFiles(compilableObject.getJarfilesToDeploy(), settings.getJarFolder(), targetFile);
            result &= checkFiles(compilableObject.getXarfilesToDeploy(), settings.getXSLTFolder(), targetFile);
            result &= checkFiles(compilableObject.getXSLTScripts(), settings.getXSLTFolder(), targetFile);
        }

        // Resources live under resourceFolder/documentName/deploymentName, and the &= keeps any
        // earlier failure.
        File resourcesHome = settings.getResourceFolder();
        resourcesHome = new File(resourcesHome, compilableObject.getUmlDocument().getDocumentName());
        result &= checkFiles(compilableObject.getResources(), new File(resourcesHome, deployment.getName()), targetFile);
        return result;
    }

    /**
     * A resource passes only if both its file inside dir and its template file are older than the
     * target; the loop stops at the first failure, and an empty list passes.
     */
    private boolean checkFiles(ArrayList<RepositoryResource> resources, File dir, File targetFile) {
        boolean result = true;
        int length = resources.size();
        for (int i = 0; i < length && result; i++) {
            RepositoryResource resource = resources.get(i);
            result = resource.getTargetFile(dir).lastModified() < targetFile.lastModified() && resource.getTemplateFile().lastModified() < targetFile.lastModified();
        }
        return result;
    }

    /**
     * Names resolve against dir; a missing file reports 0, so it counts as older than an existing
     * target.
     */
    private boolean checkFiles(String[] filenames, File dir, File targetFile) {
        boolean result = true;
        for (int i = 0; i < filenames.length && result; i++) {
            File file = new File(dir, filenames[i]);
            result = file.lastModified() < targetFile.lastModified();
        }
        return result;
    }

    /**
     * @return the deployments
     */
    public Collection<Deployment> getDeployments() {
        return compilableObject.getDeployments();
    }

}
