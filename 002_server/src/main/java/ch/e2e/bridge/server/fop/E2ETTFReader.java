/*
 * Turns one TrueType font at a fixed path into a FOP font XML file in the same folder. It loads
 * the font, builds the XML document from it, then writes that document out.
 */
package ch.e2e.bridge.server.fop;

import org.apache.fop.fonts.apps.TTFReader;
import org.apache.fop.fonts.truetype.TTFFile;
import org.w3c.dom.Document;

/**
 * Generates a font XML file for FOP from a TrueType font.
 */
public class E2ETTFReader {

    public static void main(String[] args) {
        TTFReader ttfReader = new TTFReader();
        try {
            TTFFile ttfFile = ttfReader.loadTTF("D:\\E2E_BRIDGE_DATA\\bridge_FOPTest\\repository\\fonts\\Iqraa.ttf", null);
            Document fontDoc = ttfReader.constructFontXML(ttfFile, null, null, null, null, true, null);
            ttfReader.writeFontXML(fontDoc, "D:\\E2E_BRIDGE_DATA\\bridge_FOPTest\\repository\\fonts\\Iqraa.xml");
        } catch (Exception e) {
            // A failure in loading, building or writing is only printed, so main still returns
            // normally.
            e.printStackTrace();
        }
    }


}
