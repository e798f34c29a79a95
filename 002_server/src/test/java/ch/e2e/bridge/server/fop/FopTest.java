/*
 * Exercises the FOP add-on and its font tool. The first test builds an FOPAddOn from a tabfile
 * that selects the PDF renderer and takes its FopFactory and FopProcessor by reflection through
 * BridgeRuntime.field. It passes a one-page FO document through a TransformerLoader transformer
 * for the processor's factory into the Fop's SAX handler, then expects PDF bytes and a
 * configuration file written during initialisation. The second test copies a TrueType font under
 * the name the tool expects, runs E2ETTFReader.main, and looks for the font name in the metrics
 * XML it writes.
 */
package ch.e2e.bridge.server.fop;

import static ch.e2e.bridge.server.BridgeRuntime.execute;
import static ch.e2e.bridge.server.BridgeRuntime.field;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.bridge.server.BridgeRuntime;
import ch.e2e.bridge.server.xslt.TransformerLoader;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.junit.jupiter.api.Test;

class FopTest {

	/** The FOP add-on, created from its tabfile, renders below the native data items as its execute does. */
	@Test
	void rendersAnFODocumentToPDF() throws Exception {
		// Removing the file first means the existence check at the end can only pass if
		// initialisation wrote the file again.
		Files.deleteIfExists(Path.of("repository/fop/fop.xconf")); // written from the template on initialisation
		BridgeRuntime.configure(execute("render", FOPAddOn.class,
				"<AdditionalConfiguration><FOPProcessor renderer=\"PDFRenderer\"/></AdditionalConfiguration>"));

		FOPAddOn addOn = new FOPAddOn("render");
		FopFactory fopFactory = field(addOn, "fopFactory");
		FopProcessor processor = field(addOn, "fopProcessor");
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		// The processor's renderer sets the output format, here PDF as the tabfile asks, and the
		// Fop writes into the in-memory stream.
		Fop fop = fopFactory.newFop(processor.getRenderer(), pdf);
		// The transform result is the Fop's default handler, so the FO events drive rendering
		// directly and no intermediate FO text is produced.
		TransformerLoader.getInstance().newTransformer(processor.getTransformerFactory()).transform(new StreamSource(new StringReader(
				"<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\"><fo:layout-master-set><fo:simple-page-master master-name=\"A4\">"
				+ "<fo:region-body/></fo:simple-page-master></fo:layout-master-set><fo:page-sequence master-reference=\"A4\">"
				+ "<fo:flow flow-name=\"xsl-region-body\"><fo:block>Hello</fo:block></fo:flow></fo:page-sequence></fo:root>")),
				new SAXResult(fop.getDefaultHandler()));

		assertTrue(Files.exists(Path.of("repository/fop/fop.xconf")));
		// Only the PDF header is checked; ISO-8859-1 maps each byte to one char, so the binary
		// output decodes without loss.
		assertTrue(pdf.toString(ISO_8859_1).startsWith("%PDF"));
	}

	/** The font tool reads and writes the font files named in its code, relative to the working directory here. */
	@Test
	void writesTheMetricsOfATrueTypeFont() throws Exception {
		String fonts = "D:\\E2E_BRIDGE_DATA\\bridge_FOPTest\\repository\\fonts\\";
		// REPLACE_EXISTING lets the test run again over an earlier copy, and deleting the XML
		// means the read at the end sees only output from this run.
		Files.copy(Path.of("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), Path.of(fonts + "Iqraa.ttf"), StandardCopyOption.REPLACE_EXISTING);
		Files.deleteIfExists(Path.of(fonts + "Iqraa.xml"));

		// No arguments are passed, so the copied font must already sit under the fonts folder
		// built above before the call.
		E2ETTFReader.main(new String[0]);

		assertTrue(Files.readString(Path.of(fonts + "Iqraa.xml")).contains("<font-name>DejaVuSans</font-name>"));
	}
}
