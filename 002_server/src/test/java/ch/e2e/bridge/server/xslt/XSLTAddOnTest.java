package ch.e2e.bridge.server.xslt;

import static ch.e2e.bridge.server.BridgeRuntime.execute;
import static ch.e2e.bridge.server.BridgeRuntime.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.bridge.server.BridgeRuntime;
import ch.e2e.bridge.server.session.SessionPool;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

/**
 * The XSLT add-on, created from its tabfile, transforms with the Xalan stylesheet of its repository folder, which
 * logs through the add-on's logging extension (below the native data items).
 */
class XSLTAddOnTest {

	@Test
	void transformsWithTheStylesheetOfTheRepository() throws Exception {
		String message = UUID.randomUUID().toString();
		Path stylesheet = Files.createDirectories(Path.of(XSLTExtractUtilities.XSLT_SRC_PATH)).resolve("greeting.xsl");
		Files.writeString(stylesheet, "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\""
				+ " xmlns:log=\"xalan://" + XSLTXalanLogger.class.getName() + "\" extension-element-prefixes=\"log\">"
				+ "<xsl:output method=\"text\"/><xsl:template match=\"/greeting\"><log:info code=\"greeting\" message=\""
				+ message + "\"/>Hello <xsl:value-of select=\".\"/></xsl:template></xsl:stylesheet>");
		BridgeRuntime.configure(execute("greet", XSLTAddOn.class, "<AdditionalConfiguration><XSLTScript name=\"greeting.xsl\"/>"
				+ "<XSLTProcessor factory=\"org.apache.xalan.processor.TransformerFactoryImpl\"/></AdditionalConfiguration>"));

		XSLTScript script = field(new XSLTAddOn("greet"), "script");
		Transformer transformer = TransformerLoader.getInstance().borrowTransformer(script, SessionPool.getInstance().createSession());
		StringWriter result = new StringWriter();
		transformer.transform(new StreamSource(new StringReader("<greeting>World</greeting>")), new StreamResult(result));
		TransformerLoader.getInstance().returnTransformer(script, transformer);

		assertEquals("Hello World", result.toString());
		assertTrue(BridgeRuntime.logged("[ch.e2e.bridge.server.xslt][greeting][" + message + "]"));
	}
}
