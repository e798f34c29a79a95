package ch.e2e.xuml.settings.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

import ch.e2e.dom.DomUtilities;

/** Converts an XML file by a stylesheet that is a resource next to the subclass
 *
 */
public abstract class Converter {

    /** @return the resource name of the stylesheet, relative to the package of the subclass */
    protected abstract String getXslResourceName();

    /** @return the result of the stylesheet applied to the file
     * @throws FileNotFoundException if the stylesheet does not exist
     */
    public Document convert(File file) throws IOException, TransformerException {
        try (InputStream xsl = getClass().getResourceAsStream(getXslResourceName())) {
            if (xsl == null) {
                throw new FileNotFoundException("Stylesheet not found: " + getXslResourceName());
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xsl));
            Document result = DomUtilities.newDocument();
            transformer.transform(new StreamSource(file), new DOMResult(result));
            return result;
        }
    }

}
