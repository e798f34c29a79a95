/*
 * Reads and writes JAXB-annotated objects through EclipseLink MOXy, as XML or as JSON depending on
 * a flag. Each call builds a new context for the one class involved. For JSON, both the context
 * and the marshaller use the JSON media type and leave out the root wrapper, so a file holds only
 * the object's own fields. The methods that write files create missing parent folders first.
 */
package ch.e2e.builder.compiler.build.utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.persistence.jaxb.JAXBContextFactory;
import org.eclipse.persistence.jaxb.JAXBContextProperties;
import org.eclipse.persistence.jaxb.MarshallerProperties;
import org.eclipse.persistence.oxm.MediaType;

/**
 * Reads and writes documents as XML or as plain JSON objects with EclipseLink MOXy.
 */
public final class JaxbUtils {

    private JaxbUtils() {
    }

    public static <T> T unmarshalXml(File file, Class<T> type) throws Exception {
        // Unmarshals against the declared type, not the root element name, so a file whose root
        // does not match still maps onto the type.
        return createContext(type, false).createUnmarshaller().unmarshal(new StreamSource(file), type).getValue();
    }

    public static <T> T unmarshallJson(File file, Class<T> type) throws Exception {
        return createContext(type, true).createUnmarshaller().unmarshal(new StreamSource(file), type).getValue();
    }

    /**
     * @throws IllegalStateException if the object cannot be written.
     */
    public static void marshalXml(Object object, File file) {
        try {
            // getAbsoluteFile matters: a bare name such as out.xml has no parent, and
            // getParentFile would return null.
            file.getAbsoluteFile().getParentFile().mkdirs();
            createMarshaller(object, false).marshal(object, file);
        } catch (JAXBException e) {
            // Wraps the checked exception so callers need no throws clause; the JSON file writer
            // lets JAXBException through instead.
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    public static void marshalXml(Object object, Result result) throws JAXBException {
        createMarshaller(object, false).marshal(object, result);
    }

    public static void marshallJson(Object object, File file) throws JAXBException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        createMarshaller(object, true).marshal(object, file);
    }

    private static Marshaller createMarshaller(Object object, boolean json) throws JAXBException {
        // The context is built from the object's runtime class, so a subclass instance is written
        // with its own mapping.
        Marshaller marshaller = createContext(object.getClass(), json).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        if (json) {
            marshaller.setProperty(MarshallerProperties.MEDIA_TYPE, MediaType.APPLICATION_JSON);
            marshaller.setProperty(MarshallerProperties.JSON_INCLUDE_ROOT, false);
        }
        return marshaller;
    }

    private static JAXBContext createContext(Class<?> type, boolean json) throws JAXBException {
        Map<String, Object> properties = new HashMap<>();
        if (json) {
            properties.put(JAXBContextProperties.MEDIA_TYPE, MediaType.APPLICATION_JSON);
            properties.put(JAXBContextProperties.JSON_INCLUDE_ROOT, false);
        }
        return JAXBContextFactory.createContext(new Class[] { type }, properties);
    }
}
