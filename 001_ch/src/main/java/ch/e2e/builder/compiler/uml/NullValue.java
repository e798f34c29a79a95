package ch.e2e.builder.compiler.uml;

/**
 * This interface marks a value as being a NULL value.
 */
public interface NullValue 
{
}
