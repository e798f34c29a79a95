package ch.e2e.builder.traceviewer.importer;

import ch.e2e.swing.event.MenuEventObject;

import javax.swing.tree.TreePath;

public class ImportTestcasesEvent extends MenuEventObject {

	private TreePath path;

	/**
	 * Create an {@link ImportTestcasesEvent} with the specified source component and path.
	 * 
	 * @param src
	 *            The source.
	 * @param path
	 *            The tree path.
	 */
	public ImportTestcasesEvent(Object src, TreePath path) {
		super(src);
		this.path = path;
	}

	/**
	 * Returns the tree path.
	 * 
	 * @return The path
	 */
	public TreePath getPath() {
		return path;
	}

}
