/*
 * Tag names used by filesystem operation XML. They cover the operation kinds matched by
 * OperationFactory and the child elements the Operation classes read, such as RequestName, Name,
 * OldName, Directory, Encoding, Modus and Recursive.
 */
package ch.e2e.builder.compiler.build.types.addons.filesystem;

public interface Constants {
    
    /**
     * The Append, ReadLine, Remove and Rename kinds get their own Operation subclass; the other
     * kinds map to the base Operation.
     */
    public static final String APPEND_ELEMENT = "Append";
    public static final String CLOSE_ELEMENT = "Close";
    public static final String COPY_ELEMENT = "Copy";
    public static final String CREATE_DIRECTORY_ELEMENT = "CreateDirectory";
    public static final String DIRECTORY_ELEMENT = "Directory";
    public static final String ENCODING_ELEMENT = "Encoding";
    public static final String FILESYSTEM_ADDON_ELEMENT = "Filesystem_AddOn";
    public static final String MODUS_ELEMENT = "Modus";
    public static final String NAME_ELEMENT = "Name";
    public static final String OLD_NAME_ELEMENT = "OldName";
    public static final String READ_DIRECTORY_ELEMENT = "ReadDirectory";
    public static final String READ_ELEMENT = "Read";
    public static final String READ_LINE_ELEMENT = "ReadLine";
    public static final String RECURSIVE_ELEMENT = "Recursive";
    public static final String REMOVE_ELEMENT = "Remove";
    public static final String RENAME_ELEMENT = "Rename";
    public static final String REQUEST_NAME_ELEMENT = "RequestName";
    public static final String STATUS_ELEMENT = "Status";
    public static final String WRITE_ELEMENT = "Write";
}
