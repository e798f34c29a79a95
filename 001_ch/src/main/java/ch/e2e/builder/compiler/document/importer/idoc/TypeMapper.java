/*
 * Maps IDoc native data type codes to XML Schema type names through a static table that is filled
 * once, when the class loads.
 */
package ch.e2e.builder.compiler.document.importer.idoc;

import java.util.Hashtable;

public class TypeMapper implements ch.e2e.io.Logging {

    private static Hashtable types = new Hashtable();

    static {
        types.put("CHARACTER", "string");
        types.put("CHAR", "string");
        types.put("STRG", "string");
        types.put("UNIT", "string");
        types.put("LANG", "string");
        types.put("NUMC", "string");
        types.put("CUKY", "string");
        types.put("CLNT", "string");

        types.put("INT4", "integer");
        types.put("INT2", "integer");
        types.put("INT1", "integer");

        types.put("PACK", "float");
        types.put("CURR", "float");
        types.put("DEC", "float");
        types.put("QUAN", "float");
        types.put("FLTP", "float");

        types.put("DATS", "dateTime");
        types.put("ACCP", "dateTime");
        types.put("TIMS", "time");

        types.put("RAW", "base64Binary");
    }

    /**
     * Lookup is exact and case-sensitive: CHAR gives string, while char falls back to xsd:string
     * with a warning. Known types come back without a prefix, the fallback carries xsd:, and a
     * null type throws NullPointerException from Hashtable.
     */
    public static String mapType(String type) {
        Object mapped = types.get(type);

        if(mapped == null){
        	logger.warning("unknown IDoc type '" + type + "' - could not map that to an XSD type - will use xsd:string");
            return "xsd:string";
        }

        return (String)mapped;
    }
}
