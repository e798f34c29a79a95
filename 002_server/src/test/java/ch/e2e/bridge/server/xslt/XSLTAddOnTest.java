/*
 * Tests the XSLT add-on with stylesheets that each test writes into
 * XSLTExtractUtilities.XSLT_SRC_PATH, then configures the add-on to load by name with the Xalan
 * factory. The first test borrows a transformer from TransformerLoader for the add-on's script,
 * runs it directly and returns it. It then checks the text output and a log line written by the
 * stylesheet's log extension element. The second test checks that failed executes do not use up
 * the transformer pool, so a valid execute still succeeds after six failures.
 */
package ch.e2e.bridge.server.xslt;

import static ch.e2e.bridge.server.BridgeRuntime.execute;
import static ch.e2e.bridge.server.BridgeRuntime.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.bridge.server.BridgeRuntime;
import ch.e2e.bridge.server.dataitem.ItemFactory;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.session.Session;
import ch.e2e.bridge.server.session.SessionPool;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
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
		// A random message lets the log check find the line from this run only.
		String message = UUID.randomUUID().toString();
		// createDirectories also succeeds when the folder already exists, so the test can be run
		// again.
		Path stylesheet = Files.createDirectories(Path.of(XSLTExtractUtilities.XSLT_SRC_PATH)).resolve("greeting.xsl");
		// The log prefix binds a Xalan Java extension to XSLTXalanLogger, and
		// extension-element-prefixes makes log:info run as an extension instead of being copied to
		// the output; its code and message reappear in the logged line checked below.
		Files.writeString(stylesheet, "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\""
				+ " xmlns:log=\"xalan://" + XSLTXalanLogger.class.getName() + "\" extension-element-prefixes=\"log\">"
				+ "<xsl:output method=\"text\"/><xsl:template match=\"/greeting\"><log:info code=\"greeting\" message=\""
				+ message + "\"/>Hello <xsl:value-of select=\".\"/></xsl:template></xsl:stylesheet>");
		BridgeRuntime.configure(execute("greet", XSLTAddOn.class, "<AdditionalConfiguration><XSLTScript name=\"greeting.xsl\"/>"
				+ "<XSLTProcessor factory=\"org.apache.xalan.processor.TransformerFactoryImpl\"/></AdditionalConfiguration>"));

		XSLTScript script = field(new XSLTAddOn("greet"), "script");
		// Borrowed for this script and a new session, and handed back to the same script after the
		// transform.
		Transformer transformer = TransformerLoader.getInstance().borrowTransformer(script, SessionPool.getInstance().createSession());
		StringWriter result = new StringWriter();
		transformer.transform(new StreamSource(new StringReader("<greeting>World</greeting>")), new StreamResult(result));
		TransformerLoader.getInstance().returnTransformer(script, transformer);

		assertEquals("Hello World", result.toString());
		// The expected line has the package, the code attribute and the message, each in brackets.
		assertTrue(BridgeRuntime.logged("[ch.e2e.bridge.server.xslt][greeting][" + message + "]"));
	}

	@Test
	void transformsAfterMoreFailedExecutesThanThePoolHoldsTransformers() throws Exception {
		Path stylesheet = Files.createDirectories(Path.of(XSLTExtractUtilities.XSLT_SRC_PATH)).resolve("hello.xsl");
		Files.writeString(stylesheet, "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:output method=\"text\"/><xsl:template match=\"/greeting\">Hello <xsl:value-of select=\".\"/></xsl:template>"
				+ "</xsl:stylesheet>");
		BridgeRuntime.configure(execute("hello", XSLTAddOn.class, "<AdditionalConfiguration><XSLTScript name=\"hello.xsl\"/>"
				+ "<XSLTProcessor factory=\"org.apache.xalan.processor.TransformerFactoryImpl\"/></AdditionalConfiguration>"));
		XSLTAddOn addOn = new XSLTAddOn("hello");
		Session session = SessionPool.getInstance().createSession();

		// an input record without the source fails after the transformer is borrowed; the pool holds 5 (max.active)
		RecordItem output = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
			// Six failures, one more than the pool size, so at least one borrow needs a
			// transformer an earlier failure must have returned.
			for (int i = 0; i < 6; i++) {
				assertThrows(NullPointerException.class, () -> addOn.execute(ItemFactory.createRecordItem(session),
						ItemFactory.createRecordItem(session), session));
			}
			RecordItem input = ItemFactory.createRecordItem(session);
			// The XML source goes into string 0 of the input, and the transformed text comes back
			// in string 0 of the output record.
			input.getStringItemCreateIfNotExists(0).setValueFromString("<greeting>World</greeting>");
			RecordItem result = ItemFactory.createRecordItem(session);
			assertTrue(addOn.execute(input, result, session));
			return result;
		});

		assertEquals("Hello World", output.getStringItem(0).getValueAsString());
	}
}
