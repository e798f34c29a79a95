/*
 * Keeps a flat preorder snapshot of a tree model's nodes and the subset whose text contains a
 * literal search string, and notifies ChangeListeners when that subset is recomputed.
 * setSearchString loads the snapshot on first use, classifies the new string against the previous
 * one, rebuilds the matcher, then refilters. Narrowing only removes from the current matches,
 * widening only adds from the snapshot, and other changes rescan everything. Once the snapshot
 * exists, every tree model event rebuilds it and forces a full rescan; only TreeObject nodes whose
 * toString contains the string can match.
 */
package ch.e2e.builder.traceviewer.swing.tree;

import ch.e2e.builder.trace.testcase.TreeObject;
import ch.e2e.swing.model.AbstractTreeModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public class TreeModelSearcher implements TreeModelListener
{
   private enum ChangeType
   {
      CHANGED,
      MATCH_ALL,
      MATCH_NONE,
      NARROWED,
      UNCHANGED,
      WIDENED
   }

   private final AbstractTreeModel model;
   private List<Object> nodes;
   private List<Object> matches;
   private Matcher matcher;
   private String searchString = "";
   private boolean caseSensitive = false;
   /**
    * Describes how the latest input relates to the previous one and selects the refilter strategy;
    * it is assigned before each refilter.
    */
   private ChangeType changeType = ChangeType.MATCH_NONE;
   private EventListenerList listeners = new EventListenerList();

   public TreeModelSearcher(AbstractTreeModel model)
   {
      this.model = model;
      this.matches = new ArrayList();
      // Registering here lets edits to the tree rebuild the snapshot through reloadModel.
      this.model.addTreeModelListener(this);
   }

   public List<Object> getMatches()
   {
      // Returns the live list, which later searches and tree events modify in place.
      return matches;
   }

   public Object getMatch(int index)
   {
      return this.matches.get(index);
   }

   public int getMatchCount()
   {
      return matches.size();
   }

   public boolean hasMatches()
   {
      return !matches.isEmpty();
   }

   /**
    * Returns a list of matching nodes.
    *
    * @param searchString the text to search for.
    * @return a list of nodes whose text contains the given search string.
    */
   public List<Object> search(String searchString)
   {
      setSearchString(searchString);
      return getMatches();
   }

   public void setSearchString(String searchString)
   {
      // Must run first because changed and widened iterate the snapshot.
      loadModel();
      // Must precede the assignment below, since it compares the new string with the old one.
      setChangeType(searchString);
      this.searchString = searchString;
      setMatcher();
      refilter();
   }

   public void setCaseSensitive(boolean caseSensitive)
   {
      if (this.caseSensitive == caseSensitive)
      {
         changeType = ChangeType.UNCHANGED;
      }
      else
      {
         this.caseSensitive = caseSensitive;
         // Turning case sensitivity on can only remove matches and turning it off can only add
         // them, so incremental filtering suffices; with no search string nothing matches.
         changeType = (searchString == null || searchString.isEmpty())
               ? ChangeType.MATCH_NONE : caseSensitive ? ChangeType.NARROWED : ChangeType.WIDENED;
         setMatcher();
         refilter();
      }
   }

   /**
    * Adds a <code>ChangeListener</code>
    *
    * @param listener the <code>ChangeListener</code> to add.
    */
   public void addChangeListener(ChangeListener listener)
   {
      listeners.add(ChangeListener.class, listener);
   }

   @Override
   public void treeNodesChanged(TreeModelEvent e)
   {
      reloadModel();
   }

   @Override
   public void treeNodesInserted(TreeModelEvent e)
   {
      reloadModel();
   }

   @Override
   public void treeNodesRemoved(TreeModelEvent e)
   {
      reloadModel();
   }

   @Override
   public void treeStructureChanged(TreeModelEvent e)
   {
      reloadModel();
   }

   private void setMatcher()
   {
      // Pattern.quote makes regex metacharacters literal, and the matcher is built on an empty
      // input so accept can reset it for each node instead of creating a new one.
      matcher = Pattern.compile(Pattern.quote(searchString), getPatternFlags()).matcher("");
   }

   private void setChangeType(String searchString)
   {
      if (searchString == null || searchString.isEmpty())
      {
         changeType = ChangeType.MATCH_NONE;
         return;
      }
      // Coming from an empty search, nothing is matched, so the list must be rebuilt from the
      // snapshot.
      if (this.searchString == null || this.searchString.isEmpty())
      {
         changeType = ChangeType.CHANGED;
         return;
      }
      if (this.searchString.equals(searchString))
      {
         changeType = ChangeType.UNCHANGED;
      }
      else if (searchString.contains(this.searchString))
      {
         changeType = ChangeType.NARROWED;
      }
      else if (this.searchString.contains(searchString))
      {
         changeType = ChangeType.WIDENED;
      }
      else
      {
         changeType = ChangeType.CHANGED;
      }
   }

   private void refilter()
   {
      switch (changeType)
      {
         case CHANGED:
            changed();
            break;
         case MATCH_ALL:
            matchAll();
            break;
         case MATCH_NONE:
            matchNone();
            break;
         case NARROWED:
            narrowed();
            break;
         case WIDENED:
            widened();
            break;
         case UNCHANGED:
            break;
         default:
            break;
      }
      // fireChangeEvent skips the notification when the type is UNCHANGED.
      fireChangeEvent();
   }

   private void matchAll()
   {
      matches.clear();
      matches.addAll(nodes);
   }

   private void matchNone()
   {
      matches.clear();
   }

   private void changed()
   {
      matches.clear();
      for (Object node : nodes)
      {
         if (accept(node))
         {
            matches.add(node);
         }
      }
   }

   private void narrowed()
   {
      // Walking backwards keeps the indexes of entries not yet visited valid after a removal.
      for (int i = matches.size() - 1; i > -1; i--)
      {
         if (!accept(matches.get(i)))
         {
            matches.remove(i);
         }
      }
   }

   private void widened()
   {
      if (nodes != null)
      {
         for (Object node : nodes)
         {
            // The contains check keeps already matched nodes from being added twice, at the cost
            // of a linear scan per node.
            if (!matches.contains(node) && accept(node))
            {
               matches.add(node);
            }
         }
      }
   }

   private boolean accept(Object node)
   {
      // Nodes that are not TreeObject instances never match, whatever their text.
      return (node instanceof TreeObject) && matcher.reset(node.toString()).find();
   }

   private void loadModel()
   {
      if (nodes == null)
      {
         nodes = new ArrayList();
         Iterator iterator = getModelIterator();
         while (iterator.hasNext())
         {
            nodes.add(iterator.next());
         }
         // Seeds the matches with every node; the refilter that follows decides what stays.
         matches.addAll(nodes);
      }
   }

   private Iterator getModelIterator()
   {
      return model.preorderIterator(model.getRoot());
   }

   private void reloadModel()
   {
      // Before the first search there is no snapshot, so events are ignored until loadModel runs.
      if (nodes != null)
      {
         nodes.clear();
         matches.clear();
         Iterator iterator = getModelIterator();
         while (iterator.hasNext())
         {
            nodes.add(iterator.next());
         }
         // A rebuilt snapshot makes incremental narrowing or widening meaningless, so a full
         // rescan is forced unless the search is empty.
         changeType = (searchString == null || searchString.isEmpty())
               ? ChangeType.MATCH_NONE : ChangeType.CHANGED;
         refilter();
      }
   }

   private int getPatternFlags()
   {
      return caseSensitive ? 0 : Pattern.CASE_INSENSITIVE;
   }

   /**
    * Registered <code>ChangeListeners</code> are notified about changes of the
    * matches.
    */
   private void fireChangeEvent()
   {
      if (changeType != ChangeType.UNCHANGED)
      {
         for (ChangeListener listener : listeners.getListeners(ChangeListener.class))
         {
            listener.stateChanged(new ChangeEvent(this));
         }
      }
   }
}
