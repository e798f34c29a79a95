package ch.e2e.builder.compiler.document.importer;

public abstract class AliasQuestion
{
	public static final String ALIAS_QUESTION_KEY = "ch.e2e.builder.compiler.document.importer";

	private static AliasQuestion aliasQuestion;

	protected AliasQuestion()
	{

	}

	/**
	 * @return true, if the alias is used for the Simplified Component Diagram,
	 *         false if used for the real EWD Test Framework
	 */
	public abstract boolean isAliasForSimplifiedComponentDiagram();

	public static AliasQuestion getInstance()
	{
		if (aliasQuestion == null)
		{
			aliasQuestion = createAliasQuestion();
		}
		return aliasQuestion;
	}

	/**
	 * Creates an AliasQuestion using the system property
	 * {@link #ALIAS_QUESTION_KEY} to load the implemented class of
	 * {@link AliasQuestion}. If the class cannot be loaded or instantiated,
	 * this method provides a new {@link DefaultAliasQuestion}.
	 *
	 * @return the AliasQuestion instance
	 */
	private static AliasQuestion createAliasQuestion()
	{
		AliasQuestion aliasQuestion;
		try
		{
			String classname = System.getProperty(ALIAS_QUESTION_KEY);
			Class<?> myClass = Class.forName(classname, true, AliasQuestion.class.getClassLoader());
			aliasQuestion = (AliasQuestion) myClass.newInstance();
		}
		catch (Throwable th)
		{
			aliasQuestion = new DefaultAliasQuestion();
		}
		return aliasQuestion;
	}

	/**
	 * Default Alias Question class. The alias is used for the Simplified
	 * Component Diagram.
	 *
	 */
	private static class DefaultAliasQuestion extends AliasQuestion
	{
		private DefaultAliasQuestion()
		{
		}

		@Override
		public boolean isAliasForSimplifiedComponentDiagram()
		{
			return true;
		}
	}
}
