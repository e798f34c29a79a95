package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Pin class represents a bridge entity
 */
public class Pin extends ActivityNode {

    /**
     * the pin parameter
     */
	private BridgeParameter parameter;

    /**
     * Load the pin from argument and helpers
     * @param argument representing the pin
     * @param helpers needed to load the pin
     */
	public Pin(BridgeParameter argument, Helpers helpers) {
		super(argument.getName(),helpers);
		parameter = argument;
	}

    /**
     * get the XML name of the XMI element
     * @return XML name
     */
	@Override
    protected String getXMIElementName() {
		return "argument";
	}
    
	/**
	 * Creates the XMI element of the pin, with a model extension referencing the
	 * parameter and, if set, the type of the parameter.
	 */
	@Override
    public Element toXMI(Document doc, XmiIDFactory xmiIDFactory) {
		Element result = super.toXMI(doc,xmiIDFactory);
        Element xmiExtension = doc.createElementNS("http://schema.omg.org/spec/XMI/2.1","xmi:Extension");
		xmiExtension.setAttribute("extender", "MagicDraw UML 16.9");
		xmiExtension.setAttribute("extenderID", "MagicDraw UML 16.9");
		Element modelExtension = doc.createElement("modelExtension");
        if (checkModule(parameter.getModule())) {
            modelExtension.setAttribute("parameter", parameter.getXmiID());
        } else {
            Element parameterElement = createModuleLink(parameter, "parameter", doc, xmiIDFactory);
            modelExtension.appendChild(parameterElement);
        }
        xmiExtension.appendChild(modelExtension);
        result.appendChild(xmiExtension);

		BridgeClass type = parameter.getTypeClass();
		if (type != null) {
            if (checkModule(type.getModule())) {
                result.setAttribute("type",type.getXmiID());
            } else {
                Element typeElement = createModuleLink(type, "type", doc, xmiIDFactory);
                result.appendChild(typeElement);
            }
		}
		return result;
		
	}
	
	/**
	 * Same as {@link #toXMI(Document, XmiIDFactory)}
	 */
	@Override
    public Element toChildXMI(Document doc, XmiIDFactory xmiIDFactory) {
		return toXMI(doc,xmiIDFactory);
	}

	/**
	 * Return always false
	 */
    public boolean isInputPin() {
		return false;
	}

    /**
     * Return always false;
     */
    public boolean isOutputPin() {
		return false;
	}
}
