/*
 * Shows a testcase tree in a scrollable Swing panel with a search bar, and keeps its selection in
 * step with the main panel and with UML selection events. Subclasses supply the tree model and
 * their own event handlers. The constructor builds the GUI, calls addEventHandler, then registers
 * for SelectUmlObjectEvent and SelectInTreeEvent. Tree selection changes go through valueChanged
 * to mainPanel.pathChanged, while incoming events go through execute to setSelectionPath.
 * Expanding a testcase with no UmlTree fires a transaction that loads it and inserts its children
 * into the model.
 */
package ch.e2e.builder.traceviewer.swing.tree;

import ch.e2e.builder.base.application.E2EBuilderTransaction;
import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.base.message.SendWarningEvent;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.base.project.event.ProjectEvent;
import ch.e2e.builder.base.project.event.ProjectListener;
import ch.e2e.builder.trace.gui.event.SelectInTreeEvent;
import ch.e2e.builder.trace.gui.event.SelectUmlObjectEvent;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.testcase.TestcaseRoot;
import ch.e2e.builder.trace.testcase.TreeObject;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.builder.trace.testcase.uml.UmlObjectWithDiagram;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.builder.trace.tree.RefreshTreeEvent;
import ch.e2e.builder.trace.tree.TreeIcons;
import ch.e2e.builder.traceviewer.swing.MainPanel;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.event.EventExecutionVetoException;
import ch.e2e.swing.Tree;
import ch.e2e.swing.model.AbstractTreeModel;
import ch.e2e.swing.renderer.RendererPreferences;
import ch.e2e.util.StringTools;

import com.jidesoft.swing.SearchableBar;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TreeSearchable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public abstract class TreeView
      extends JPanel
      implements EventExecuter, ProjectListener, TreeSelectionListener, TreeWillExpandListener
{
   private Tree tree;
   private MainPanel mainPanel;
   private E2EBuilderModule module;
   /**
    * True only while valueChanged is forwarding the tree's own selection, so execute ignores a
    * SelectUmlObjectEvent that arrives during that forwarding instead of turning it into another
    * selection.
    */
   private boolean valueChanged = false;
   /**
    * Last known selection, kept apart from the tree so setEnabled can put it back after the tree
    * was disabled.
    */
   private TreePath selectionPath;

   protected TreeView(TestcaseRoot root, MainPanel mainPanel, E2EBuilderModule module)
   {
      super(new BorderLayout());
      this.mainPanel = mainPanel;
      this.module = module;
      // The GUI is built first so the tree exists before addEventHandler and the event
      // registrations can reach it.
      createGui(root);
      addEventHandler();
      EventController.register(this, SelectUmlObjectEvent.class);
      EventController.register(this, SelectInTreeEvent.class);
   }

   /**
    * Called from the base constructor, so by Java's rules the subclass's own field initializers
    * have not run yet when it executes.
    */
   protected abstract void addEventHandler();

   /**
    * Hides the root, shows root handles and allows a single selection only, so the new lead
    * selection path is the whole selection; it also listens for expansions to load UML trees
    * lazily.
    */
   protected Tree createTree(TestcaseRoot root)
   {
      TestcaseTreeModel treeModel = newTreeModel(root);
      TestcaseTreeRenderer treeRenderer = new TestcaseTreeRenderer(new RendererPreferences(treeModel));
      Tree tree = new Tree(treeModel, treeRenderer);
      tree.addTreeWillExpandListener(this);
      tree.setEditable(true);
      tree.setRootVisible(false);
      tree.setShowsRootHandles(true);
      tree.setSelectWithPopupTrigger(false);
      tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      return tree;
   }

   /**
    * Called during construction from createTree, before addEventHandler runs.
    */
   protected abstract TestcaseTreeModel newTreeModel(TestcaseRoot root);

   public E2EBuilderModule getModule()
   {
      return module;
   }

   protected Tree getTree()
   {
      return tree;
   }

   public TestcaseTreeModel getModel()
   {
      // The cast holds because createTree installs the model returned by newTreeModel.
      return (TestcaseTreeModel) this.tree.getModel();
   }

   public TreePath getSelectionPath()
   {
      return selectionPath;
   }

   public void setSelectionPath(TreePath path)
   {
      // Stored before the tree call, which fires valueChanged and overwrites selectionPath with
      // the tree's new lead path; a null path also resets the flag and clears the main panel
      // through clearSelection.
      selectionPath = path;
      tree.setSelectionPath(path);
      if (path == null)
      {
         clearSelection();
      }
   }

   public void expandPath(TreePath path)
   {
      tree.expandPath(path);
   }

   public void scrollPathToVisible(TreePath path)
   {
      tree.scrollPathToVisible(path);
   }

   protected MainPanel getMainPanel()
   {
      return mainPanel;
   }

   @Override
   public void setEnabled(boolean enabled)
   {
      // Computed before enabling the tree: only a switch from disabled to enabled with a
      // remembered path re-applies it, e.g. enabled=true, tree disabled, path p gives
      // setSelectionPath(p).
      boolean select = enabled && !tree.isEnabled() && selectionPath != null;
      tree.setEnabled(enabled);
      if (select)
      {
         setSelectionPath(selectionPath);
      }
   }

   /**
    * Removes the current selection.
    */
   public void clearSelection()
   {
      // Resets the forwarding flag, so later SelectUmlObjectEvents are handled again.
      valueChanged = false;
      mainPanel.clearSelection();
   }

   @Override
   public void execute(EventObject event)
   {
      if (event instanceof SelectUmlObjectEvent)
      {
         // Skipped while this view is forwarding its own selection change.
         if (!valueChanged)
         {
            selectDiagram((SelectUmlObjectEvent) event);
         }
      }
      else if (event instanceof SelectInTreeEvent)
      {
         UmlObject umlObject = ((SelectInTreeEvent) event).getUmlObject();
         // Without an object, the event's id is looked up in the model; if neither yields an
         // object, nothing is selected.
         if (umlObject == null)
         {
            String umlObjectId = ((SelectInTreeEvent) event).getUmlObjectId();
            if (umlObjectId != null)
            {
               umlObject = getModel().find(umlObjectId);
            }
         }
         if (umlObject != null)
         {
            // The object's path array becomes the tree path components for selection and
            // scrolling.
            TreePath path = new TreePath(umlObject.getPath());
            setSelectionPath(path);
            this.tree.scrollPathToVisible(path);
         }
      }
   }

   /**
    * The event is cast to RefreshTreeEvent, so any other event type fails here. Expanded rows are
    * captured before the model refresh and expanded again afterwards, so a refresh keeps what the
    * user had open.
    */
   public void refreshTree(EventObject event)
   {
      TestcaseObject parent = ((RefreshTreeEvent) event).getNewSelection();
      if (parent == null)
      {
         // Refresh with no selection.
         setSelectionPath(null);
         List<TreePath> expandedRows = getTree().getExpandedRows();
         refresh();
         if (expandedRows.size() > 0)
         {
            getTree().expandRows(expandedRows);
         }
      }
      else
      {
         List<TreePath> expandedRows = getTree().getExpandedRows();
         refresh();
         TreePath path = new TreePath(parent.getPath());
         // isDescendant is true for the new path itself and everything below it, so only rows
         // outside it are re-expanded. E.g. new selection /A/B with /A and /A/B/C open before: /A
         // is expanded again, /A/B/C is skipped, then /A/B is expanded and selected.
         for (Object o : expandedRows)
         {
            if (!path.isDescendant((TreePath) o))
            {
               expandPath((TreePath) o);
            }
         }
         // Expand and select the new selection.
         expandPath(path);
         setSelectionPath(path);
      }
   }

   public void refresh()
   {
      getModel().refresh();
   }

   @Override
   public void valueChanged(TreeSelectionEvent e)
   {
      // The flag brackets the call so events fired while the main panel reacts are not handled as
      // new selections.
      valueChanged = true;
      // Null when the selection was cleared; the main panel receives the null as well.
      selectionPath = e.getNewLeadSelectionPath();
      mainPanel.pathChanged(selectionPath);
      valueChanged = false;
   }

   private void createGui(TestcaseRoot root)
   {
      // The tree fills the center and the search bar sits below it.
      tree = createTree(root);
      tree.addTreeSelectionListener(this);
      JScrollPane pane = new JScrollPane(tree,
                                         JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      add(pane, BorderLayout.CENTER);
      add(createSearchableBar(), BorderLayout.PAGE_END);
   }

   private SearchableBar createSearchableBar()
   {
      // Searches nodes recursively, case-insensitively, matching anywhere in the text and wrapping
      // around on repeat.
      TreeSearchable searchable = SearchableUtils.installSearchable(tree);
      searchable.setRecursive(true);
      searchable.setCaseSensitive(false);
      searchable.setFromStart(false);
      searchable.setRepeats(true);
      SearchableBar searchableBar;
      // Ctrl+F opens the bar; the installer only toggles its visibility.
      searchableBar
            = SearchableBar.install(searchable, KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK),
                                    new SearchableBar.Installer()
                                    {
                                       public void openSearchBar(SearchableBar searchableBar)
                                       {
                                          searchableBar.setVisible(true);
                                       }

                                       public void closeSearchBar(SearchableBar searchableBar)
                                       {
                                          searchableBar.setVisible(false);
                                       }
                                    });
      searchableBar.setCompact(true);
      Dimension minSize = searchableBar.getMinimumSize();
      // Keeps the bar's height but lets it shrink to 5 pixels wide, so it never forces the panel
      // wider.
      searchableBar.setMinimumSize(new Dimension(5, minSize.height));
      return searchableBar;
   }

   /**
    * Selects the uml object of the event in its related testcase, or rather its nearest
    * ancestor that has a diagram. Without an uml object the testcase itself is selected.
    *
    * @param event the object, that must be shown in a related testcase.
    */
   protected void selectDiagram(SelectUmlObjectEvent event)
   {
      UmlObject umlObject = event.getUmlObject();
      if (umlObject == null)
      {
         // No uml object: select the testcase itself.
         selectTestcasePath(event.getTestcase(), new ArrayList());
      }
      else
      {
         // Walks up to the nearest ancestor with a diagram; e.g. an object under a diagram-bearing
         // parent selects that parent. If none has a diagram, nothing is selected.
         while (umlObject != null && !(umlObject instanceof UmlObjectWithDiagram))
         {
            umlObject = umlObject.getParent();
         }
         if (umlObject != null)
         {
            selectUmlObject(umlObject, event.getTestcase());
         }
      }
   }

   private void selectUmlObject(UmlObject umlObject, Testcase testcase)
   {
      List<UmlObject> umlPath = new ArrayList();
      // Prepends each ancestor up to but excluding the UmlTree, so for UmlTree > A > B the list is
      // [A, B]. The UmlTree is left out because its children sit directly under the testcase in
      // the tree model. The loop only ends at a UmlTree, so one must be among the ancestors.
      for (UmlObject umlParent = umlObject; !(umlParent instanceof UmlTree); umlParent = umlParent.getParent())
      {
         umlPath.add(0, umlParent);
      }
      selectTestcasePath(testcase, umlPath);
   }

   private void selectTestcasePath(Testcase testcase, List<UmlObject> umlPath)
   {
      List<Object> testcasePath = new ArrayList();
      // Every ancestor is cast to TestcaseContainer. The chain is built root first, giving e.g.
      // [root, suite, testcase, A, B] once the UML path is appended; the hidden root must still be
      // part of the TreePath.
      for (TestcaseObject object = testcase; object != null; object = ((TestcaseContainer) object).getParent())
      {
         testcasePath.add(0, object);
      }
      testcasePath.addAll(umlPath);
      TreePath path = new TreePath(testcasePath.toArray());
      // Scrolling expands the parents of the path, and the selection then fires valueChanged.
      scrollPathToVisible(path);
      setSelectionPath(path);
      repaint();
   }

   @Override
   public void doAfterProjectOpen(ProjectEvent e)
   {
      //Nothing to do.
   }

   @Override
   public void doBeforeChanging(ProjectEvent e) throws EventExecutionVetoException
   {
      //Nothing to do.
   }

   @Override
   public void doBeforeProjectOpen(ProjectEvent e)
   {
      // Drops the selection so no path from the previous project stays selected.
      setSelectionPath(null);
   }

   @Override
   public void projectOpened(ProjectEvent e)
   {
      //Nothing to do.
   }

   @Override
   public void projectSettingsChange(ProjectEvent e)
   {
      //Nothing to do.
   }

   @Override
   public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
   {
      // Nothing to do.
   }

   /**
    * Fires a transaction that loads the <code>UmlTree</code> of a <code>Testcase</code> which is
    * about to be expanded and has none loaded yet.
    */
   @Override
   public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
   {
      // Only a testcase without a loaded UmlTree triggers loading; other nodes expand normally.
      TreePath path = event.getPath();
      Object node = path.getLastPathComponent();
      if (node instanceof Testcase)
      {
         Testcase testcase = (Testcase) node;
         if (testcase.getUmlTree() == null)
         {
            // The current child count is the insertion offset, so the UML children go after the
            // testcase's existing children.
            int index = testcase.getChildCount();
            // The testcase is the transaction data that doTransaction receives.
            EventController.fire(new DoTransactionEvent(this,
                                                        new LoadUmlTreeTransaction(getModel(), path, index),
                                                        testcase));
         }
      }
   }

   /**
    * This transaction loads the <code>UmlTree</code> of a <code>Testcase</code> from disk and
    * inserts its children into the tree model.
    */
   private class LoadUmlTreeTransaction extends E2EBuilderTransaction
   {
      /**
       * Model, expanding path and first child index captured when the expansion fires, used when
       * the result arrives.
       */
      private final TestcaseTreeModel model;
      private final TreePath path;
      private final int index;

      public LoadUmlTreeTransaction(TestcaseTreeModel model, TreePath path, int index)
      {
         this.model = model;
         this.path = path;
         this.index = index;
      }

      @Override
      public Object doTransaction(Object transactionData) throws Throwable
      {
         // Loads the UML tree from disk and returns it as the result passed to
         // setTransactionResult.
         Testcase testcase = (Testcase) transactionData;
         testcase.loadUmlTreeFromDisk();
         return testcase.getUmlTree();
      }

      @Override
      public void prepareTransaction()
      {
      }

      @Override
      public void setTransactionResult(Object transactionResult)
      {
         // Results that are not a UmlTree are ignored.
         if (transactionResult instanceof UmlTree)
         {
            UmlTree umlTree = (UmlTree) transactionResult;
            int childCount = umlTree.getChildCount();
            if (childCount > 0)
            {
               int[] childIndices = new int[childCount];
               Object[] children = new Object[childCount];
               for (int i = 0; i < childCount; i++)
               {
                  // Indices continue from the stored offset: a testcase with 2 children and a UML
                  // tree with 3 gives indices 2, 3 and 4.
                  childIndices[i] = index + i;
                  children[i] = umlTree.getChild(i);
               }
               model.nodesInserted(this.path, childIndices, children);
            }
            else
            {
               // The warning path drops the first element, the root, e.g. [root, Suite, Case]
               // gives "Suite/Case:  UmlTree is empty".
               TreeObject[] path = umlTree.getOwner().getPath();
               String msg = StringTools.join(Arrays.asList(Arrays.copyOfRange(path, 1, path.length)), "/")
                     + ":  UmlTree is empty";
               EventController.fire(new SendWarningEvent(this,
                                                         msg,
                                                         null,
                                                         module.getName(),
                                                         module.getDefaultMessageViewTitle()));
            }
         }
      }

      @Override
      public String getDescription()
      {
         // The class name serves as the description.
         return this.getClass().getName();
      }

   }

   /**
    * Toolbar search over the tree model with a text field, up and down buttons, a case-sensitivity
    * box and an optional match count; it selects matches in the tree directly.
    */
   private class SearchPanel extends JToolBar
   {
      private static final int COLUMNS = 15;

      private TreeModelSearcher searcher;
      private JTextField searchField;
      private JButton upButton;
      private JButton downButton;
      private JLabel countField;
      /**
       * Stays -1 until a search finds something; selectMatch does nothing while it is -1.
       */
      private int matchIndex = -1;

      public SearchPanel()
      {
         searcher = new TreeModelSearcher((AbstractTreeModel) tree.getModel());
         createGui();
      }

      private void createGui()
      {
         setMinimumSize(new Dimension(0, 0));
         setRollover(true);
         setFloatable(false);
         createSearchField();
         createUpButton();
         createDownButton();
         createCaseSensitiveBox();
         createCountField();
      }

      private void createSearchField()
      {
         String name = module.getTranslation("tree.search.find", "Find:");
         // With an empty or missing translation, a search icon replaces the text label.
         if (name == null || name.length() == 0)
         {
            add(new JLabel(TreeIcons.searchIcon));
         }
         else
         {
            add(new JLabel(name));
         }
         searchField = new JTextField(COLUMNS);
         searchField.addKeyListener(new KeyAdapter()
         {
            @Override
            public void keyReleased(KeyEvent e)
            {
               // Every key release searches the whole text again and jumps back to the first
               // match.
               update(searcher.search(searchField.getText()));
            }
         });
         add(searchField);
      }

      private void createUpButton()
      {
         upButton = new JButton(new UpAction());
         upButton.setIcon(TreeIcons.upIcon);
         // Disabled until a search finds more than one match.
         upButton.setEnabled(false);
         upButton.setFocusable(false);
         add(upButton);
      }

      private void createDownButton()
      {
         downButton = new JButton(new DownAction());
         downButton.setIcon(TreeIcons.downIcon);
         downButton.setEnabled(false);
         downButton.setFocusable(false);
         add(downButton);
      }

      private void createCaseSensitiveBox()
      {
         JCheckBox checkBox = new JCheckBox(module.getTranslation("tree.search.case.sensitive", "case sensitive"));
         checkBox.setFocusable(false);
         checkBox.addItemListener(new ItemListener()
         {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
               searcher.setCaseSensitive(e.getStateChange() == ItemEvent.SELECTED);
               // Refreshes the buttons, count and selection from getMatches after the case flag
               // changes.
               update(searcher.getMatches());
            }
         });
         add(checkBox);
      }

      private void createCountField()
      {
         // The count label is only shown if it has a caption.
         String name = module.getTranslation("tree.search.match.count", "Match count:");
         if (name != null && name.length() > 0)
         {
            add(new JLabel(name));
            // countField stays null when the caption is empty, which update checks for.
            add(countField = new JLabel("0"));
         }
      }

      private void update(List<Object> matches)
      {
         int matchCount = matches.size();
         // One match is already selected by update, so navigation needs at least two.
         upButton.setEnabled(matchCount > 1);
         downButton.setEnabled(matchCount > 1);
         if (countField != null)
         {
            countField.setText(String.valueOf(matchCount));
         }
         if (matchCount > 0)
         {
            searchField.setForeground(Color.BLACK);
            // Each update jumps back to the first match; with no matches the text turns red and
            // the previous selection stays.
            matchIndex = 0;
            selectMatch();
         }
         else
         {
            searchField.setForeground(Color.RED);
         }
      }

      private void selectMatch()
      {
         List<Object> matches = searcher.getMatches();
         // Guards against the initial -1 and an empty match list.
         if (matchIndex > -1 && !matches.isEmpty())
         {
            TreePath path = new TreePath(((TreeObject) matches.get(matchIndex)).getPath());
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
         }
      }

      @SuppressWarnings("serial")
      public class UpAction extends AbstractAction
      {
         public UpAction()
         {
            super(module.getTranslation("tree.search.up", "Up"), TreeIcons.upIcon);
         }

         @Override
         public void actionPerformed(ActionEvent e)
         {
            // Navigation does nothing while the search field is empty.
            if (!searchField.getText().isEmpty())
            {
               matchIndex -= 1;
               // Wraps to the last match: with 3 matches, Up from index 0 goes to 2.
               if (matchIndex < 0)
               {
                  matchIndex = searcher.getMatchCount() - 1;
               }
               selectMatch();
            }
         }
      }

      @SuppressWarnings("serial")
      public class DownAction extends AbstractAction
      {
         public DownAction()
         {
            super(module.getTranslation("tree.search.down", "Down"), TreeIcons.downIcon);
         }

         @Override
         public void actionPerformed(ActionEvent e)
         {
            if (!searchField.getText().isEmpty())
            {
               matchIndex += 1;
               // Wraps to the first match: with 3 matches, Down from index 2 goes to 0.
               if (matchIndex > searcher.getMatchCount() - 1)
               {
                  matchIndex = 0;
               }
               selectMatch();
            }
         }
      }
   }
}
