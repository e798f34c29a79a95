/*
 * Builds an IDoc from a line-based grammar file. grammarToXML turns each line into XML text, the
 * result is parsed into a DOM, and an IDoc is made from the first child of the root element. If a
 * documentation file is given, its parsed field metadata is then applied. I/O,
 * parser-configuration and SAX errors are wrapped in IDocImportException with a message key.
 */
package ch.e2e.builder.compiler.document.importer.idoc;

import ch.e2e.dom.DomUtilities;
import ch.e2e.io.BOMReader;
import ch.e2e.util.StringTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class IDocBuilder implements ch.e2e.io.Logging, StringConstants {
    public IDoc build(File grammarFile, File docuFile, String packageName) throws IDocImportException {
        try {
            String grammarXML = grammarToXML(grammarFile);
            Document doc = DomUtilities.parse(new StringReader(grammarXML), false, false);
            // Lines are joined with no separators, so no whitespace text nodes sit between
            // elements and the root's first child is its first nested element.
            IDoc idoc = new IDoc((Element)doc.getDocumentElement().getFirstChild());
            idoc.setPackageName(packageName);

            // With no documentation file, the IDoc keeps no field metadata.
            if (docuFile != null) {
                DocumentationParser documentationParser = new DocumentationParser(docuFile);
                documentationParser.parse();
                idoc.applyFieldMeta(documentationParser);
            }
            return idoc;
        } 
        catch (IOException e) {
            throw new IDocImportException("idoc.import.error.grammar.io.error", e);
        } 
        catch (ParserConfigurationException e) {
            throw new IDocImportException("idoc.import.error.grammar.parse.error", e);
        } 
        catch (SAXException e) {
            throw new IDocImportException("idoc.import.error.grammar.parse.error", e);
        }
    }

    public static String grammarToXML(File grammarFile) throws IOException {
        BufferedReader reader = null;
        StringBuilder xml = new StringBuilder();
        try {
            reader = new BufferedReader(new BOMReader(new FileInputStream(grammarFile)));
            String line = reader.readLine();
            while (line != null) {
                // Lines are trimmed first; blank lines convert to an empty string and add nothing.
                String s = convertLine(line.trim(), reader);
                if (s != null) {
                    if (s.length() != 0) {
                        xml.append(s);
                    }
                }
                line = reader.readLine();
            }
        }
        finally {
            try {
                if (reader != null)
                    reader.close();
            }
            catch(Exception e){
            	// ignore
            }
        }
        return xml.toString();
    }
    
    private static String convertLine(String line, BufferedReader reader) throws IOException {
        StringBuffer retval;
        int i;
        String[] parts;
        if (line.length() == 0) {
            retval = new StringBuffer("");
        } else {
            parts = line.split("[\\s]+");
            retval = new StringBuffer();
            String uc = parts[0].toUpperCase();
            if (uc.startsWith("BEGIN")) {
                // substring(6) drops "BEGIN_": "BEGIN_X a" gives "<X name='a'>". A name attribute
                // is added only for exactly two tokens, and a bare "BEGIN" throws
                // StringIndexOutOfBoundsException.
                retval.append("<").append(parts[0].substring(6));
                if (parts.length == 2)
                    retval.append(" name='").append(parts[1]).append("'");
                retval.append(">");
            } 
            else if (uc.startsWith("END")) {
                // substring(4) drops "END_", so "END_X" gives "</X>".
                retval.append("</").append(parts[0].substring(4)).append(">");
            } 
            else {
                // Any other line becomes an element named by its first token, with the remaining
                // tokens escaped for <, > and & and joined by single spaces: "KEY a b" gives
                // "<KEY>a b</KEY>".
                retval.append("<").append(parts[0]).append(">");
                for (i = 1; i < parts.length; i++) {
                    parts[i] = StringTools.replaceChars( parts[i], "<>&",			                             
                            new String[] { "&lt;", "&gt;", "&amp;" });
                    retval.append(parts[i]);
                    retval.append(" ");
                }
                // Removes the trailing space left by the loop.
                if (parts.length > 1)
                    retval.setLength(retval.length() - 1);
                retval.append("</").append(parts[0]).append(">");
            }
            
            // field lines up to END_FIELDS are read and converted here
            if (uc.startsWith("BEGIN_FIELDS")) {
                retval.append("<FIELD>");
                line = reader.readLine();
                while(line != null) {
                    parts = line.trim().split("[\\s]+");
                    uc = parts[0].toUpperCase();
                    if (uc.startsWith("END_FIELDS")) {
                        // Closes both the last FIELD and FIELDS here, because this END_FIELDS line
                        // is consumed and never reaches the END branch.
                        retval.append("</FIELD></FIELDS>");
                        break;
                    }
                    String s = convertFieldsLine(line.trim());
                    if (s.length() != 0)
                        retval.append(s);
                    line = reader.readLine();
                }
            }
        }
        return retval.toString();
    }

    private static String convertFieldsLine(String line) {
        StringBuffer retval;
        int i;
        String[] parts;
        if (line.length() == 0) {
            // A blank line closes one FIELD and opens the next, so blank lines separate fields;
            // two blank lines in a row give an empty FIELD.
            retval = new StringBuffer("</FIELD><FIELD>");
        } 
        else {
            parts = line.split("[\\s]+");
            retval = new StringBuffer();
            // Same conversion as the plain branch of convertLine: "TYPE x y" gives "<TYPE>x
            // y</TYPE>".
            retval.append("<").append(parts[0]).append(">");
            for (i = 1; i < parts.length; i++) {
                parts[i] = StringTools.replaceChars( parts[i], "<>&",			                             
                        new String[] { "&lt;", "&gt;", "&amp;" });
                retval.append(parts[i]);
                retval.append(" ");
            }
            if (parts.length > 1)
                retval.setLength(retval.length() - 1);
            retval.append("</").append(parts[0]).append(">");            
        }
        return retval.toString();
    }
}
