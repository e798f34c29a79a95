/*
 * Hosts the synchronous and asynchronous testcase trees. The constructor sets a JVM-wide editor
 * property and the shared message title, builds both roots, adds the WSDL import menu item and
 * registers event executers. The Swing parts (main panel and tree pane) are created lazily by
 * whichever window getter runs first, and both getters share that state. When a project opens, the
 * menus are enabled according to whether the project has a home directory, an old nesting-level
 * setting is migrated, and the tree is refreshed. Before either window has been requested, refresh
 * does nothing.
 */
package ch.e2e.builder.traceviewer;

import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.builder.base.module.ModuleInfo;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.base.project.event.ProjectEvent;
import ch.e2e.builder.trace.E2ETraceModule;
import ch.e2e.builder.trace.importer.WSDLImportTarget;
import ch.e2e.builder.trace.tree.DeleteWsdlEvent;
import ch.e2e.builder.trace.tree.RenameWsdlEvent;
import ch.e2e.builder.traceviewer.importer.ImportWsdlEvent;
import ch.e2e.builder.traceviewer.importer.WSDLImporter;
import ch.e2e.builder.traceviewer.swing.MainPanel;
import ch.e2e.builder.traceviewer.swing.tree.AsynchronousTreeView;
import ch.e2e.builder.traceviewer.swing.tree.SynchronousTreeView;
import ch.e2e.builder.traceviewer.swing.tree.TreeView;
import ch.e2e.builder.traceviewer.swing.tree.TreeViewPane;
import ch.e2e.builder.traceviewer.testcase.AsynchronousTestcaseRoot;
import ch.e2e.builder.traceviewer.testcase.SynchronousTestcaseRoot;
import ch.e2e.builder.traceviewer.tree.menu.DeleteAsynchronousFolderEvent;
import ch.e2e.builder.traceviewer.tree.menu.DeleteAsynchronousFolderExecuter;
import ch.e2e.builder.traceviewer.tree.menu.DeleteWsdlExecuter;
import ch.e2e.builder.traceviewer.tree.menu.RenameWsdlExecuter;
import ch.e2e.builder.traceviewer.xsltinterface.XSLTOutput;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.resource.Properties;
import ch.e2e.util.StringTools;

import java.beans.PropertyVetoException;
import java.io.File;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.JComponent;

public class TraceViewer extends E2ETraceModule implements WSDLImportTarget, Logging {

  /**
   * Static, but reassigned from the translation in every constructor, so it stays null until the
   * first instance exists and afterwards holds the last constructed instance's value.
   */
  public static String TITLE_MESSAGES;
  public static final String MODULE_NAME = "tracer";
  public static final String KEY_MAX_NESTING_LEVEL = "wsdl.import.max.nesting.level";
  public static final int MAX_NESTING_LEVEL_DEFAULT = 8;
  private static final String MENU_IMPORT_MENU = "tracer.menu.import";
  private static final String MENU_IMPORT_WSDL = "tracer.menu.import.wsdl";

  private E2EBuilderProject project = null;
  private TreeViewPane treeViewPane = null;
  private MainPanel mainPanel = null;
  private final SynchronousTestcaseRoot synchronousRoot;
  private final AsynchronousTestcaseRoot asynchronousRoot;
  /**
   * Keyed by tree view class; each value is a list of menu paths, and each path is an array of
   * menu keys from the top menu down to the item.
   */
  private static final HashMap<Class<? extends TreeView>, String[][]> enabledMenuEntriesMap = new HashMap<>();
  private static final HashMap<Class<? extends TreeView>, String[][]> disabledMenuEntriesMap = new HashMap<>();

  static {
    enabledMenuEntriesMap.put( SynchronousTreeView.class, new String[][]{{MENU_IMPORT_MENU, MENU_IMPORT_WSDL}} );
    enabledMenuEntriesMap.put( AsynchronousTreeView.class, new String[][]{{MENU_IMPORT_MENU, MENU_IMPORT_WSDL}} );
  }

  public TraceViewer( ModuleInfo info, Properties properties, String resourcePath ) {
    super( info, properties, resourcePath );
    // A JVM-wide setting that names the XML editor class by its fully qualified name as a string.
    System.setProperty( "ch.e2e.builder.trace.xml.editor", "ch.e2e.builder.traceviewer.swing.testcase.XmlCodeEditor" );
    TITLE_MESSAGES = getTranslation( "tracer.message.view" );
    XSLTOutput.setModule( MODULE_NAME, TITLE_MESSAGES );

    // Both roots are created with the same translated folder name.
    String importedTestcases = getTranslation( "tree.imported.testcases.folder" );
    this.synchronousRoot = new SynchronousTestcaseRoot( importedTestcases );
    this.asynchronousRoot = new AsynchronousTestcaseRoot( importedTestcases );

    createMenuEntries();
    addEventHandler();
  }

  @Override
  public String getDefaultMessageViewTitle() {
    return TITLE_MESSAGES;
  }
  
  @Override
  public SynchronousTestcaseRoot getSynchronousRoot() {
    return synchronousRoot;
  }

  @Override
  public AsynchronousTestcaseRoot getAsynchronousRoot() {
    return asynchronousRoot;
  }

  private void createMenuEntries() {
    // The importer is created with this module as its WSDLImportTarget, so imported WSDLs are
    // delivered back here.
    addMenuItem( new String[]{ MENU_IMPORT_MENU, MENU_IMPORT_WSDL }, null, new ImportWsdlEvent(), -1, WSDLImporter.newInstance( this ) );
  }

  public boolean prepare() {
    setPrintEnabled( false );
    return true;
  }

  /**
   * Synchronized with getMainWindow so that concurrent first calls cannot create two panels or two
   * tree panes.
   */
  public synchronized JComponent getOverviewWindow() {
    initialize();
    return treeViewPane;
  }

  @Override
  public synchronized JComponent getMainWindow() {
    initialize();
    return mainPanel;
  }

  /**
   * Returns null until one of the window getters has built the main panel.
   */
  public Object getPrintableObject() {
    return mainPanel == null ? null : mainPanel.getPrintableObject();
  }

  /**
   * The main panel must exist first because the tree pane is constructed with it. Each part is
   * created only once.
   */
  private void initialize() {
    if ( mainPanel == null ) {
      mainPanel = new MainPanel( this );
    }
    if ( treeViewPane == null ) {
      treeViewPane = new TreeViewPane( mainPanel, synchronousRoot, asynchronousRoot, this );
    }
  }

  public void projectOpened( ProjectEvent event ) {
    project = event.getProject();
    // One flag drives the import menu, every path in enabledMenuEntriesMap and the project
    // preferences item. All are disabled for a project with no home directory.
    boolean enabled = project.getProjectHome() != null;
    setMenuEnabled( MENU_IMPORT_MENU, enabled );
    for ( String[][] entries : enabledMenuEntriesMap.values() ) {
      for ( String[] entry : entries ) {
        setMenuItemEnabled( entry, enabled );
      }
    }
    setMenuItemEnabled( new String[]{ "menu.project", "menu.project.preferences" }, enabled );
    clearMessageView( TITLE_MESSAGES );
    // The nesting-level entry is migrated before the refresh, so the tree is rebuilt with the
    // generic value already in place.
    checkNestingLevelEntry();
    refresh();
  }

  @Override
  public void refresh() {
    if ( treeViewPane != null ) {
      try {
        // Each file that could not be deleted produces its own error. The translation key ends in
        // "directory" or "file", and its "file" placeholder is replaced with the path.
        treeViewPane.refresh( true );
      }
      catch ( FilesNotDeletedException e ) {
        for ( File file : e.getFiles() ) {
          String msg = getTranslation( "could.not.delete." + ( file.isDirectory() ? "directory" : "file" ) );
          showError( StringTools.replaceProperty( msg, "file", file.getPath() ) );
        }
      } catch (WrongIDFileVersionException e) {
        e.printStackTrace();
      }
    }
  }

  public void enableMenuEntries( Class<? extends TreeView> clazz ) {
    // Classes with no entry in the map are ignored.
    String[][] namesArray = enabledMenuEntriesMap.get( clazz );
    if ( namesArray != null ) {
      for ( String[] names : namesArray ) {
        setMenuItemEnabled( names, true );
      }
    }
  }

  public void disableMenuEntries( Class<? extends TreeView> clazz ) {
    String[][] namesArray = disabledMenuEntriesMap.get( clazz );
    if ( namesArray != null ) {
      for ( String[] names : namesArray ) {
        setMenuItemEnabled( names, false );
      }
    }
  }

  public void applicationClosing() {
    // Only the synchronous root is saved on close.
    synchronousRoot.saveTestcases();
  }

  /**
   * The first three executers forward status, error and info messages to this module's display
   * methods. The other three hand WSDL renaming, WSDL deletion and asynchronous folder deletion to
   * executers bound to this instance. Each constructed instance registers all six again.
   */
  private void addEventHandler() {
    EventController.register( new EventExecuter() {
      @Override
      public void execute( EventObject event ) {
        TraceViewer.this.showStatusMessage( ( (ShowStatusEvent) event ).getMessage() );
      }
    }, ShowStatusEvent.class );
    EventController.register( new EventExecuter() {
      @Override
      public void execute( EventObject event ) {
        TraceViewer.this.showError( ( (ShowErrorEvent) event ).getMessage() );
      }
    }, ShowErrorEvent.class );
    EventController.register( new EventExecuter() {
      @Override
      public void execute( EventObject event ) {
        TraceViewer.this.showInfo( ( (ShowInfoEvent) event ).getMessage() );
      }
    }, ShowInfoEvent.class );
    EventController.register( new RenameWsdlExecuter( this ), RenameWsdlEvent.class );
    EventController.register( new DeleteWsdlExecuter( this ), DeleteWsdlEvent.class );
    EventController.register( new DeleteAsynchronousFolderExecuter( this ), DeleteAsynchronousFolderEvent.class );
  }

  // Moves a module-specific nesting level entry to the generic project properties.
  private void checkNestingLevelEntry() {
    // Only runs when a module-level entry exists. The module value defaults to -1, and the larger
    // of the two values is kept. Example: generic absent (8) and module 12 gives 12, which is
    // written as the generic value. Module 5 against generic 8 gives 8, which equals the default,
    // so nothing is written. In every case the module entry is removed and the project is saved.
    if ( hasProjectProperty( KEY_MAX_NESTING_LEVEL ) ) {
      int genericNestingLevel = getGenericProjectProperty( KEY_MAX_NESTING_LEVEL, MAX_NESTING_LEVEL_DEFAULT );
      int moduleNestingLevel = getProjectProperty( KEY_MAX_NESTING_LEVEL, -1 );
      removeProjectProperty( KEY_MAX_NESTING_LEVEL );
      int nestingLevel = Math.max( genericNestingLevel, moduleNestingLevel );
      if ( nestingLevel != -1 && nestingLevel != MAX_NESTING_LEVEL_DEFAULT ) {
        try {
          setGenericProjectProperty( KEY_MAX_NESTING_LEVEL, nestingLevel );
        } catch ( PropertyVetoException e ) {
        }
      }
      getProjectPool().saveProject();
    }
  }

}
