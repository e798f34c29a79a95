/*
 * Builds the UML object for one state transition from an XML element, read either from a document
 * folder or through a trace container, and strips a leading "NESTED " from its name. When it is
 * built from a folder, each source or target state child may have a separate diagram file beside
 * it. That file is parsed, and its children are attached under the state. The transition shows the
 * name of its first signal or timeout event if it has one. It also reports every state beneath it,
 * nested states included.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class StateTransition extends IOUmlObject {
    /**
     * Anchored to the start, so "NESTED Idle" becomes "Idle", while "A NESTED B" keeps its text.
     */
    private static final Pattern PREFIXES_TO_REMOVE = Pattern.compile("^(\\QNESTED \\E)");

    public StateTransition(Element element, File documentFolder)      { super(element, documentFolder); name = PREFIXES_TO_REMOVE.matcher(name).replaceFirst(""); }
    /**
     * getParentState runs after the super constructor, so it can only find a parent state that was
     * already attached as a child; if there is none, null is passed to the container.
     */
    public StateTransition(Element element, TraceContainer container) { super(element, container); container.addElement(getParentState(), element); name = PREFIXES_TO_REMOVE.matcher(name).replaceFirst(""); }
    public StateTransition(String name)                               { super(PREFIXES_TO_REMOVE.matcher(name).replaceFirst("")); }
    @Override protected void addChild(Element element, File documentFolder) {
        String nodeName = element.getNodeName();
        UmlObject obj;

        // Timestamp elements are dropped and never become children.
        if (nodeName.equals("timestamp")) {
            // Ignorieren
        } else if (nodeName.equals("parentState") || nodeName.equals("sourceStateParent") || nodeName.equals("targetStateParent")) {
            obj = UmlObjectFactory.createUmlObject(element, documentFolder);
            super.addChild(obj);
        } else if (nodeName.equals("sourceState") || nodeName.equals("targetState")) {
            obj = UmlObjectFactory.createUmlObject(element, documentFolder);

            if (obj instanceof State) {
                // The diagram file is named after the state and may lack an extension; renaming it
                // to ".xml" lets later runs find it directly. If the rename fails and no ".xml"
                // file exists, the diagram is skipped.
                File oldDiagramFile = new File(documentFolder, obj.getFilename());
                File diagramFile    = new File(documentFolder, obj.getFilename() + ".xml");

                // Diagrammdatei ohne Endung auf .xml umbenennen
                if (oldDiagramFile.exists()) oldDiagramFile.renameTo(diagramFile);

                if (diagramFile.exists()) {
                    final UmlObject stateDiagram = UmlObjectFactory.createUmlObject(diagramFile);

                    // The parse returns null on failure, and the state then keeps only its own
                    // children.
                    if (stateDiagram != null) {
                        for (int i = 0; i < stateDiagram.getChildCount(); i++) {
                            UmlObject child = (UmlObject) stateDiagram.getChild(i);
                            obj.addChild(child);
                        }
                    }
                }
            }

            // The state is attached whether or not a diagram was found.
            super.addChild(obj);
        } else super.addChild(element, documentFolder);
    }
    @Override protected void addChild(Element element, TraceContainer container) {
        String nodeName = element.getNodeName();

        if (nodeName.equals("timestamp")) {
            // Ignorieren
        } else {
            super.addChild(element, container);
        }
    }
    @Override public int internalGetType() { return 10022; }
    @Override public String toString() {
        // An empty or missing event name falls back to the inherited text.
        String name = getNameFromEvent();
        return (name != null && name.length() != 0 ? name : super.toString());
    }
    private String getNameFromEvent() {
        Event event;
        String name = null;
        if ((event = findEvent()) != null && useEventName(event)) {
            name = event.toString();
        }

        return name;
    }
    private Event findEvent() {
        Event event = null;

        // The loop stops at the first Event child; later events are ignored.
        for (int i = 0, childCount = getChildCount(); event == null && i < childCount; i++) {
            Object child = getChild(i);
            if (child instanceof Event) event = (Event) child;
        }

        return event;
    }
    private boolean useEventName(Event event) {
        Event.Type eventType = event.getSubType();
        // Only SIGNAL and TIMEOUT events name a transition; any other subtype leaves toString on
        // the default.
        return eventType == Event.Type.SIGNAL || eventType == Event.Type.TIMEOUT;
    }

    public TargetState       getTargetState()       { return getFirstChild(TargetState.class); }
    public SourceStateParent getSourceStateParent() { return getFirstChild(SourceStateParent.class); }
    public ParentState       getParentState()       { return getFirstChild(ParentState.class); }
    /**
     * Depth first: each State child is followed straight away by its own nested states, so diagram
     * states come right after their owner. Non-State children are skipped along with anything
     * beneath them.
     */
    @Override public ArrayList<State> getStates() {
        ArrayList<State> states = new ArrayList<>();

        for (int i = 0; i < getChildCount(); i++) {
            UmlObject child = (UmlObject) getChild(i);

            if (child instanceof State) {
                states.add((State) child);
                states.addAll(child.getStates());
            }
        }

        return states;
    }
}
