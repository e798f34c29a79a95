package ch.e2e.builder.compiler.build.process;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.base.error.BuilderError;
import ch.e2e.builder.base.error.BuilderFatalError;
import ch.e2e.builder.base.error.BuilderWarning;
import ch.e2e.builder.base.resource.E2EBuilderTranslator;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CleanTask;
import ch.e2e.builder.compiler.build.tasks.CreateAsynchronousTraceTask;
import ch.e2e.builder.compiler.build.tasks.DefaultTask;
import ch.e2e.builder.compiler.build.tasks.DeployRepositoryTask;
import ch.e2e.builder.compiler.build.tasks.DeploymentDescriptorTask;
import ch.e2e.builder.compiler.build.tasks.ExmiWithImportTask;
import ch.e2e.builder.compiler.build.tasks.JavaWrapperCompilerTask;
import ch.e2e.builder.compiler.build.tasks.RepositoryTask;
import ch.e2e.builder.compiler.build.tasks.TabfileMergeTask;
import ch.e2e.builder.compiler.build.tasks.Task;
import ch.e2e.builder.compiler.build.tasks.Xmi2DescriptorTask;
import ch.e2e.builder.compiler.build.tasks.Xmi2ExmiTask;
import ch.e2e.builder.compiler.build.tasks.Xmi2TabTask;
import ch.e2e.builder.compiler.build.types.Deploy;
import ch.e2e.builder.compiler.document.IncludesFile;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.event.SendErrorEvent;
import ch.e2e.builder.compiler.event.SendFatalErrorEvent;
import ch.e2e.builder.compiler.event.SendInfoEvent;
import ch.e2e.builder.compiler.event.SendWarningEvent;
import ch.e2e.event.EventController;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * CompileProcess organisiert und verwaltet die Tasks für das Kompilieren und Deployen von UML-Komponenten. Es stehen mehrere unterschiedliche Konstruktoren zur
 * Verfügung mit denen der Task-Prozess auf unterschiedliche Weise konfiguriert werden kann.
 */
public class CompileProcess extends Process {
   /** Task-Type um das Deployment einer Komponenten zu starten */
   public final static String DEPLOY_REPOSITORY_TASK = "Deploy_Repository_Task";
   /** Task-Type um das Kompilieren einer Komponenten zu starten */
   public final static String REPOSITORY_TASK = "Repository_Task";
   /** Task-Type um ein UML-Dokument und alle dessen Abhängigkeiten zu kompilieren */
   public final static String ALL_XMI2TAB_TASK = "All_Xmi2Tab_Task";
   /** Task-Type um ein UML-Dokument zu kompilieren */
   public final static String XMI2DESCRIPTOR_TASK = "Xmi2Descriptor_Task";
   /** Task-Type um ein UML-Dokument und alle dessen Abhängigkeiten zu löschen */
   public final static String CLEAN_ALL_TASK = "Clean_All_Task";

   /** Das dieser Task-Sequenz zugeordnete UML-Dokument */
   private final UmlDocument umlDocument;
   /** Name einer Komponente, falls nur eine einzelne Komponente gebaut werden soll */
   private final String compilableObjectName;
   /** Flag um anzugeben, ob die zu bauende Komponente eine Library ist */
   private boolean isLibrary = false;
   /** Parameter-Objekt: Welche Deployment-Instanz soll deployed werden */
   private Deploy deploy;
   /** Dateien pro Komponente, in die das Ziel-Repository geschrieben werden soll */
   private final Map<String, File> repositoryOutputFiles = new HashMap<String, File>();
   /** Alle zusammengehörigen Task-Prozesse, nach der Id ihres UML-Dokuments */
   private final Map<String, CompileProcess> processes;
   /** Alle Task-Prozesse von denen dieser Task-Prozess abhängig ist (Bsp: Abhängig von importierten UML-Dokumenten) */
   private Set<CompileProcess> dependsOnProcesses;
   /** Task um aus dem UML-Modell ein kompiliertes, internes Modell zu erzeugen */
   private Xmi2ExmiTask xmi2ExmiTask;
   /** Task um aus dem UML-Modell ein kompiliertes, internes Modell zu erzeugen und mit ImportExportFile zu Mergen */
   private ExmiWithImportTask exmiWithImportTask;
   /** Task um aus dem UML-Modell eine Descriptor-Datei zu erzeugen */
   private Xmi2DescriptorTask xmi2DescriptorTask;
   /** Task um aus dem UML-Modell eine Objekt-Darstellung zu erzeugen (tab-Datei) */
   private Xmi2TabTask xmi2TabTask;
   /** Task um für dieses UML-Dokument und alle dessen abhängigen UML-Dokumente die Xmi2TabTasks zu erstellen */
   private DefaultTask allXmi2TabTask;
   /** Task um alle tab-Dateien zu einer tab-Datei zu fusionieren */
   private TabfileMergeTask tabfileMergeTask;
   /** Task um aus der fusionierten tab-Datei die Deployment-Deskriptor XML-Datei zu erzeugen */
   private DeploymentDescriptorTask deploymentDescriptorTask;
   /** Task um Asynchrones Tracing Standardmässig zu setzen */
   private CreateAsynchronousTraceTask createAsynchronousTraceTask;
   /** Task um das Java-Wrapper-Projekt zu kompilieren */
   private JavaWrapperCompilerTask javaWrapperCompilerTask;
   /** Task um ein Repository zu erzeugen */
   private RepositoryTask repositoryTask;
   /** Task um das Deployment auszuführen */
   private DeployRepositoryTask deployRepositoryTask;
   /** Task um alle kompilierten Dateien zu löschen */
   private CleanTask cleanTask;
   /** Task um alle Tasks für dieses UML-Dokument und alle dessen abhängigen UML-Dokumente zu löschen */
   private DefaultTask cleanAllTask;

   /**
    * Hiermit kann bei der Erzeugung der Build-Properties das Verzeichnis festgelegt werden, in dem das Repository gespeichert werden soll.
    * 
    * @param compilableObjectName
    *       Komponentenname
    * @param repositoryFile
    *       Reposiroty-Datei, in die die Komponente kompiliert , bzw. gespeichert werden soll.
    */
   public void setRepositoryOutputFile(String compilableObjectName, File repositoryFile) {
      repositoryOutputFiles.put(compilableObjectName, repositoryFile);
   }

   /**
    * @return Task um aus dem UML-Modell ein kompiliertes, internes Modell zu erzeugen
    */
   private Xmi2ExmiTask getXmi2ExmiTask() {
      if (xmi2ExmiTask == null) {
         xmi2ExmiTask = new Xmi2ExmiTask();
         xmi2ExmiTask.setUmlDocument(umlDocument);
      }
      return xmi2ExmiTask;
   }

   /**
    * @return Task um aus dem UML-Modell ein kompiliertes, internes Modell zu erzeugen und mit ImportExportFile zu Mergen
    */
   private ExmiWithImportTask getExmiWithImportTask() {
      if (exmiWithImportTask == null) {
         exmiWithImportTask = new ExmiWithImportTask();
         exmiWithImportTask.setUmlDocument(umlDocument);
         exmiWithImportTask.addDependsOnTask(getXmi2ExmiTask());
         for (CompileProcess process : getAllDependsOnProcesses()) {
            exmiWithImportTask.addDependsOnTask(process.getXmi2ExmiTask());
         }
      }
      return exmiWithImportTask;
   }

   /**
    * @return Task um aus dem UML-Modell eine Descriptor-Datei zu erzeugen
    */
   private Xmi2DescriptorTask getXmi2DescriptorTask() {
      if (xmi2DescriptorTask == null) {
         xmi2DescriptorTask = new Xmi2DescriptorTask();
         xmi2DescriptorTask.setUmlDocument(umlDocument);
         xmi2DescriptorTask.addDependsOnTask(getExmiWithImportTask());
      }
      return xmi2DescriptorTask;
   }

   /**
    * @return Task um für ein UML-Dokument eine tab-Datei zu erzeugen
    */
   private Xmi2TabTask getXmi2TabTask() {
      if (xmi2TabTask == null) {
         xmi2TabTask = new Xmi2TabTask();
         xmi2TabTask.setUmlDocument(umlDocument);
         xmi2TabTask.addDependsOnTask(getExmiWithImportTask());
      }
      return xmi2TabTask;
   }

   /**
    * @return Task um für dieses UML-Dokument und alle dessen abhängigen UML-Dokumente die Xmi2TabTasks zu erstellen
    */
   private DefaultTask getAllXmi2TabTask() {
      if (allXmi2TabTask == null) {
         allXmi2TabTask = new DefaultTask();
         allXmi2TabTask.addDependsOnTask(getXmi2TabTask());
         for (CompileProcess process : getAllDependsOnProcesses()) {
            allXmi2TabTask.addDependsOnTask(process.getXmi2TabTask());
         }
      }
      return allXmi2TabTask;
   }

   /**
    * @return Task um alle tab-Dateien zu einer tab-Datei zu fusionieren
    */
   private TabfileMergeTask getTabfileMergeTask() {
      if (tabfileMergeTask == null) {
         tabfileMergeTask = new TabfileMergeTask();
         tabfileMergeTask.setUmlDocument(umlDocument);
         tabfileMergeTask.setCompilableObjectName(compilableObjectName);
         tabfileMergeTask.setLibrary(isLibrary);
         tabfileMergeTask.addDependsOnTask(getXmi2DescriptorTask());
         tabfileMergeTask.addDependsOnTask(getXmi2TabTask());
         for (CompileProcess process : getAllDependsOnProcesses()) {
            tabfileMergeTask.addDependsOnTask(process.getXmi2TabTask());
         }
      }
      return tabfileMergeTask;
   }

   /**
    * @return Task um aus der fusionierten tab-Datei die Deployment-Deskriptor XML-Datei zu erzeugen
    */
   private DeploymentDescriptorTask getDeploymentDescriptorTask() {
      if (deploymentDescriptorTask == null) {
         deploymentDescriptorTask = new DeploymentDescriptorTask();
         deploymentDescriptorTask.setUmlDocument(umlDocument);
         deploymentDescriptorTask.setCompilableObjectName(compilableObjectName);
         deploymentDescriptorTask.setLibrary(isLibrary);
         deploymentDescriptorTask.addDependsOnTask(getTabfileMergeTask());
      }
      return deploymentDescriptorTask;
   }

   /**
    * @return Task um Asynchrones Tracing Standardmässig zu setzen
    */
   private CreateAsynchronousTraceTask getCreateAsynchronousTraceTask() {
      if (createAsynchronousTraceTask == null) {
         createAsynchronousTraceTask = new CreateAsynchronousTraceTask();
         createAsynchronousTraceTask.setUmlDocument(umlDocument);
         createAsynchronousTraceTask.setCompilableObjectName(compilableObjectName);
         createAsynchronousTraceTask.setLibrary(isLibrary);
         createAsynchronousTraceTask.addDependsOnTask(getXmi2DescriptorTask());
         createAsynchronousTraceTask.addDependsOnTask(getXmi2TabTask());
         for (CompileProcess process : getAllDependsOnProcesses()) {
            createAsynchronousTraceTask.addDependsOnTask(process.getXmi2TabTask());
         }
      }
      return createAsynchronousTraceTask;
   }

   /**
    * Kompilieren des Java-Wrapper Projekts für die Bean
    * 
    * @return Task um das Java-Wrapper-Projekt zu kompilieren
    */
   private JavaWrapperCompilerTask getJavaWrapperCompilerTask() {
      if (javaWrapperCompilerTask == null) {
         javaWrapperCompilerTask = new JavaWrapperCompilerTask();
         javaWrapperCompilerTask.setUmlDocument(umlDocument);
         javaWrapperCompilerTask.setCompilableObjectName(compilableObjectName);
         javaWrapperCompilerTask.setLibrary(isLibrary);
         // Damit der Java-Wrapper-Compiller das richtige Content.xml hat.
         javaWrapperCompilerTask.addDependsOnTask(getXmi2TabTask());
         javaWrapperCompilerTask.addDependsOnTask(getXmi2DescriptorTask());
         for (CompileProcess process : getAllDependsOnProcesses()) {
            javaWrapperCompilerTask.addDependsOnTask(process.getXmi2TabTask());
         }
      }
      return javaWrapperCompilerTask;
   }

   /**
    * @return Task um ein Repository zu erzeugen
    */
   private RepositoryTask getRepositoryTask() {
      if (repositoryTask == null) {
         repositoryTask = new RepositoryTask();
         repositoryTask.setUmlDocument(umlDocument);
         repositoryTask.setCompilableObjectName(compilableObjectName);
         repositoryTask.setLibrary(isLibrary);
         for (Map.Entry<String, File> entry : repositoryOutputFiles.entrySet()) {
            repositoryTask.setDestFile(entry.getKey(), entry.getValue());
         }

         repositoryTask.addDependsOnTask(getDeploymentDescriptorTask());
         repositoryTask.addDependsOnTask(getCreateAsynchronousTraceTask());
         // Kompilieren des Java-Wrapper Projekts für die Bean
         repositoryTask.addDependsOnTask(getJavaWrapperCompilerTask());
      }
      return repositoryTask;
   }

   /**
    * @return Task um das Deployment auszuführen
    */
   private DeployRepositoryTask getDeployRepositoryTask() {
      if (deployRepositoryTask == null) {
         deployRepositoryTask = new DeployRepositoryTask();
         deployRepositoryTask.setUmlDocument(umlDocument);
         deployRepositoryTask.setCompilableObjectName(compilableObjectName);
         deployRepositoryTask.setLibrary(isLibrary);
         deployRepositoryTask.setDeploy(deploy);
         deployRepositoryTask.addDependsOnTask(getRepositoryTask());
      }
      return deployRepositoryTask;
   }

   /**
    * @return Task um alle kompilierten Dateien zu löschen
    */
   private CleanTask getCleanTask() {
      if (cleanTask == null) {
         cleanTask = new CleanTask();
         cleanTask.setUmlDocument(umlDocument);
      }
      return cleanTask;
   }

   /**
    * @return Task um alle Tasks für dieses UML-Dokument und alle dessen abhängigen UML-Dokumente zu löschen
    */
   private DefaultTask getCleanAllTask() {
      if (cleanAllTask == null) {
         cleanAllTask = new DefaultTask();
         cleanAllTask.addDependsOnTask(getCleanTask());
         for (CompileProcess process : getAllDependsOnProcesses()) {
            cleanAllTask.addDependsOnTask(process.getCleanTask());
         }
      }
      return cleanAllTask;
   }

   /**
    * Es wird ein Task-Prozess für die Compilation des übergebenen UML-Dokumentes erzeugt.
    * 
    * @param umlDocument
    *       UML-Dokument dessen Komponenten kompiliert werden sollen.
    */
   public CompileProcess(UmlDocument umlDocument) {
      this(umlDocument, null, new HashMap<String, CompileProcess>());
   }

   /**
    * Es wird ein Task-Prozess für die Compilation der übergebenen Komponente des übergebenen UML-Dokument erzeugt.
    * 
    * @param umlDocument
    *       UML-Dokument dessen Komponenten kompiliert werden sollen.
    * @param compilableObjectName
    *       Komponentenname
    */
   public CompileProcess(UmlDocument umlDocument, String compilableObjectName) {
      this(umlDocument, compilableObjectName, new HashMap<String, CompileProcess>());
   }

   /**
    * Es wird ein Task-Prozess für die Compilation der übergebenen Komponente des übergebenen UML-Dokument erzeugt.
    * 
    * @param umlDocument
    *       UML-Dokument dessen Komponenten kompiliert werden sollen.
    * @param compilableObjectName
    *       Komponentenname
    * @param isLibrary
    *       Auf true setzen, wenn die übergebene Komponente eine Library ist.
    */
   public CompileProcess(UmlDocument umlDocument, String compilableObjectName, boolean isLibrary) {
      this(umlDocument, compilableObjectName, new HashMap<String, CompileProcess>());
      this.isLibrary = isLibrary;
   }

   /**
    * Es wird ein Task-Prozess für die Compilation der übergebenen Komponente des übergebenen UML-Dokument erzeugt.
    * 
    * @param umlDocument
    *       UML-Dokument dessen Komponenten kompiliert werden sollen.
    * @param compilableObjectName
    *       Komponentenname
    * @param deploy
    *       Deployment-Instanz in die die Komponente kompiliert und deployed werden soll
    */
   public CompileProcess(UmlDocument umlDocument, String compilableObjectName, Deploy deploy) {
      this(umlDocument, compilableObjectName, new HashMap<String, CompileProcess>());
      isLibrary = false;
      this.deploy = deploy;
   }

   /**
    * Es wird ein Task-Prozess für die Compilation des übergebenen UML-Dokumentes erzeugt. Des weiteren wird eine Liste von CompileProcess's übergeben, wenn
    * Abhängigkeiten zu den Tasks dieses Task-Prozesses bestehen.
    * 
    * @param umlDocument
    *       UML-Dokument dessen Komponenten kompiliert werden sollen.
    * @param processes
    *       Liste dieses Task-Prozesses zugehörigen Task-Prozessen
    */
   public CompileProcess(UmlDocument umlDocument, Map<String, CompileProcess> processes) {
      this(umlDocument, null, processes);
   }

   /**
    * Es wird ein Task-Prozess für die Compilation des der übergebenen Komponente des übergebenen UML-Dokument erzeugt. Des weiteren wird eine Liste von
    * CompileProcess's übergeben, wenn Abhängigkeiten zu den Tasks dieses Task-Prozesses bestehen.
    * 
    * @param umlDocument
    *       UML-Dokument dessen Komponenten kompiliert werden sollen.
    * @param compilableObjectName
    *       Komponentenname
    * @param processes
    *       Liste dieses Task-Prozesses zugehörigen Task-Prozessen
    */
   private CompileProcess(UmlDocument umlDocument, String compilableObjectName, Map<String, CompileProcess> processes) {
      this.umlDocument = umlDocument;
      this.compilableObjectName = compilableObjectName;
      this.processes = processes;
      this.processes.put(umlDocument.getUniqueId(), this);
   }

   /**
    * @see ch.e2e.builder.compiler.build.process.Process#getTask(String)
    */
   @Override
   protected Task getTask(String taskKey) {
      switch (taskKey) {
         case DEPLOY_REPOSITORY_TASK:
            return getDeployRepositoryTask();
         case REPOSITORY_TASK:
            return getRepositoryTask();
         case ALL_XMI2TAB_TASK:
            return getAllXmi2TabTask();
         case XMI2DESCRIPTOR_TASK:
            return getXmi2DescriptorTask();
         case CLEAN_ALL_TASK:
            return getCleanAllTask();
         default:
            return null;
      }
   }

   /**
    * Es wird ein Task-Prozess für das übergebene UML-Dokument ermittelt.
    * 
    * @param umlDocument
    *       UML-Dokument, zu dem der Task-Prozess geliefert werden soll.
    * @return CompileProcess, der dem übergebenen UML-Dokument zugehört
    */
   private CompileProcess getProcess(UmlDocument umlDocument) {
      CompileProcess res = processes.get(umlDocument.getUniqueId());
      if (res == null) {
         res = new CompileProcess(umlDocument, processes);
      }
      return res;
   }

   /**
    * Alle Task-Prozesse, von denen der Task-Prozess dieses Task-Prozesses abhängig ist, werden zurückgeliefert.
    * 
    * @return Menge aller zu diesem Task-Prozess abhängigen Task-Prozessen
    */
   private Set<CompileProcess> getAllDependsOnProcesses() {
      Set<CompileProcess> res = new HashSet<CompileProcess>();
      addDependsOnProcesses(res);
      return res;
   }

   /**
    * Alle Komponenten, von denen die Komponenten dieses Task-Prozesses abhängig sind, werden ermittelt und zurückgeliefert.
    * 
    * @return Komponente von denen dieser Task-Prozess abhängig ist.
    */
   private Set<CompileProcess> getDependsOnProcesses() {
      if (dependsOnProcesses == null) {
         dependsOnProcesses = new HashSet<CompileProcess>();
         try {
            Xmi2ExmiTask xmi2ExmiTask = getXmi2ExmiTask();
            xmi2ExmiTask.setUmlDocument(umlDocument);
            xmi2ExmiTask.execute();
            for (IncludesFile includesFile : umlDocument.getDocumentInfo().getDependsFile().getIncludesFiles().values()) {
               UmlDocument includedDocument = umlDocument.getUmlDocumentFactory().getUmlDocumentById(includesFile.getUmlFileID());
               if (includedDocument == null) {
                  includedDocument = umlDocument.getUmlDocumentFactory().getUmlDocumentByName(includesFile.getFilename());
               }
               if (includedDocument != null) {
                  CompileProcess process = getProcess(includedDocument);
                  dependsOnProcesses.add(process);
               }
            }
         }
         catch (BuildException ex) {
            EventController.fire(new SendFatalErrorEvent(getSource(), ex.getMessage() == null ? "null" : ex.getMessage()));
         }
      }
      return dependsOnProcesses;
   }

   /**
    * Alle Task-Prozesse von denen dieser Task-Prozess abhängig ist, werden der übergebenen Liste hinzugefügt.
    * 
    * @param dependsOnProcesses
    *       Liste zu der die Task-Prozesse hinzugefügt werden, von denen der übergebene Task-Prozess abhängig ist.
    */
   private void addDependsOnProcesses(Set<CompileProcess> dependsOnProcesses) {
      for (CompileProcess process : getDependsOnProcesses()) {
         if (dependsOnProcesses.add(process)) {
            process.addDependsOnProcesses(dependsOnProcesses);
         }
      }
   }

   /**
    * @see ch.e2e.builder.compiler.build.process.Process#sendStartInfoMessage(java.lang.String)
    */
   @Override
   protected void sendStartInfoMessage(String taskKey) {
      HashMap<String, String> parameters = new HashMap<String, String>();
      String messageKey = null;
      parameters.put("document.name", umlDocument.getName());
      if (compilableObjectName != null) {
         parameters.put("composite.name", compilableObjectName);
      }
      if (taskKey.equals(ALL_XMI2TAB_TASK)) {
         messageKey = "starting.document.compile";
      }
      else if (taskKey.equals(REPOSITORY_TASK)) {
         if (compilableObjectName != null) {
            messageKey = "starting.composite.compile";
         }
         else {
            messageKey = "starting.composites.compile";
         }
      }
      else if (taskKey.equals(DEPLOY_REPOSITORY_TASK)) {
         messageKey = "starting.composite.deployment";
      }
      if (messageKey != null) {
         EventController.fire(new SendInfoEvent(getSource(), messageKey, parameters));
      }
   }

   /**
    * @see ch.e2e.builder.compiler.build.process.Process#getErrorCount(java.lang.String)
    */
   @Override
   protected int getErrorCount(String taskKey) {
      return getTask(taskKey).getErrorHandler().getErrorCount();
   }

   /**
    * @see ch.e2e.builder.compiler.build.process.Process#getWarningCount(java.lang.String)
    */
   @Override
   protected int getWarningCount(String taskKey) {
      return getTask(taskKey).getErrorHandler().getWarningCount();
   }

   /**
    * Alle Errors/Waringings etc. werden an die Events gesendet.
    * 
    * @param errorHandler
    *       ErrorHandler, der die Events liefert.
    */
   private void fireEvents(AbstractErrorHandler errorHandler) {
      for (BuilderWarning warning : errorHandler.getWarnings()) {
         EventController.fire(new SendWarningEvent(getSource(), warning));
      }
      for (BuilderError error : errorHandler.getErrors()) {
         EventController.fire(new SendErrorEvent(getSource(), error));
      }
      for (BuilderFatalError error : errorHandler.getFatalErrors()) {
         EventController.fire(new SendFatalErrorEvent(getSource(), error));
      }
   }

   /**
    * @see ch.e2e.builder.compiler.build.process.Process#getBuildTypeMessage(java.lang.String)
    */
   @Override
   protected String getBuildTypeMessage(String taskKey) {
      String buildType = super.getBuildTypeMessage(taskKey);
      switch (taskKey) {
         case CLEAN_ALL_TASK:
            buildType = "build.type.clean";
            break;
         case XMI2DESCRIPTOR_TASK:
            buildType = "build.type.precompilation";
            break;
         case ALL_XMI2TAB_TASK:
         case REPOSITORY_TASK:
            buildType = "build.type.compilation";
            break;
         case DEPLOY_REPOSITORY_TASK:
            buildType = "build.type.deployment";
            break;
         default:
            break;
      }
      return E2EBuilderTranslator.getModuleTranslation("compiler", buildType, buildType);
   }

   /**
    * @see ch.e2e.builder.compiler.build.process.Process#buildFinished(java.lang.String)
    */
   @Override
   protected void buildFinished(String taskKey) {
      fireEvents(getTask(taskKey).getErrorHandler());
      if (taskKey.equals(XMI2DESCRIPTOR_TASK)) {
         return;
      }
      super.buildFinished(taskKey);
   }
}
