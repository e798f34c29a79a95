package ch.e2e.bridge.server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to mark classes, which implement interfaces defined in xuml-models
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface XumlLibraryClass {
	/**
	 * The fully qualified name of the interface the class implements.<br>
	 * <b>Example: com.example.ResourceManager</b>
	 * 
	 * @return the fully qualified name of implemented interface
	 */
	String name();

}
