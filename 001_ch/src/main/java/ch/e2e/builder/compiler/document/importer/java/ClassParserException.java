/*
 * Reports a parse failure; the text is kept in its own field rather than passed to Exception, so
 * it appears through toString.
 */
package ch.e2e.builder.compiler.document.importer.java;

/**
 * Java Class Parser Exception
 */
public class ClassParserException extends Exception {

    private String msg;

    public ClassParserException(String aMsg) {
        msg = aMsg;
    }

    public ClassParserException(StringBuffer aMsg) {
        msg = aMsg.toString();
    }

    public String toString() {
        return "jreversepro.parser.ClassParserException : " + msg;
    }
}
