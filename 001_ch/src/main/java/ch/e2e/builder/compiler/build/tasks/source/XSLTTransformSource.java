package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.dom.DomUtilities;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.persistence.jaxb.JAXBContextFactory;
import org.w3c.dom.Node;

/**
 * A transform source.
 */
public interface XSLTTransformSource extends Source{
    
   /**
    * Get the transform source.
    *  
    * Note: a {@link StreamSource} should be created for each
    * compiler task. It is important that an XSLT source can not be 
    * accessed concurrently!
    * 
    * @return Source the transform source.
    */
   public javax.xml.transform.Source getXSLTTransformSource();
   
   /**
    * Gets the stylesheet node document.
    * @param source the stream source.
    * @return Node the node document.
    */
   public static Node getNode(javax.xml.transform.Source source){
       try {
        if (source instanceof StreamSource){
            StreamSource streamSource = (StreamSource)source;
            InputStream inputStream = streamSource.getInputStream();
            if (inputStream==null){
                inputStream=new URL(streamSource.getSystemId()).openStream();
            }
            return DomUtilities.parse(inputStream,false,false,true).getDocumentElement();
        }
        else if (source instanceof DOMSource){
            return ((DOMSource)source).getNode();
        }
       }
       catch(Exception e){
           return null;
       }
       return null;
   }
   
   /**
    * Unmarshals the transform source into an object of the specified class.
    * @param <T> The type of the document.
    * @param source the xslt source.
    * @param type the class
    * @return T the java object, or null if it could not be read.
    */
   public static <T> T getJsonDocument(XSLTTransformSource source,Class<T> type){
       T object = null; 
       try {
            Map<String,Object> jaxbProperties = new HashMap<>();
            JAXBContext jaxbContext =JAXBContextFactory.createContext(new Class[] {type}, jaxbProperties);
           Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
           javax.xml.transform.Source xSource = source.getXSLTTransformSource();
           if (xSource instanceof StreamSource){
                object = jaxbUnmarshaller.unmarshal((StreamSource)xSource, type).getValue();
           }
       }
       catch(Exception e){
       }
       return object;
   }
}
