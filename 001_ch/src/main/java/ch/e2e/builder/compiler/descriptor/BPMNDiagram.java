/*
 * Wraps a BPMN diagram element from the descriptor XML as a tree node. The constructor reads the
 * id, name and umlLocation attributes and creates a validation error handler bound to this
 * diagram. The tree methods expose that handler's errors and warnings as children, and getType
 * chooses the node's display type from the handler's error bits.
 */
package ch.e2e.builder.compiler.descriptor;

import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.error.BPMNValidationErrorHandler;
import ch.e2e.builder.compiler.tools.UmlLocationElement;
import ch.e2e.swing.TreeObject;

import org.w3c.dom.Element;

public class BPMNDiagram implements UmlLocationElement, TreeObject {
    private String name;
    private String id;
    private String umlLocation;
    private UmlDocument umlDocument;
    private BPMNValidationErrorHandler errorHandler;

    public BPMNDiagram(Element xmlElement, UmlDocument umlDocument) {
        this.umlDocument = umlDocument;
        id = xmlElement.getAttribute("id");
        name = xmlElement.getAttribute("name");
        umlLocation = xmlElement.getAttribute("umlLocation");
        errorHandler = new BPMNValidationErrorHandler(this);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
  
    public String toString() {
        return name;
    }
    
    public String getUmlLocation() {
        return umlLocation;
    }

    public UmlDocument getUmlDocument() {
        return umlDocument;
    }

    public int getType() {
        int errorType = errorHandler.getErrorType();
        int result;
        // map the error bits to the tree node type of the diagram
        if (errorType == 1) {
            result = TypeConstants.BPMN_DIAGRAM_WITH_NOERRORS;
        } else if ((errorType & 8) != 0) {
            result = TypeConstants.BPMN_DIAGRAM_WITH_FATALERRORS;
        } else if ((errorType & 4) != 0) {
            result = TypeConstants.BPMN_DIAGRAM_WITH_ERRORS;
        } else if ((errorType & 2) != 0) {
            result = TypeConstants.BPMN_DIAGRAM_WITH_WARNINGS;
        } else {
            result = TypeConstants.BPMN_DIAGRAM;
        }
        return result;
    }

    public int getIndexOfChild(Object child) {
        // TODO implement real search
        return 0;
    }

    /**
     * A diagram is a leaf exactly when getChildCount would return 0.
     */
    public boolean isLeaf() {
        return errorHandler.getErrorAndWarningCount() == 0;
    }

    public int getChildCount() {
        return errorHandler.getErrorAndWarningCount();
    }

    @Override
    public Object getChild(int index) {
        // A negative index yields null, while any other index is passed to the handler's getError.
        Object result = null;
        if (index > -1)
            result = errorHandler.getError(index);
        return result;
    }

}
