/*
 * Reads an HTML documentation file and collects per-field metadata from it by plain string
 * splitting. parse loads the whole file, cuts out the segment-structure section by its English or
 * German heading, then splits it at each <li>. A list entry is either a segment heading, which
 * sets the current segment name, or a field description, which becomes a FieldMeta stored under
 * "segment:field". parse must run before getFieldMeta, or every lookup returns null.
 */
package ch.e2e.builder.compiler.document.importer.idoc;

import ch.e2e.io.FileUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.text.html.HTMLEditorKit;

public class DocumentationParser extends HTMLEditorKit.ParserCallback
                                        implements ch.e2e.io.Logging {
    // - Members ----------------------------------------------------------
    private File htmlDocuFile;
    /**
     * Keys are "segmentName:fieldName"; a duplicate key from a later entry replaces the earlier
     * FieldMeta.
     */
    private Hashtable fieldMetas = new Hashtable();

    // - Constructor ------------------------------------------------------
    public DocumentationParser(File htmlDocuFile) {
        this.htmlDocuFile = htmlDocuFile;
    }

    // - Interface --------------------------------------------------------
    public void parse() throws FileNotFoundException, IOException
    {
        String contents = readFile(htmlDocuFile);
        // docChunks[0] is the text before the first documentation heading; if neither heading
        // occurs, it is the whole file.
        String[] docChunks = contents.split("Segment documentation");

        // single-chunk: try the German heading
        if (docChunks.length == 1) {
            docChunks = contents.split("Segment-Dokumentationen");
        }

        String segcontents = new String(docChunks[0]);

        // With split, chunks[1] runs only up to a second occurrence of the heading, if there is
        // one.
        String[] chunks = segcontents.split("Segment-Strukturen");

        // single-chunk: try the English heading
        if (chunks.length == 1) {
            chunks = segcontents.split("Segment structures");
        }
        
        // If neither structure heading is found, nothing is parsed and the map stays empty.
        if (chunks.length>1) {
            String data = new String(chunks[1]);
            // Drops CRLF pairs so each list entry is one string; lone LF characters stay.
            data = data.replaceAll("\\r\\n","");
            String currentSegment = "";
            // lines[0] is the text before the first <li>, which is why the loop starts at 1.
            String[] lines = data.split("\\<li\\>");
            
            for (int i = 1; i < lines.length; i++) {
                if (lines[i].startsWith("<b>")) ;
                else {
                    // Headings take the text after the first <p>, split at spaces; without a <p>
                    // or with too few words this throws ArrayIndexOutOfBoundsException out of
                    // parse.
                    if (lines[i].startsWith("<h2>")) {
                        // Dievor jedem Segmentnamen stehende Information  
                        // verwenden: also diesen Zusatz entsorgen
                        String[]sa = lines[i].split("<p>");     
                        sa = sa[1].split(" ");
                        // For "Segmentdefinition" the name is the second word up to "freigegebe";
                        // for "Segment" it is the third word up to "Release", so a word "XRelease"
                        // gives "X". Any other first word keeps the previous segment name.
                        if (sa[0].equalsIgnoreCase("Segmentdefinition")){  
                            String[]sb = sa[1].split("freigegebe"); 
                            currentSegment = sb[0];
                        }
                        else if (sa[0].equalsIgnoreCase("Segment")){  
                            String[]sb = sa[2].split("Release"); 
                            currentSegment = sb[0];
                        }
                    }  
                    else{                  
                        if (lines[i].startsWith("<HTML>")) ; 
                        else {
                            // Only the text before the first </ol> describes the field.
                            String[] chunks2 = lines[i].split("\\</ol\\>");
                            String meta = chunks2[0];
                            
                            if (meta.length() == 0) {
    	                        logger.warning("Problem when splitting FieldMeta information out of HTML string: length is 0");
    	                    } 
                            else {
    	                        FieldMeta fm = new FieldMeta(meta);

                            	if (fm == null) {
                                    logger.warning("Created FieldMeta object is null - cannot use that");
                                } 
                            	else if (fm.name == null || fm.name.length() == 0) {
                                    logger.warning("Created FieldMeta's name is empty - cannot use that");
                                } 
                            	else {
                                    // Entries that come before any heading get the empty segment
                                    // name, so their key is ":name".
                                    fm.segmentName = currentSegment;
                                    fieldMetas.put(currentSegment + ":" + fm.name, fm);
                                }
                            }
                        
                        }
                    } 
                }       
            }
        }
    }

    public FieldMeta getFieldMeta(String segmentName, String fieldName) {
        return (FieldMeta)fieldMetas.get(segmentName + ":" + fieldName);
    }
    
    // - Implementation ---------------------------------------------------
    private String readFile(File f) throws FileNotFoundException, IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Bytes are decoded by toString with the platform default charset.
        FileUtilities.copy(new FileInputStream(f), baos);
        return baos.toString();
    }
}
