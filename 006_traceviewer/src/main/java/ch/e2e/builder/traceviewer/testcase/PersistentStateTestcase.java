package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.testcase.response.PersistentStateTraceContainer;
import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PersistentStateTestcase extends AbstractAsynchronousTestcase {
    /** The MEP primary keys of this testcase. **/
    private final List<Key> primaryKeys = new ArrayList<>();

    public PersistentStateTestcase(File home, Identifier identifier) {
        super(home, identifier, 40);
    }

    public PersistentStateTestcase(File home) throws FileNotFoundException {
        super(home, 40);
    }

    public List<Key> getPrimaryKeys() {
        return primaryKeys;
    }

    public void setPrimaryKeys(PersistentStateTestcaseFolder parent) {
        assert parent != null;
        List<String> keyNames = parent.getPrimaryKeyNames();
        List<String> keyValues = getIdentifier().getPrimaryKeyValues();
        if(keyValues != null) {
            int size = Math.min(keyNames.size(), keyValues.size());
            for(int i = 0; i < size; i++) {
                getPrimaryKeys().add(new Key(keyNames.get(i), keyValues.get(i)));
            }
        }
    }

    /**
     * Returns the <i>index</i>-th child of the receiver in the testcase.
     * First the keys and then the super implementation children are returned.
     *
     * @param index The index of the child to be returned.
     * @return The appropriate child.
     * @see AbstractAsynchronousTestcase#getChild(int)
     **/
    @Override
    public Object getChild(int index) {
        int i = index - getPrimaryKeys().size();
        return i < 0 ? getPrimaryKeys().get(index) : super.getChild(i);
    }

    /**
     * Gets the number of children of the objects within the testcase.
     *
     * @return The total children count in the testcase.
     * @see AbstractAsynchronousTestcase#getChildCount()
     **/
    @Override
    public int getChildCount() {
        return getPrimaryKeys().size() + super.getChildCount();
    }

    /**
     * Gets the index of a child, counted as in {@link #getChild(int)}: first the keys.
     *
     * @param child The child.
     * @return The index of the child, or -1.
     **/
    @Override
    public int getIndexOfChild(Object child) {
        int i = getPrimaryKeys().indexOf(child);
        if (i >= 0) {
            return i;
        }
        i = super.getIndexOfChild(child);
        return i < 0 ? -1 : getPrimaryKeys().size() + i;
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public int compareTo(TestcaseObject o) {
        if(!(o instanceof PersistentStateTestcase)) {
            throw new ClassCastException("o has to be an instance of " + getClass());
        }

        return super.compareTo(o);
    }


    protected TraceContainer createTraceContainer() {
        return new PersistentStateTraceContainer(this);
    }

    public boolean loadUmlTreeFromDisk() {
        boolean loaded = false;
        setUmlTree(null);
        try {
            File oldDiagramFile = new File(getTraceFolder(), "state.diagram");
            File diagramFile = new File(getTraceFolder(), "state.diagram.xml");

            if(diagramFile.exists()) {
                Document traceDocument = DomUtilities.parse(read(diagramFile), false, false, true);
                setUmlTree(new UmlTree(traceDocument.getDocumentElement(), getTraceFolder()));
            } else if(oldDiagramFile.exists()) {
                loadUmlTreeFromDiskOld();
            }
            UmlTree umlTree = getUmlTree();
            loaded = umlTree != null;
            if(loaded) {
                traceSettings.checkInspection(umlTree);
            }
        } catch(ParserConfigurationException | SAXException | IOException e) {
            logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            logger.throwing(getClass().getName(), "loadUmlTree", e);
        }

        return loaded;
    }

    private void loadUmlTreeFromDiskOld() throws IOException, ParserConfigurationException, SAXException {
        Document traceDocument = DomUtilities.parse(read(getResponseFile()), false, false, true);

        if(traceDocument != null) {
            NodeList traces = traceDocument.getElementsByTagNameNS("http://e2e.ch/bridge", "TraceLog");

            if(traces != null && traces.getLength() == 1) {
                Element trace = (Element)traces.item(0);
                setUmlTree(new UmlTree(trace, getTraceFolder()));
            }
        }
    }
}
