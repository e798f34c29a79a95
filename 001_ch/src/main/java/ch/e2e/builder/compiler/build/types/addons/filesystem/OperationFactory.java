/*
 * Chooses the Operation class for an operation element by its node name.
 */
package ch.e2e.builder.compiler.build.types.addons.filesystem;

import org.w3c.dom.Element;

public class OperationFactory {
    
    public static Operation create(Element tabfileElement) {
        // getNodeName on an element returns its qualified name, so a prefixed tag such as
        // 'fs:Copy' matches none of the names below.
        String nodeName = tabfileElement.getNodeName();
        // Close, Copy, CreateDirectory, ReadDirectory, Read, Status and Write have no extra
        // children and share the base Operation.
        if (Constants.CLOSE_ELEMENT.equals(nodeName)) {
            return new Operation(tabfileElement);
        }
        if (Constants.COPY_ELEMENT.equals(nodeName)) {
            return new Operation(tabfileElement);
        }
        if (Constants.CREATE_DIRECTORY_ELEMENT.equals(nodeName)) {
            return new Operation(tabfileElement);
        }
        if (Constants.READ_DIRECTORY_ELEMENT.equals(nodeName)) {
            return new Operation(tabfileElement);
        }
        if (Constants.READ_ELEMENT.equals(nodeName)) {
            return new Operation(tabfileElement);
        }
        if (Constants.STATUS_ELEMENT.equals(nodeName)) {
            return new Operation(tabfileElement);
        }
        if (Constants.WRITE_ELEMENT.equals(nodeName)) {
            return new Operation(tabfileElement);
        }
        // Append, ReadLine, Remove and Rename need subclasses for their Modus, Encoding, Recursive
        // or OldName child.
        if (Constants.APPEND_ELEMENT.equals(nodeName)) {
            return new AppendOperation(tabfileElement);
        }
        if (Constants.READ_LINE_ELEMENT.equals(nodeName)) {
            return new ReadLineOperation(tabfileElement);
        }
        if (Constants.REMOVE_ELEMENT.equals(nodeName)) {
            return new RemoveOperation(tabfileElement);
        }
        if (Constants.RENAME_ELEMENT.equals(nodeName)) {
            return new RenameOperation(tabfileElement);
        }
        // Any other tag, including a case or whitespace variant of a known one, returns null.
        return null;
    }

}
