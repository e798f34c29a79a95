/*
 * Reads a feature description and a "major.minor" runtime version from an Eml element when it is
 * constructed. When evaluated, it registers them as a runtime feature on the tabfile. It
 * contributes no nodes of its own.
 */
package ch.e2e.builder.compiler.build.eml;

import ch.e2e.builder.compiler.build.types.XmlTabfile;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements the "feature" Eml Function.
 * <p>Example of Eml:</p>
 * <p><pre>
 *      &lt;feature 
 *          description="my special feature" 
 *          runtimeVersion="1.3" 
 *          runtimeVersionRequired="true"/>
 * </pre></p>
 * @see EmlFunction
 */
public class EmlFeature implements EmlFunction {
    
    private String description;
    private String runtimeVersion;
    private boolean isRuntimeVersionRequired;
    
    public EmlFeature(Element element) {
        description = element.getAttribute("description");
        runtimeVersion = element.getAttribute("runtimeVersion");
        // Only the text "true", in any letter case, gives true. A missing attribute reads as an
        // empty string and so gives false.
        isRuntimeVersionRequired = Boolean.valueOf(element.getAttribute("runtimeVersionRequired")).booleanValue();
    }

    /** 
     * 
     * @see ch.e2e.builder.compiler.build.eml.EmlFunction#evaluate(Element, XmlTabfile)
     */
    @Override
    public NodeList evaluate(Element configurationElement, XmlTabfile tabfile) {
        // Registration needs both attributes to be present; if either is empty, nothing is added.
        if (!runtimeVersion.isEmpty() && !description.isEmpty()) {
            // For example, "1.3" gives dot 1, major "1" and minor "3". A version without a dot, or
            // with non-numeric parts, makes substring or parseInt throw.
            int dot = runtimeVersion.indexOf(".");
            String major = runtimeVersion.substring(0, dot);
            String minor = runtimeVersion.substring(dot + 1);
            
            tabfile.addRuntimeFeature(description, 
                Integer.parseInt(major), 
                Integer.parseInt(minor), 
                isRuntimeVersionRequired);
        }
        
        // The feature only has a side effect on the tabfile, so it yields no nodes.
        return null;
    }
}
