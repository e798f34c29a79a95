package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.event.BridgeInstanceTemplatesChangedEvent;
import ch.e2e.builder.compiler.build.instance.ChangedSettingsConverter;
import ch.e2e.builder.compiler.descriptor.Composite;
import ch.e2e.builder.compiler.descriptor.Deployment;
import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.ZipUtilities;
import ch.e2e.xuml.settings.Settings;
import ch.e2e.xuml.settings.SettingsException;
import ch.e2e.xuml.substitutor.PlaceholderSubstitutorException;
import ch.e2e.xuml.substitutor.XmlPlaceholderSubstitutor;
import ch.e2e.xuml.template.TemplateProcessingException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * <p>
 * A bridge instance of a {@link Composite} deployment.
 * </p><p>
 * Bridge instances are created in two steps. First, newly created instance
 * objects are initialized from the deployment object they are deployed for.
 * This initialization is done in the constructor.
 * </p><p>
 * The creation of the object's persistent structures, i.e. directories and
 * files, is done in {@link #create()}.
 * The basic directory structure is
 * </p>
 * <pre>
 * / - instance location
 *   /bin - scripts directory
 * </pre>
 */
public class BridgeInstance {

  /**
   * The name of the template parameter file in the repository.
   */
  public static final String SUBSTITUTIONS_FILENAME = "substitutions.xml";

  /**
   * The assumed default port for Composite controller if not explicitly
   * configured by the corresponding template parameter.
   */
  public static final int DEFAULT_CONTROL_PORT = 20000;
  
  private Deployment deployment;
  private File instanceHome;
  private boolean stopped;
  private BatchFile kill;
  private BatchFile start;
  
  private boolean overrideStateDB;
  private int maxNestingLevel;
  
  private Settings templates;
  private LoggerTemplate loggerTemplate;
  private File logFolder;

  private static HashMap<String,String> DEPLOY_NAMESPACES;
  static {
    DEPLOY_NAMESPACES = new HashMap<String,String>();
    DEPLOY_NAMESPACES.put("deploy", "http://e2e.ch/bridge");
  }
  
  /**
   * Instance objects will be initialized from the given deployment. 
   * The instance home directory is initialized as
   * {@code <project folder>/.$bin/<fully qualified name>}.
   * 
   * @param deployment	the deployment this instance is created for
   */
  public BridgeInstance(Deployment deployment) {
    this.deployment = deployment;
    // New instances start in the stopped state.
    stopped = true;
    
    File projectHome = new File(E2EBuilderProject.getProjectFolderName());
    // Instance home is <project folder>/.$bin/<fully qualified name>.
    File binariesFolder = new File(projectHome,".$bin");
    this.instanceHome = new File(binariesFolder,getFullQualifiedName());
    
    start = new BatchFile.Start(instanceHome);
    kill = new BatchFile.Kill(instanceHome);

    logFolder = new File(instanceHome,"logs");
    // The logging properties are written into the instance's repository folder, next to the
    // extracted tab files.
    loggerTemplate = new LoggerTemplate(new File(instanceHome,"repository"));

    try {
      // A missing or non-integer property makes Integer.valueOf throw, so the level falls back to
      // 8.
      maxNestingLevel = Integer.valueOf(
        System.getProperty("ch.e2e.builder.base.wsdl.import.max.nesting.level"));
    } catch(Exception ex) {
      maxNestingLevel = 8;
    }
    
    // builder.xml takes precedence; settings.xml is read only when builder.xml is absent.
    File overrideFile = new File(instanceHome,"builder.xml");
    if(!overrideFile.exists()) {
      overrideFile = new File(instanceHome,"settings.xml");
    }
    if(overrideFile.exists()) {
      try {
        readSettings(overrideFile); 
        
      } catch(Exception e) {
        // unreadable settings: fall back to overriding the state DB
        e.printStackTrace();
        // Any failure reading the override file leaves overrideStateDB set to true, so the next
        // regeneration deletes pstate.db and PersistentState.tab.
        overrideStateDB = true;
      }
    }
  }

  /**
   * Checks whether the bridge runtime executable can be executed and tries
   * to make it executable otherwise.
   * 
   * @return {@code true} iff. the binary is ready for execution.
   */
  public boolean checkRuntimeIsExecutable() {
    File runtimeExecutable = new File(
      new File(System.getProperty("ch.e2e.builder.home"),CompilerConstants.BRIDGE_RUNTIME_BINARIES_FOLDER),
      CompilerConstants.BRIDGE_RUNTIME_EXECUTABLE);
    // setExecutable(true,false) grants execute permission to all users, not only the owner.
    return runtimeExecutable.canExecute() || runtimeExecutable.setExecutable(true,false);
  }

  /**
   * @return {@code true} iff. the instance location directory does exist.
   */
  public boolean exists() {
    return instanceHome.exists();
  }
  
  public boolean isOverrideStateDB() {
    return overrideStateDB;
  }
  
  public void setOverrideStateDB(boolean overrideStateDB) {
    this.overrideStateDB = overrideStateDB;
  }

  public int getMaxNestingLevel() {
  	return maxNestingLevel;
  }
  
  public void setMaxNestingLevel(int maxNestingLevel) {		
  	this.maxNestingLevel = maxNestingLevel;
  }
  
  /**
   * @return the root directory for that instance
   */
  public File getInstanceHome() {
    return instanceHome;
  }
  
  public String getLocation() {
    return "http://localhost:"+this.getControlPort();
  }
  
  public int getControlPort() {
    if(templates != null) {
      try {
        return Integer
            .parseInt(this.templates.getSetting(getControlPortSettingName()).getReplacedValue());
      } catch(NumberFormatException e) {
        return DEFAULT_CONTROL_PORT;
      }
    } else {
      return DEFAULT_CONTROL_PORT;
    }
  }

  private String getControlPortSettingName() {
    return ((Composite)this.deployment.getCompilableObject())
        .getControlPortSettingName();
  }

  /**
   * Bridge should be started using the script returned by this 
   * method.
   * 
   * @return the start script
   */
  public BatchFile getStartFile() {
    return start;
  }

  /**
   * Bridge instances are killed using this script.
   * 
   * @return the kill script
   */
  public BatchFile getKillFile() {
    return kill;
  }
  
  public String getFullQualifiedName() {
    return deployment.getFullQualifiedName();
  }
  
  public Settings getTemplates() {
    return templates;
  }
  
  public void create() throws IOException, ParserConfigurationException, 
      XPathExpressionException, SAXException, TransformerException, 
      PlaceholderSubstitutorException, TemplateProcessingException {
    // check if there is a repository
    File repositoryJar = getRepository();
    // Without a repository jar, nothing is created and templates stays null.
    if(repositoryJar.exists()) {
      
      File tabfilesFolder = new File(instanceHome,"repository");
      ZipFile repository = null;
      try {
        repository = new ZipFile(repositoryJar);
        
        // check if to extract
        if(!start.getFile().exists() || 
          (repositoryJar.lastModified() > start.getFile().lastModified())) {
          
          // remove old from last generation
          if(instanceHome.exists()) {

            // migrate if old configuration still exists
            migrate(new File(instanceHome,"settings.xml"));
            
            // clean up old generated files
            deleteOldInstanceFiles();
          
          } else if(!instanceHome.mkdirs()) {
            throw new BuildException("Exception: Unable to create "+
                "directory \""+instanceHome.getAbsolutePath()+"\"");
          }
          
          createScripts();
          
          /*
           * create the tab files
           */
          extractTabfiles(repository);
           
          // write tab file names
          InstanceTabfile instanceTab = new InstanceTabfile(tabfilesFolder);
          instanceTab.write();
            
          // create the templates
          createTemplates(repository);

          // create the logging properties
          loggerTemplate.write();

          // create the deployment descriptor
          createDeployFile(repository);

          // copy custom trace configuration
          InputStream asyncTraceIn = repository.getInputStream(
              new ZipEntry("asynchronous.trace")
          );
          // A null stream means the repository has no such entry, so the copy is skipped.
          if(asyncTraceIn != null) {
            FileUtilities.copy(asyncTraceIn,
                new FileOutputStream(new File(instanceHome,"asynchronous.trace")));
          }

           // copy adapter templates
          InputStream adapterTemplates = repository.getInputStream(
              new ZipEntry("adapter.templates.zip")
          );
          if(adapterTemplates != null) {
            FileUtilities.copy(adapterTemplates,
                new FileOutputStream(new File(instanceHome,"adapter.templates.zip")));
          }
          
           // create additional directories
           if(!logFolder.exists() && !logFolder.mkdirs()) throw new BuildException(
              "Exception: Unable to create directory \""+logFolder.getAbsolutePath()+"\"");
           File logFolderError = new File(logFolder,"error");
           if(!logFolderError.exists() && !logFolderError.mkdirs()) throw new BuildException(
              "Exception: Unable to create directory \""+logFolderError.getAbsolutePath()+"\"");
           File tmpDir = new File(instanceHome,"tmp");
           if(!tmpDir.exists() && !tmpDir.mkdirs()) throw new BuildException(
               "Exception: Unable to create directory \""+tmpDir.getAbsolutePath()+"\"");
           
           /*
            * update status
            */
           deployment.setStatus(BridgeInstanceController.STOPPED);
         } else {
           // instance is up to date, only load the templates
           readTemplatesFromFile(repository);
         }

      } finally {
        if(repository != null) {
          repository.close();
        }
      }
    }
  }

  /**
   * Creates the descriptor for the Bridge runtime.
   */
  private void createDeployFile(ZipFile repository) throws IOException, PlaceholderSubstitutorException {

    Reader in = new InputStreamReader(
        repository.getInputStream(
            new ZipEntry("deploy.xml")
        )
    );
    Writer out = new OutputStreamWriter(
        new FileOutputStream(new File(instanceHome,"deploy.xml"))
    );
    
    // Placeholders in deploy.xml are replaced using the settings registered for "deploy.xml".
    new XmlPlaceholderSubstitutor(true).applySubstitutions(in, out, templates.getSubstitutions("deploy.xml"));
    
  }

  public File getRepository() {
    File jarfileFolder = new File(System.getProperty("ch.e2e.builder.base.repository"),
        deployment.getUmlDocument().getDocumentName());
    // Path: <repository property>/<UML document name>/<deployment name><repository file
    // extension>.
    return new File(jarfileFolder,deployment.getName()+
        deployment.getCompilableObject().getRepositoryFileExtension());
  }
  
  /**
   * Returns a stream with the deployment descriptor of the repository.
   * 
   * @return a stream with the content of {@code deploy.xml}
   */
  public InputStream getDescriptorFile() throws IOException {
    File repositoryJar = getRepository();
    ZipFile repository = new ZipFile(repositoryJar);
    // The zip file stays open so the returned stream remains readable.
    return repository.getInputStream(new ZipEntry("deploy.xml"));
  }
  
  /**
   * @return the deployment of which this instance is created
   */
  public Deployment getDeployment() {
    return deployment;
  }
  
  /**
   * @param deployment	the deployment of which this instance is created
   */
  public void setDeployment(Deployment deployment) {
    this.deployment = deployment;
  }

  /**
   * Indicates whether this bridge is stopped.
   * @return {@code true} when stopped, {@code false} otherwise
   */
  public boolean isStopped() {
    return stopped;
  }
  
  /**
   * @param stopped 	whether or not the bridge is stopped
   */
  public void setStopped(boolean stopped) {
    this.stopped = stopped;
  }

  public LoggerTemplate getLoggerTemplate() {
    return loggerTemplate;
  }
  
  public void writeTemplates() throws TransformerException, IOException, 
      ParserConfigurationException, SAXException {
    // Order: persist builder.xml, then the changed settings, then regenerate the tab files from
    // the updated templates.
    writeTemplateParameters(new File(instanceHome,"builder.xml"));
    try {
			templates.storeChangedSettings(templates.getModifiedSettings());
		} catch (SettingsException e) {
			// SettingsException is wrapped so callers only handle IOException.
			throw new IOException(e);
		}
    writeTabFiles();
  }

  public File getLogFolder() {
    return logFolder;
  }

  /*
   * private methods
   */
  
  private void writeTabFiles() throws IOException {
    try {
      Properties bridgeProperties = new Properties(); 
      // These properties are passed to the tab-file templates: the host is always localhost, and
      // CONSOLE_HOME is <builder home>/bin.
      bridgeProperties.setProperty("server_hostname","localhost");
      bridgeProperties.setProperty("CONSOLE_HOME",new File(
          System.getProperty("ch.e2e.builder.home"),"bin").getAbsolutePath());
      templates.createTabFilesFromTemplate(bridgeProperties);
    } catch(SettingsException e) {
      throw new IOException(e);
    }
  }
  
  /**
   * Writes exactly the two elements readSettings reads back, OverrideStateDB and MaxNestingLevel.
   */
  private void writeTemplateParameters(File overrideFile) throws IOException, TransformerException {
        
    Document document = DomUtilities.newDocument("Settings");
    
    Element overrideStateDB = document.createElement("OverrideStateDB");
    overrideStateDB.setAttribute("value",String.valueOf(this.overrideStateDB));
    document.getDocumentElement().appendChild(overrideStateDB);
    
    Element maxNestingLevel = document.createElement("MaxNestingLevel");
    maxNestingLevel.setAttribute("value",String.valueOf(this.maxNestingLevel));
    document.getDocumentElement().appendChild(maxNestingLevel);
    
    DomUtilities.serialize(overrideFile,document,true);
  }
  
  private void deleteOldInstanceFiles() {

    File builderConfiguration = new File(instanceHome,"builder.xml");
    File changedSettings = new File(instanceHome,"changedSettings.xml");
    File traceDB = new File(instanceHome,"trace.db");
    File pstateDB = new File(instanceHome,"pstate.db");
    File pstateTab = new File(instanceHome,"PersistentState.tab");
      
    File[] files = FileUtilities.getAllFiles(instanceHome, true);
    for(File file: files) {
      // Kept across regenerations: builder.xml, trace.db, changedSettings.xml and properties files
      // under a java/lib path. pstate.db and PersistentState.tab are kept only while
      // overrideStateDB is false.
      if(
          !file.equals(builderConfiguration)  &&
          !file.equals(traceDB) &&
          !file.equals(changedSettings) &&
            !(
              file.getAbsolutePath().contains("java"+File.separator+"lib") &&
              file.getName().endsWith("properties")
            ) &&
          !(file.equals(pstateDB) && !overrideStateDB) &&
          !(file.equals(pstateTab) && !overrideStateDB)) {
        // Any file that cannot be deleted aborts create() with a BuildException.
        if(file.exists() && !file.delete()) {
          throw new BuildException("Exception: Unable to delete \""+file.getAbsolutePath()+"\"");
        }
      }
    }
  }
  
  private void createScripts() throws FileNotFoundException {
    
    // create the bin directory
    File binaries = new File(instanceHome,"bin"); 
    binaries.mkdirs();
  
    // create start batch file
    start.print();
    
    // create kill batch files
    kill.print();
  }

  private void extractTabfiles(ZipFile repository) throws IOException, 
      ParserConfigurationException, SAXException, XPathExpressionException {
    
    File tabfiles = new File(instanceHome,"repository");
    Document deploy = ZipUtilities.getZippedDocumentFromFile(
      repository, "deploy.xml", false, false, false);
    
    // The deploy prefix resolves through DEPLOY_NAMESPACES.
    List<Node> repositoryEntries = DomUtilities.selectNodes(deploy,
        "/deploy:DeploymentDescriptor/deploy:RepositoryConfiguration/deploy:RepositoryEntries/deploy:RepositoryEntry",
        DEPLOY_NAMESPACES);
    if(repositoryEntries != null) {
      for(Node node: repositoryEntries) {
        // Only RepositoryEntry elements with a path attribute are extracted, into the instance's
        // repository folder.
        if(((Element)node).hasAttribute("path")) {
          String path = ((Element)node).getAttribute("path");
          ZipUtilities.extract(repository, path, true, tabfiles);
        }
      }
    }  
  }
  
  private void createTemplates(ZipFile repository) throws IOException, 
      ParserConfigurationException, SAXException, TransformerException, XPathExpressionException {

    readTemplatesFromFile(repository);
    writeTabFiles();
      
    // The event fires only after the tab files are written, so listeners see consistent files.
    EventController.fire(new BridgeInstanceTemplatesChangedEvent(this,this));
  }

  private void readTemplatesFromFile(ZipFile repository) throws 
  ParserConfigurationException, SAXException, IOException, XPathExpressionException {
    try {
      // template "substitutions.xml"
      ZipEntry entry = repository.getEntry(SUBSTITUTIONS_FILENAME);
      // substitutions.xml is mandatory in the repository; its absence is reported with the jar
      // path.
      if(entry == null) {
        throw new IOException("File "+SUBSTITUTIONS_FILENAME+
          " is missing in "+getRepository()+".");
        
      } else {
        File changedSettingsFile = new File(instanceHome,"changedSettings.xml");
        // Without a changedSettings.xml, an empty <overrides/> document stands in, so only the
        // repository defaults apply.
        InputStream changedSettings = changedSettingsFile.exists() ?
        		new FileInputStream(changedSettingsFile) :
        		new ByteArrayInputStream("<overrides/>".getBytes());
        templates = new Settings(instanceHome,getRepository(),
        		repository.getInputStream(entry),changedSettings);
        // Modified settings are stored back right away, so a reloaded instance persists them too.
        templates.storeChangedSettings(templates.getModifiedSettings());
      }
    } catch(SettingsException e) {
      throw new IOException(e);
    }
  }
  
  private Document readSettings(File overrideFile) 
      throws ParserConfigurationException, SAXException, IOException, XPathExpressionException {
    
    Document override = DomUtilities.parse(overrideFile,false,false,false);
    
    Element overrideStateDB =
      (Element)DomUtilities.evaluate(override.getDocumentElement(),
        "OverrideStateDB",XPathConstants.NODE);
    // true is passed as the default for OverrideStateDB.
    this.overrideStateDB = DomUtilities.getBoolean(overrideStateDB,"value",true);
    
    Element maxNestingLevel =
    	(Element)DomUtilities.evaluate(override.getDocumentElement(),
      "MaxNestingLevel",XPathConstants.NODE);
    // Without a MaxNestingLevel element, the value set in the constructor is kept, whether from
    // the system property or the default of 8.
    if(maxNestingLevel != null) {
    	this.maxNestingLevel = DomUtilities.getInt(maxNestingLevel, "value", 8);
    } 
    
    return override;
  }
  
  private void migrate(File oldSettings) throws BuildException {
    // Migration runs only when the older settings.xml is still present. Any failure aborts with a
    // BuildException.
    if(oldSettings.exists()) {
      try {
        readSettings(oldSettings);
        writeTemplateParameters(new File(instanceHome,"builder.xml"));
        Document changedSettings = new ChangedSettingsConverter().convert(oldSettings);
        OutputStream target = new FileOutputStream(new File(instanceHome,"changedSettings.xml"));
        DomUtilities.serialize(target,changedSettings,true,true);
      } catch(Exception e) {
        throw new BuildException(e);
      }
    }
  }
}
