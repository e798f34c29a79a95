/*
 * Parses the text that describes one segment field into typed metadata values. The constructor
 * first calls buildLines, which splits the text at <br> and <p> into trimmed lines. It then calls
 * importData, which reads each line as "label: value" and matches the label against English and
 * German spellings to fill the fields. Numeric fields stay -1 when their line is absent or
 * unparsable, and each such case only logs a warning. A label that matches no known spelling
 * becomes the field name, and its value becomes the documentation.
 */
package ch.e2e.builder.compiler.document.importer.idoc;

import java.util.ArrayList;
import java.util.Iterator;

public class FieldMeta implements ch.e2e.io.Logging {
    // - Members ----------------------------------------------------------
    private String[] intTypeNames = { "internal data type", "interner Datentyp" };
    private String[] intLengthNames = { "internal length", "interne Länge" };
    private String[] posInSegNames = { "position in segment", "Position in Segment" };
    private String[] offsetNames = { "offset", "Offset" };
    private String[] extLengthNames = { "external length", "externe Länge" };
    /**
     * Matched by prefix and case-sensitively, because the line can continue with a sign clause
     * after a comma.
     */
    private String[] noDecPlaces = { "No decimal places", "keine Dezimalstellen"}; 
    
    /**
     * Prefixes of the text after the comma that make sign "false"; any other text, or no comma,
     * gives "true".
     */
    private String[] hasNoSignWords = { "without", "ohne" };

    public String segmentName = "";
    public String name = "";

    private String documentation;
    private String internalDataType;
    /**
     * -1 marks a length, offset or position that was not found or could not be parsed.
     */
    private int internalLength = -1;
    private int externalLength = -1;
    /**
     * Stays null unless a line starting with "0" is seen; sign stays null unless a decimal-places
     * line is seen.
     */
    private String decimals;
    private String sign;
    private int offset = -1;
    public int positionInSegment = -1;
    
    public FieldMeta(String s) {
        String[] lines = buildLines(s);
        importData(lines);
    }

    // - Interface --------------------------------------------------------
    public String getDocumentation() {
        return documentation;
    }

    public String getDecimals() {
        return decimals;
    }
    
    public String getSign() {
        return sign;
    }

    public String getInternalDataType() {
        return internalDataType;
    }

    public int getInternalLength() {
        return internalLength;
    }

    public int getExternalLength() {
        return externalLength;
    }
    
    // - Implementation ---------------------------------------------------
    private String[] buildLines(String s) {    
        // Treats <p> as another line break, so only one split is needed; the match is
        // case-sensitive.
        s = s.replaceAll("<p>", "<br>");
        String[] lines = s.split("<br>");
        ArrayList v = new ArrayList();
        for (int i=0; i<lines.length; ++i) {
            if (lines[i].length() == 0)
                continue;

            // Such a line holds three entries, e.g. "Position in segment: 2, Offset: 63. external
            // length: 4" becomes "Position in segment: 2", " Offset: 63" and " external length:
            // 4". It must contain a comma and a later period, or binarySplit throws and the
            // constructor fails.
            if (lines[i].startsWith("Position")) {
                String[] sa = binarySplit(lines[i], ",");
                v.add(sa[0]); // "Position in segment: nn"
                sa = binarySplit(sa[1], ".");
                v.add(sa[0]);
                v.add(sa[1]);
            }
            else {
                v.add(lines[i]);
            }
        }
        
        // strip leading and trailing spaces from line contents
        ArrayList v2 = new ArrayList();
        Iterator it = v.iterator();
        while (it.hasNext()) {
            String ns = (String) it.next();
            v2.add(removeSurroundingWhitespace(ns));
        }
        
        String[] sa = new String[v2.size()];
        return (String[]) v2.toArray(sa);
    }

    private void importData(String[] lines) {
        String s = "";
        try {
            for (int i=0; i<lines.length; ++i) {
                s = lines[i];
                String fieldName, value; 
                // Splits at the first colon only, so any later colons stay in the value; a line
                // without a colon becomes a label with an empty value.
                if (s.indexOf(":") > -1) {
                    String[] sa = binarySplit(s, ":");
                    fieldName = sa[0];
                    value = sa[1];
                }
                else {
                    fieldName = s;
                    value = "";
                }
    
                fieldName = removeSurroundingWhitespace(fieldName);
                if (isOneOf(fieldName, intTypeNames)) {
                    internalDataType = removeSurroundingWhitespace(value);
                }
                else if (isOneOf(fieldName, intLengthNames)) {
                    value = removeSurroundingWhitespace(value);
                    // Trimming first keeps the first token from being empty; "10 x" parses as 10.
                    String b = value.split(" ")[0];            
                    try {
                        internalLength = Integer.parseInt(b);
                    } catch(Exception e) {
                        logger.warning("Could not parse number from " + b);
                    }
                }        
                else if (isOneOf(fieldName, posInSegNames)) {
                    String b = removeSurroundingWhitespace(value);
                    try {
                        positionInSegment = Integer.parseInt(b);
                    } catch(Exception e) {
                        logger.warning("Could not parse number from " + b);
                    }
                }
                else if (isOneOf(fieldName, offsetNames)) {
                    String b = removeSurroundingWhitespace(value);
                    try {
                        offset = Integer.parseInt(b);
                    } catch(Exception e) {
                        logger.warning("Could not parse number from " + b);
                    }
                }      
                else if (isOneOf(fieldName, extLengthNames)) {
                    value = removeSurroundingWhitespace(value);
                    String b = value.split(" ")[0];
                    try {
                        externalLength = Integer.parseInt(b);
                    } catch(Exception e) {
                        logger.warning("Could not parse number from " + b);
                    }
                }           
                else if (startsWithOneOf(fieldName, noDecPlaces)) {
                    // For "No decimal places, without sign" the part after the first comma is "
                    // without sign", so sign becomes "false"; with no comma sign becomes "true".
                    String signPart = fieldName.contains(",") ? fieldName.split(",")[1] : "";
                    signPart = signPart.replaceAll("^ *", "");
                    if (startsWithOneOf(signPart, hasNoSignWords)) {
                        sign = "false";
                    }
                    else
                        sign = "true";
                }
                else if (fieldName.startsWith("0")) {
                    // "00,04322" oder "00"
                    decimals = fieldName.split(" ")[0];
                    String signPart = fieldName.contains(",") ? fieldName.split(",")[1] : "";
                    signPart = signPart.replaceAll("^ *", "");
                    if (startsWithOneOf(signPart, hasNoSignWords)) {
                        sign = "false";
                    }
                    else
                        sign = "true";
                }
                else {
                    // Each unmatched line overwrites the name and documentation set by an earlier
                    // one; <b> and </b> tags are stripped.
                    name = removeSurroundingWhitespace(fieldName);
                    documentation = value.replaceAll("<b>", "");
                    documentation = documentation.replaceAll("</b>", "");
                    documentation = removeSurroundingWhitespace(documentation);
                }
            }
        } catch(Exception e) {
            logger.warning("could not parse FieldMeta: "
                            + e.getClass().getName() + " in " + s);
        }
    }

    /**
     * Splits at the first occurrence only; if the separator is missing, indexOf gives -1 and
     * substring throws.
     */
    private String[] binarySplit(String what, String separator) {
        int pos = what.indexOf(separator);
        String left = what.substring(0, pos);
        String right = what.substring(pos + separator.length(), what.length());
        return new String[] { left, right };
    }

    /**
     * Removes only space characters, not tabs or other whitespace.
     */
    private String removeSurroundingWhitespace(String s) {
        String b = s;
        
        // strip the line of surrounding spaces
        b = b.replaceAll(" *$", ""); // remove trailing spaces
        b = b.replaceAll("^ *", ""); // remove leading spaces
        return b;
    }
    
    /**
     * Needs a full, case-insensitive match, so a label with extra words matches nothing and falls
     * through to the name branch.
     */
    private boolean isOneOf(String s, String[] sa) {
        for (int i=0; i<sa.length; ++i)
            if (s.compareToIgnoreCase(sa[i]) == 0)
                return true;
        return false;
    }

    /**
     * Case-sensitive prefix test; an empty array gives false.
     */
    private boolean startsWithOneOf(String s, String[] sa) {
        for (int i=0; i<sa.length; ++i)
            if (s.startsWith(sa[i]))
                return true;
        return false;
    }
    
    /**
     * Unset strings print as "null" and unset numbers as -1.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("FieldMeta ");
        sb.append(name);
        sb.append(" (");
        sb.append("documentation='").append(documentation).append("'");
        sb.append(", internal data type=").append(internalDataType);
        sb.append(", decimals=").append(decimals);
        sb.append(", sign=").append(sign);
        sb.append(", internal length=").append(internalLength);
        sb.append(", external length=").append(externalLength);
        sb.append(", offset=").append(offset);
        sb.append(", position in segment=").append(positionInSegment);
        sb.append(")");
        return sb.toString();
    }
}
