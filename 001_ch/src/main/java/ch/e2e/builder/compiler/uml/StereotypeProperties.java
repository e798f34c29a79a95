/*
 * Defines the string keys used to look up stereotype properties, plus a few replacement keys
 * written as dotted paths. Any class that implements or imports this interface reads the same
 * constants, so changing a value changes which key is looked up everywhere it is used.
 */
package ch.e2e.builder.compiler.uml;

public interface StereotypeProperties {
   /**
    * Each value is the literal key text, and the NON-NLS markers tell the Eclipse externalization
    * tooling not to treat these strings as translatable.
    */
   public static final String CHILD_REQUIRED = "childRequired"; //$NON-NLS-1$
   public static final String CHILD_SELECTION_ENABLED = "childSelectionEnabled"; //$NON-NLS-1$
   public static final String COPY_TEMPLATE = "copyTemplate"; //$NON-NLS-1$
   public static final String CREATABLE = "creatable"; //$NON-NLS-1$
   public static final String DEFAULT_ARTIFACT_NAME = "defaultArtifactName"; //$NON-NLS-1$
   public static final String DEFAULT_BASECLASS = "defaultBaseclass"; //$NON-NLS-1$
   public static final String DEFAULT_PACKAGE = "defaultPackage"; //$NON-NLS-1$
   public static final String DEPLOY = "deploy"; //$NON-NLS-1$
   public static final String EDITABLE = "editable"; //$NON-NLS-1$
   public static final String EXTRACT_ALL = "extractAll"; //$NON-NLS-1$
   public static final String FILE_EXTENSIONS = "fileExtensions"; //$NON-NLS-1$
   public static final String FLATTEN = "flatten"; //$NON-NLS-1$
   public static final String MULTIPLE_INSTANCES_ALLOWED = "multipleInstancesAllowed"; //$NON-NLS-1$
   public static final String OPERATION_REQUIRED = "operationRequired"; //$NON-NLS-1$
   /**
    * The four REPLACE_KEY values are dot-separated names such as parent.parent.name, unlike the
    * camel-case property keys around them; nothing here resolves them.
    */
   public static final String REPLACE_KEY_PARENT_NAME = "parent.name"; //$NON-NLS-1$
   public static final String REPLACE_KEY_PARENT_PARENT_NAME = "parent.parent.name"; //$NON-NLS-1$
   public static final String REPLACE_KEY_PARENT_PACKAGE = "parent.package"; //$NON-NLS-1$
   public static final String REPLACE_KEY_NAME = "name"; //$NON-NLS-1$
   public static final String REQUIRED = "required"; //$NON-NLS-1$
   public static final String HIDE_TAGGED_VALUES = "hideTaggedValues"; //$NON-NLS-1$
   public static final String SINGLETON = "singleton"; //$NON-NLS-1$
   public static final String TARGET_FOLDER = "targetFolder"; //$NON-NLS-1$
   public static final String TEMPLATES_FOLDER = "templatesFolder"; //$NON-NLS-1$
   public static final String VISIBLE = "visible"; //$NON-NLS-1$
   /**
    * The key keeps the spelling useable, so lookups must use exactly that text.
    */
   public static final String USEABLE = "useable"; //$NON-NLS-1$

}
