/*
 * Builds one IDoc field description from a DOM node and merges it with documentation-derived
 * FieldMeta data. The constructor copies each child element's name, upper-cased, and its first
 * child's value into an attribute map. BYTE_FIRST and CHARACTER_FIRST are both stored under
 * OFFSET. Callers should call setSegmentName before applyFieldMeta, because the FieldMeta lookup
 * is keyed by segment and field name. The getters prefer FieldMeta values and otherwise fall back
 * to the node's attributes. getTaggedValues gathers native type, offset, lengths, decimals and
 * sign into a map of strings.
 */
package ch.e2e.builder.compiler.document.importer.idoc;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Field extends IDocObject
                            implements ch.e2e.event.Logging {
    // - Members ----------------------------------------------------------
    private String segmentName;
    /**
     * setAttribute stores keys upper-cased and getAttribute upper-cases its argument, so lookups
     * ignore case.
     */
    private HashMap attributes = new HashMap();
    /**
     * Stays null until applyFieldMeta runs, and again when the parser has no match; most getters
     * then use the node attributes.
     */
    private FieldMeta fieldMeta;
    /**
     * Cached on the first getNativeType call, so a later applyFieldMeta no longer changes the
     * returned type.
     */
    private String nativeType;
    private String name;

    // - Constructor ------------------------------------------------------
    public Field(Node node) {
        // A child without a first child, such as a text node between elements, makes getFirstChild
        // return null; the exception is logged and only that child is skipped.
        NodeList children = node.getChildNodes();
        for (int i=0; i<children.getLength(); ++i) {
            Node child = children.item(i);
            try {
                setAttribute(child.getNodeName(), 
                             child.getFirstChild().getNodeValue());
            }
            catch(Exception e) {
                logger.severe("Caught a " + e.getClass().getName() + ": " + 
                              e.getMessage());
            }
        }
        // "name".toUpperCase() gives "NAME", the same form setAttribute uses for keys.
        name = (String)attributes.get("name".toUpperCase());
    }

    // - Interface --------------------------------------------------------
    public void setSegmentName(String segmentName) {
        this.segmentName = segmentName;
    }

    public String getName() {
        return name;
    }

    public String getStereotype() {
        return null;
    }
    
    public void applyFieldMeta(DocumentationParser documentationParser) {
        // segmentName must already be set; otherwise the lookup is made with a null segment.
        fieldMeta = documentationParser.getFieldMeta(segmentName, name);
        if (fieldMeta == null)
            logger.warning("found no FieldMeta for Field named '" + name + "'");
    }

    public FieldMeta getFieldMeta()
    {
        return fieldMeta;
    }
    // - Implementation ---------------------------------------------------
    private String getAttribute(String name) {
        return (String)attributes.get(name.toUpperCase());
    }

    /*
     * The grammar's offset is 1-based; it is returned 0-based here.
     */
    public int getOffset() {
        // -1 is returned both when OFFSET is missing and when it is not a number.
        int offset = -1;
    	String offsetString = getAttribute("OFFSET");
        if (offsetString == null) {
            logger.warning("Field " + getAttribute("name") + 
                        " does not have attribute offset attribute -> offset = -1");
        } else {
        	try {
        		// For example OFFSET "1" yields 0 and "10" yields 9.
        		offset = Integer.parseInt(offsetString) -1;
        	}
        	catch(Exception e) {
        		logger.warning("Could not parse a number from '" + offsetString + 
        				" -> offset = -1");
        	}
       	}
    	return offset;
    }

    public String getDocumentation() {
        String documentation;
        // FieldMeta documentation wins when present; otherwise the node's TEXT attribute is used,
        // which may be null.
        if (fieldMeta != null && fieldMeta.getDocumentation() != null)
            documentation = fieldMeta.getDocumentation();
        else
            documentation = getAttribute("TEXT");

        return documentation;
    }

    public String getNativeType() {
        if (nativeType == null) {
            if (fieldMeta != null && fieldMeta.getInternalDataType() != null) {
                nativeType = fieldMeta.getInternalDataType();
            }
            else {
                nativeType = getAttribute("type");
            }        
        }        
        return nativeType;
    }

    public String getDecimals() {
        // Leading zeros are stripped; a plain "0" is kept as is.
        String decimals = null;
        
        // For example "002" becomes "2" and "0" stays "0". "000" becomes an empty string, which
        // getTaggedValues does not store.
        if (fieldMeta != null && fieldMeta.getDecimals() != null)
            if (fieldMeta.getDecimals().equals("0"))
                decimals = fieldMeta.getDecimals();
            else
                decimals = fieldMeta.getDecimals()
                           .replaceAll("^0*", "");
        
        return decimals;
    }

    public boolean hasSign() {
        // True exactly when FieldMeta supplied decimals; it reads fieldMeta directly, so it needs
        // applyFieldMeta to have found a match.
        return fieldMeta.getDecimals() != null;
    }
    
    public String getSign() {
        return fieldMeta.getSign();
    }

    public boolean hasInternalLength() {
        // Every native type not starting with CHAR counts as having an internal length.
        return !getNativeType().startsWith("CHAR");
    }

    public int getInternalLength() {
        int length;
    	// -1 from FieldMeta means no internal length was documented, so the node's LENGTH
    	// attribute is parsed instead.
    	if (fieldMeta == null || fieldMeta.getInternalLength() == -1)
            length =  Integer.parseInt(getAttribute("length"));
        else 
            length = fieldMeta.getInternalLength();
        return length;
    }

    public int getExternalLength() {
        int length;
        // Same fallback as getInternalLength: a FieldMeta value of -1 means the node's LENGTH
        // attribute is parsed instead.
        if (fieldMeta == null || fieldMeta.getExternalLength() == -1)
            length = Integer.parseInt(getAttribute("length"));
        else
            length = fieldMeta.getExternalLength();
        return length;
    }

    public HashMap getTaggedValues() {
        HashMap taggedValues = new HashMap();
        taggedValues.put("nativeType", getNativeType());
        taggedValues.put("offset", String.valueOf(getOffset()));
        taggedValues.put("externalLength", String.valueOf(getExternalLength()));
        // For example a type of "CHAR" omits internalLength, while a type such as "NUMC" includes
        // it.
        if (hasInternalLength()) {
            taggedValues.put("internalLength", String.valueOf(getInternalLength()));
        }

        String decimals = getDecimals();
        // A non-null decimals value implies fieldMeta is set, which hasSign and getSign then read.
        if (decimals != null) {
            // An empty value, such as "000" after stripping, omits decimals but still lets sign be
            // added.
            if (decimals.length() > 0)
                taggedValues.put("decimals", decimals);
            
            if (hasSign()) {
                taggedValues.put("sign", getSign());
            }
        }

        return taggedValues;
    }

	/**
	 * Names are compared ignoring case, and both offset names write the same key, so a later child
	 * overwrites an earlier one.
	 */
	private void setAttribute(String name, String value) {
        // BYTE_FIRST and CHARACTER_FIRST both hold the field's offset
        if (name.equalsIgnoreCase("byte_first") || name.equalsIgnoreCase("character_first"))
            attributes.put("OFFSET", value);
        else {
        	attributes.put(name.toUpperCase(), value);
        }	
    }
    
    public HashMap getAttributes() {
        // The map itself is returned, so changes by the caller alter this field's attributes.
        return attributes;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("Field " + getAttribute("name"));
        sb.append(" (");
        Iterator keys = attributes.keySet().iterator();
        while (keys.hasNext()) {
            Object key = keys.next();
            Object value = attributes.get(key);
            // TEXT values are quoted because they hold free text.
            if (((String)key).compareToIgnoreCase("text") == 0) {
                sb.append(key).append("='").append(value).append("', ");
            }
            else {
                sb.append(key).append("=").append(value).append(", ");
            }
        }
        // Cuts the trailing ", " left by the last entry.
        sb.setLength(sb.length() - 2);
        sb.append(")");

        return sb.toString();
    }
}
