package ch.e2e.builder.compiler.build.eml;

import ch.e2e.builder.compiler.build.types.XmlTabfile;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base Interface of an Eml Function class.
 * @see ch.e2e.builder.compiler.build.eml.EmlFactory
 */
public interface EmlFunction {
    
    NodeList evaluate(Element configurationElement, XmlTabfile tabfile);

}
