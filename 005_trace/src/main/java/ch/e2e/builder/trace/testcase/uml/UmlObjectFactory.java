/*
 * Turns XML elements into UML objects by mapping each element's local name to a class in this
 * package and calling that class's public constructor by reflection. Each overload matches a
 * source: a document folder, a trace container, or a container plus a flag. For the element-based
 * overloads, any reflective failure is logged and replaced by a FallbackUmlObject, so callers
 * still get an object. Parsing a whole file instead returns null on failure. The tree builder
 * returns null when the tree has no children.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class UmlObjectFactory implements Logging {

    /**
     * Prefix for every class lookup in getClassForElement.
     */
    private final static String packageName = UmlObjectFactory.class.getPackage().getName();

    private UmlObjectFactory() {}

    public static UmlTree createUmlTree(File traceFolder) throws IOException, ParserConfigurationException, SAXException {
        UmlTree umlTree = new UmlTree(traceFolder);
        // A trace folder that yields no children is reported as null, not as an empty tree.
        return (umlTree.getChildCount() == 0 ? null : umlTree);
    }
    public static UmlTree createUmlTree(Element element, TraceContainer traceContainer) { return new UmlTree(element, traceContainer); }
    public static UmlObject createUmlObject(Element element, TraceContainer traceContainer) {
        UmlObject result = null;
        Exception  exception = null;

        try {
            Class<?>       clazz       = getClassForElement(element);
            // getConstructor finds only public constructors, so a class without a public (Element,
            // TraceContainer) constructor ends in the fallback.
            Constructor<?> constructor = clazz.getConstructor(Element.class, TraceContainer.class);

            result = (UmlObject) constructor.newInstance(element, traceContainer);
        } catch (ClassNotFoundException       e) {exception = e;}
        catch (NoSuchMethodException          e) {exception = e;}
        catch (InstantiationException         e) {exception = e;}
        catch (IllegalAccessException         e) {exception = e;}
        catch (InvocationTargetException      e) {exception = e;}
        catch (ClassCastException             e) {exception = e;}
        // This covers a missing class, a missing constructor, an exception thrown inside the
        // constructor, and a class that is not a UmlObject. Each case leaves result non-null.
        if (exception != null) {
            logger.warning(exception.getMessage());
            result = new FallbackUmlObject(element, traceContainer);
        }
        return result;
    }
    public static UmlObject createUmlObject(Element element, TraceContainer traceContainer, boolean addToContainer) {
        UmlObject result = null;
        Exception  exception = null;

        try {
            Class<?>       clazz = getClassForElement(element);
            Constructor<?> constructor;

            try {
                // The three-argument constructor is tried first; boolean.class matches a primitive
                // parameter, and the boxed value is unwrapped by newInstance.
                constructor = clazz.getConstructor(Element.class, TraceContainer.class, boolean.class);
                result = (UmlObject) constructor.newInstance(element, traceContainer, (addToContainer ? Boolean.TRUE : Boolean.FALSE));
            } catch (NoSuchMethodException nsmEx) {
                // Klasse ohne addToContainer-Konstruktor
                constructor = clazz.getConstructor(Element.class, TraceContainer.class);
                // Classes without the flag constructor are built with two arguments, and
                // addToContainer is not used. If this lookup fails too, its NoSuchMethodException
                // reaches the outer catch and produces the fallback.
                result = (UmlObject) constructor.newInstance(element, traceContainer);
            }
        } catch (ClassNotFoundException       e) {exception = e;}
        catch       (InstantiationException   e) {exception = e;}
        catch       (IllegalAccessException   e) {exception = e;}
        catch       (InvocationTargetException e) {exception = e;}
        catch       (NoSuchMethodException    e) {exception = e;}
        catch       (ClassCastException       e) {exception = e;}
        if (exception != null) {
            logger.warning(exception.getMessage());
            result = new FallbackUmlObject(element, traceContainer);
        }
        return result;
    }
    public static UmlObject createUmlObject(Element element, File documentFolder) {
        UmlObject result;

        try {
            Class<?>       clazz       = getClassForElement(element);
            Constructor<?> constructor = clazz.getConstructor(Element.class, File.class);

            result = (UmlObject) constructor.newInstance(element, documentFolder);
        } catch (ReflectiveOperationException | ClassCastException e) {
            logger.warning(e.getMessage());
            result = new FallbackUmlObject(element, documentFolder);
        }

        return result;
    }

    public static UmlObject createUmlObject(File documentFile) {
        UmlObject result = null;
        try {
            // Any exception, from parsing or from reading the file, is logged together with the
            // file path, and null is returned instead of a fallback.
            Document document = DomUtilities.parse(documentFile, false, false, true);

            // The file's own folder becomes the document folder, so diagram files referenced
            // inside it are looked up beside it.
            result = createUmlObject(document.getDocumentElement(), documentFile.getParentFile());
        } catch (Exception e) {logger.warning(documentFile + ": " + e);
        }
        return result;
    }

    public static Class<?> getClassForElement(Element element) throws ClassNotFoundException {
        // Elementname ("-" durch "_" ersetzt, erster Buchstabe gross) ergibt den Klassennamen in diesem Paket
        StringBuffer name = new StringBuffer(element.getLocalName().replaceAll("-", "_"));

        // Dashes become underscores and the first letter is upper-cased, so "source-state" maps to
        // "Source_state" and "targetState" to "TargetState".
        name.setCharAt(0, Character.toUpperCase(name.charAt(0)));

        // A name with no matching class throws ClassNotFoundException, which the create methods
        // turn into a fallback object.
        return Class.forName(packageName + "." + name);
    }
}
