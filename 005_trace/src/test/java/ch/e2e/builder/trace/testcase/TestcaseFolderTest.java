/*
 * Tests synchronous testcase folders in a temporary directory. `writeOperation` writes the
 * template of operation `echo` in namespace `urn:x` into the folder `op`, and an id file that maps
 * `urn:x.echo` to it. `WsdlFolder` then loads that folder. The tests cover a testcase that is
 * created, edited, saved, reloaded and deleted, a new testcase built from the template, and the
 * trace level names. Each reload builds a new `WsdlFolder` from the same id file, so it reads what
 * was written to disk.
 */
package ch.e2e.builder.trace.testcase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.trace.testcase.parameter.ParameterFactory;
import ch.e2e.builder.trace.testcase.response.AbstractResponseParser;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.StringReader;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * Synchrone Testfälle werden in einem Projektordner angelegt, gespeichert und wieder geladen.
 */
class TestcaseFolderTest {
    /**
     * The temporary directory is the WSDL folder home; each test gets a new one.
     */
    @TempDir
    File home;

    @Test
    void testcaseIsCreatedSavedAndLoaded() throws Exception {
        File idFile = writeOperation();
        AbstractTestcaseFolder operation = new WsdlFolder(idFile).getTestcaseFolder("urn:x.echo");
        // In an empty folder the default name is expected to be `Testcase`, which the reload below
        // looks up.
        AbstractSynchronousTestcase testcase = operation.createTestcase(operation.findDefaultTestcaseName());
        testcase.setDescription("first");
        // The custom location is set and then switched on. After the reload, `getLocation` is
        // expected to return it instead of the template location.
        testcase.setCustomLocation("http://localhost:2/custom");
        testcase.setUseCustomLocation(true);
        testcase.getTraceSettings().setEnabled(true);
        testcase.getTraceSettings().setTraceLevel(TraceSettings.TraceLevel.Full);
        Element logged = parse("<x:echo xmlns:x='urn:x'><x:text>hello</x:text></x:echo>");
        // The logged value `hello` is copied into the request parameter, looked up here by its
        // prefixed name `x:text`; after the reload it is looked up by the local name `text`.
        ParameterFactory.setupParameter(logged, (Element) logged.getFirstChild(), testcase.getRequest().getParameter("x:text"));
        // Request and properties are saved by separate calls, and the reload checks values from
        // both.
        testcase.saveRequest();
        testcase.saveProperties();
        // The built SOAP request is expected to carry `hello` in its body element `urn:x` `echo`
        // and a bridge `Trace` header with level `Full`.
        Element soap = testcase.createSOAPRequest().getDocumentElement();
        assertEquals("hello", soap.getElementsByTagNameNS("urn:x", "echo").item(0).getTextContent().trim());
        assertEquals("Full", ((Element) soap.getElementsByTagNameNS("http://e2e.ch/bridge", "Trace").item(0)).getAttribute("level"));

        AbstractTestcaseFolder reloaded = new WsdlFolder(idFile).getTestcaseFolder("urn:x.echo");
        AbstractSynchronousTestcase loaded = (AbstractSynchronousTestcase) reloaded.get("Testcase");
        assertEquals("first", loaded.getDescription());
        assertEquals("http://localhost:2/custom", loaded.getLocation());
        assertTrue(loaded.getTraceSettings().isEnabled());
        assertEquals(TraceSettings.TraceLevel.Full, loaded.getTraceSettings().getTraceLevel());
        assertEquals("hello", loaded.getRequest().getParameter("text").getElement().getTextContent());
        // Once `Testcase` exists, the next default name becomes `Testcase1`.
        assertEquals("Testcase1", reloaded.findDefaultTestcaseName());

        // Deleting removes the testcase directory, and a fresh load no longer finds the testcase.
        reloaded.delete(loaded);
        assertFalse(new File(reloaded.getHome(), "Testcase").exists());
        assertNull(new WsdlFolder(idFile).getTestcaseFolder("urn:x.echo").get("Testcase"));
    }

    @Test
    void newTestcaseStartsWithTheTemplateRequestAndLocation() throws Exception {
        // A new testcase takes its location, parameter and RPC style from the template and starts
        // out not outdated.
        AbstractTestcaseFolder operation = new WsdlFolder(writeOperation()).getTestcaseFolder("urn:x.echo");
        AbstractSynchronousTestcase testcase = operation.createTestcase("fresh");
        assertEquals("http://localhost:1/svc", testcase.getLocation());
        assertNotNull(testcase.getRequest().getParameter("text"));
        assertTrue(testcase.isRPCEncoding());
        assertFalse(testcase.isOutdated());
    }

    @Test
    void traceLevelModeRoundTrips() {
        // Enum `valueOf` matches the exact constant name, so both `getMode()` and `toString()`
        // must return that name; for `Full` both return `Full`.
        for (TraceSettings.TraceLevel level : TraceSettings.TraceLevel.values()) {
            assertEquals(level, TraceSettings.TraceLevel.valueOf(level.getMode()));
            assertEquals(level, TraceSettings.TraceLevel.valueOf(level.toString()));
        }
    }

    /**
     * The template goes to `home/op/template.xml`, and the id file maps the qualified operation
     * `urn:x.echo` to the directory `op`.
     */
    private File writeOperation() throws Exception {
        File operation = new File(home, "op");
        operation.mkdirs();
        Element template = parse("<Testcase location='http://localhost:1/svc' operation='echo' namespace='urn:x' style='rpc'>"
                + "<Request name='echo' namespace='urn:x' prefix='x'><Parameter><text type='Base Types.String'/></Parameter></Request>"
                + "</Testcase>");
        new SynchronousTestcaseTemplate(template).write(new File(operation, "template.xml"), template);
        File idFile = new File(home, ".synchronous.id");
        UniqueIdService.saveIds(Collections.singletonMap("urn:x.echo", "op"), idFile);
        return idFile;
    }

    private static Element parse(String xml) throws Exception {
        return DomUtilities.parse(new StringReader(xml), false, false, true).getDocumentElement();
    }

    /**
     * The inner class uses the test's `home` as its home, and its testcases have no response
     * parser.
     */
    private class WsdlFolder extends AbstractWSDLFolder {
        WsdlFolder(File idFile) {
            super("svc", home, idFile);
        }

        @Override
        public AbstractTestcaseFolder createTestcaseFolder(SynchronousTestcaseTemplate template, File templateFolder) {
            return new AbstractTestcaseFolder(template, templateFolder) {
                @Override
                public AbstractSynchronousTestcase createNewTestcase(String name) {
                    return new AbstractSynchronousTestcase(name, getTemplate(), getHome()) {
                        @Override
                        protected AbstractResponseParser getResponseParser() {
                            return null;
                        }
                    };
                }
            };
        }

        @Override
        public String getModuleName() {
            return "tracer";
        }

        @Override
        public String getMessageView() {
            return "messages";
        }
    }
}
