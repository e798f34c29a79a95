/*
 * Parses a bridge `Trace` header into a UML tree and checks the tree's children, its trace error
 * and its states. It then attaches the tree to a testcase container, writes the diagram files into
 * a temporary folder and loads the tree back from them.
 */
package ch.e2e.builder.trace.testcase.uml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.TreeObject;
import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.StringReader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * Eine Trace-Antwort wird zum UML-Baum, in Diagrammdateien verteilt und von dort wieder geladen.
 */
class UmlTreeTest {
    /**
     * The second transition's parent state has the id `busy`, the same as the first transition's
     * target state. After the reload the test expects it nested under that state.
     */
    private static final String RESPONSE = "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Header>"
            + "<bridge:Trace xmlns:bridge='http://e2e.ch/bridge' bridge:Version='5_1'>"
            + "<stateTransition name='NESTED go'><event name='start' type='signal'/><targetState name='Busy' id='busy'/></stateTransition>"
            + "<stateTransition name='inner' runtime='7'><parentState name='Busy' id='busy'/></stateTransition>"
            + "<traceError>boom</traceError>"
            + "</bridge:Trace></s:Header></s:Envelope>";

    @TempDir
    File traceFolder;

    @Test
    void responseIsParsedSplitIntoDiagramsAndReloaded() throws Exception {
        Element trace = (Element) DomUtilities.parse(new StringReader(RESPONSE), false, false, true)
                .getElementsByTagNameNS("http://e2e.ch/bridge", "Trace").item(0);
        // The container writes the trace files into the temporary folder.
        TraceContainer container = new TraceContainer(traceFolder, UmlTree.MAIN_DIAGRAM);
        UmlTree tree = UmlObjectFactory.createUmlTree(trace, container);

        // The tree is expected to have two children here and after the reload.
        assertEquals(2, tree.getChildCount());
        StateTransition transition = (StateTransition) tree.getChild(0);
        // A transition shows its event name, `start`, not the transition name.
        assertEquals("start", transition.toString());
        assertTrue(tree.hasTraceError());
        assertEquals("boom", tree.getTraceError().getMessage());
        // A state's file name comes from its id, `busy`.
        assertEquals("busy", tree.getStates().get(0).getFilename());

        TestcaseContainer testcase = new TestcaseContainer("testcase", 24);
        tree.setOwner(testcase);
        // The path runs from the owning container straight to the transition; the tree itself is
        // not part of it.
        assertArrayEquals(new TreeObject[] {testcase, transition}, transition.getPath());

        // Files are written first, then a new tree is built only from the folder.
        container.write();
        UmlTree loaded = UmlObjectFactory.createUmlTree(traceFolder);
        assertEquals(2, loaded.getChildCount());
        TargetState target = ((StateTransition) loaded.getChild(0)).getTargetState();
        assertEquals(1, target.getChildCount());
        StateTransition inner = (StateTransition) target.getChild(0);
        assertEquals("inner", inner.toString());
        // The `runtime` attribute `7` is read back as a number.
        assertEquals(7, inner.getRuntime());
    }
}
