/*
 * Imports a Java class as a callback interface. The class is built with the JavaCallbackInterface
 * stereotype, which the constructor then replaces with E2ELibraryInterface. Attributes are
 * skipped, and each public declared method becomes a static operation stereotyped
 * JavaCallbackOperation. A method with an unsupported type is reported and skipped. If parameter
 * classes fail to load, the loader's stored abort is rethrown, or a warning is logged when there
 * is none.
 */
package ch.e2e.builder.compiler.document.importer.java;

import ch.e2e.builder.base.error.XSLTErrorHandler;
import ch.e2e.builder.compiler.uml.Helpers;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class JavaCallback extends JavaClass {

    public JavaCallback(Class clazz, Helpers helpers) {
        super(clazz, helpers.getStereotypeFactory().getStereotype("JavaCallbackInterface"), helpers);
        setStereotype(helpers.getStereotypeFactory().getStereotype("E2ELibraryInterface"));
    }
    
    @Override
    public boolean isImportable() {
        return true;
    }
    
    /**
     * Left empty so that callback classes contribute operations only.
     */
    @Override
    protected void findAttributes(Class clazz, ImportClassLoader classLoader) throws UserAbortedClassSearchException {}
    
    @Override
    protected void findOperations(Class clazz, ImportClassLoader classLoader) throws UserAbortedClassSearchException {
        try {
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                if (Modifier.isPublic(method.getModifiers())) {
                    try {
                        Operation operation = new Operation(method, getName(), classLoader, getHelpers());
                        operation.setStereotype(getHelpers().getStereotypeFactory().getStereotype("JavaCallbackOperation"));
                        // Set static whatever the Java method's own modifiers are.
                        operation.setStatic(true);
                        addOperation(operation);
                    } catch (JavaTypeNotSupportedException e) {
                        XSLTErrorHandler.getInstance().error(e);
                        Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
                    }
                }
            }
        } catch (NoClassDefFoundError e) {
            // When the loader holds an abort exception, it is rethrown instead of logged, so the
            // whole import stops.
            if (classLoader.getAbortException() != null) {
                throw classLoader.getAbortException();
            } else {
                Logging.logger.warning("Could not load one or more parameter class of a operation in class '" + getFullName() + "'.");
            }
        } catch (Throwable e) {
            Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            e.printStackTrace();
        }
    }
}
