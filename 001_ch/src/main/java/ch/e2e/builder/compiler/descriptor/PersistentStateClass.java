package ch.e2e.builder.compiler.descriptor;

/**
 * A class of a deployment whose instances keep a persistent state (read from the asynchronous trace).
 */
public class PersistentStateClass
{
    private final String name;
    private final String type;

    public PersistentStateClass(String name, String type)
    {
        this.name = name;
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }
}
