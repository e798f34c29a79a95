/*
 * Builds Eml function objects by reflection from DOM nodes. The node's local name is capitalised
 * and prefixed with this package and "Eml" to form a class name. That class's constructor taking
 * an Element is then called with the node. Callers reach the factory through one lazily created
 * shared instance.
 */
package ch.e2e.builder.compiler.build.eml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EmlFactory {
    
    private static final String PACKAGE = "ch.e2e.builder.compiler.build.eml.";
    
    private static EmlFactory factory;
    
    private EmlFactory() {
        
    }

    /**
     * Get the Instance of this singleton
     */
    public static EmlFactory getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (factory == null)
            factory = new EmlFactory();
        return factory;
    }
    
    /**
     * 
     * Creates a Eml Function for the given Element.
     */
    public EmlFunction createEmlFunction(Node functionElement) {
        EmlFunction result = null;
        String name = functionElement.getLocalName();
        // For example, the local name "feature" becomes "Feature" and then
        // "ch.e2e.builder.compiler.build.eml.EmlFeature". An empty local name would make charAt
        // throw.
        name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        String className = PACKAGE + "Eml" + name;
        try {
            Class clazz = Class.forName(className);
            // The target class must declare a public constructor with exactly one Element
            // parameter.
            Constructor constructor = clazz.getConstructor(new Class[] {Element.class});
            result = (EmlFunction)constructor.newInstance(new Object[] {functionElement});
        }catch (ClassNotFoundException e) {
            
        }catch (NoSuchMethodException e) {  
        }catch (InstantiationException e) {
        }catch (IllegalAccessException e) {
        }catch (InvocationTargetException e) {
        }
        
        // The result stays null when the class is missing, has no such constructor, cannot be
        // instantiated or accessed, or its constructor throws.
        return result;
    }

}
