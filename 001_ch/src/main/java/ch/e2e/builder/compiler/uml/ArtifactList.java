package ch.e2e.builder.compiler.uml;

/**
 * A list of the customized artifacts of a component diagram (deployables, backend
 * or proxy services).
 */
public class ArtifactList extends ClassifierElement
{

	private boolean selectable = false;
	private String name;
	private int treeType;

	/**
	 * Creates a new artifact list.
	 * 
	 * @param stereotype the stereotype of the listed artifacts.
	 * @param name       the list name.
	 * @param treeType   the list type, one of the {@link ComponentList} types.
	 * @param parent     the parent element.
	 * @param helpers    the object factory helper.
	 */
	public ArtifactList(BridgeStereotype stereotype, String name, int treeType,
			UmlElement parent, Helpers helpers)
	{
		super(name, new Comment("", helpers), stereotype, helpers);
		setParent(parent);
		this.treeType = treeType;
		this.name = name;
	}

	/**
	 * @see ch.e2e.swing.TreeObject#getType()
	 */
	public int getType()
	{
		return treeType;
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return name;
	}

	public boolean isSelectable()
	{
		return selectable;
	}

	/**
	 * Sets whether this list can be selected.
	 * 
	 * @param selectable <code>true</code> if the list can be selected.
	 */
	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}

	/**
	 * The list of a component diagram without customized artifacts: no children and a
	 * stereotype that allows none.
	 */
	public static class EmptyArtifactList extends ArtifactList
	{
		public EmptyArtifactList(Helpers helpers)
		{
			super(new BridgeStereotype("", "", helpers), "", ComponentList.CONFIGURATIONS, null, helpers);
		}
	}
}
