/*
 * Collects the compiler's fixed names: file extensions, file and folder names, system-property
 * keys, message keys and placeholder names. It also offers static helpers for filenames, URIs,
 * class names and project settings. The Bridge platform is chosen once at class load from the
 * os.name property, and that choice decides which runtime folder and executable name are exposed;
 * isWindows reads the same value. Project settings live in JVM system properties under one shared
 * prefix, so getProjectValue, setProjectValue, getSourceFolder and isInSrcPath all read and write
 * the same process-wide state.
 */
package ch.e2e.builder.compiler.tools;

import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.base.tools.Utilities;
import ch.e2e.builder.compiler.build.tasks.source.JavaResourceSource;
import ch.e2e.util.StringTools;

import java.io.File;
import java.util.Map;

/**
 * Compiler system constants.
 */
public abstract class CompilerConstants {
    /**
     * Protected rather than private so subclasses can extend the class and use the constants
     * unqualified, while the abstract modifier stops direct instantiation.
     */
    protected CompilerConstants() {
    }

    // Start of Bridge specific section.
    private static final String BRIDGE_RUNTIME_PLATFORM_WIN = "win";

    private static final String BRIDGE_RUNTIME_PLATFORM_LINUX = "linux";

    /**
     * Chosen once at class load: any os.name that contains "win" after lower-casing selects the
     * Windows values, and every other system gets the linux values.
     */
    private static final String BRIDGE_RUNTIME_PLATFORM = System.getProperty("os.name").toLowerCase().contains("win")
            ? BRIDGE_RUNTIME_PLATFORM_WIN
            : BRIDGE_RUNTIME_PLATFORM_LINUX;

    /**
     * Resolves to the relative path "bin/runtime/win/bin"; the linux counterpart below gives
     * "bin/runtime/linux/bin".
     */
    private static final String BRIDGE_RUNTIME_BINARIES_FOLDER_WIN = "bin/runtime/" + BRIDGE_RUNTIME_PLATFORM_WIN
            + "/bin";

    private static final String BRIDGE_RUNTIME_BINARIES_FOLDER_LINUX = "bin/runtime/" + BRIDGE_RUNTIME_PLATFORM_LINUX
            + "/bin";

    /**
     * Calls isWindows during static initialization, which works only because
     * BRIDGE_RUNTIME_PLATFORM is declared, and so initialized, earlier in the file; placing this
     * field above it would make isWindows dereference a null field and fail class loading.
     */
    public static final String BRIDGE_RUNTIME_BINARIES_FOLDER = isWindows()
            ? BRIDGE_RUNTIME_BINARIES_FOLDER_WIN
            : BRIDGE_RUNTIME_BINARIES_FOLDER_LINUX;

    private static final String BRIDGE_RUNTIME_EXECUTABLE_WIN = "bridgeserver.exe";

    private static final String BRIDGE_RUNTIME_EXECUTABLE_LINUX = "bridgeserver";

    /**
     * Same platform switch as the folder above, giving "bridgeserver.exe" on Windows and
     * "bridgeserver" elsewhere.
     */
    public static final String BRIDGE_RUNTIME_EXECUTABLE = isWindows()
            ? BRIDGE_RUNTIME_EXECUTABLE_WIN
            : BRIDGE_RUNTIME_EXECUTABLE_LINUX;

    /**
     * Holds the same "bin" value as BATCH_SCRIPTS_FOLDER further down.
     */
    public static final String BRIDGE_SERVER_HOME = "bin";
    // End of Bridge specific section.

    public static final String ASYNCHRONOUS_TRACE_EXTENSION = ".asynchronous.trace";

    public static final String BREAKPOINTS_FILE_EXTENSION = ".breakpoints";

    public static final String BRIDGE_XMI_EXTENSION = ".bxmi";

    /**
     * Evaluates to ".bxmi.wi".
     */
    public static final String BRIDGE_XMI_WITH_IMPORTS_EXTENSION = BRIDGE_XMI_EXTENSION + ".wi";

    public static final String CSV_EXTENSION = ".csv";

    public static final String DEPLOY_EXTENSION = ".deploy";

    public static final String DESCRIPTOR_COMPOSITE_EXPANSION = ".composite";

    public static final String DESCRIPTOR_LIBRARY_EXPANSION = ".library";

    public static final String DESCRIPTOR_EXTENSION = ".descriptor";

    /**
     * Same value as WSDLFILE_EXTENSION, so WSDL_FILENAME comes out as "services.wsdl".
     */
    public static final String E2E_RFC_EXTENSION = ".wsdl";

    public static final String ERRORLOG_EXTENSION = ".errors";

    public static final String EXMI_EXTENSION = ".exmi";

    public static final String HTMLFILE_EXTENSION = ".html";

    public static final String IMPORT_EXTENSION = ".import";

    public static final String IMPORTED_DOCUMENT_EXTENSION = IMPORT_EXTENSION + ".xml";

    public static final String INSTANCELIST_EXTENSION = ".instance.list";

    public static final String JARFILE_EXTENSION = ".jar";

    public static final String JAVA_EXTENSION = ".java";

    public static final String JSONFILE_EXTENSION = ".json";

    public static final String MDZIPFILE_EXTENSION = ".mdzip";

    public static final String MODULES_EXTENSION = ".modules";

    public static final String PROPERTIES_FILE_EXTENSION = ".properties";

    public static final String REPOSITORY_COMPOSITE_EXTENSION = ".rep";

    public static final String REPOSITORY_LIBRARY_EXTENSION = ".lrep";

    public static final String SERVER_LOG_EXTENSION = ".log";

    public static final String SVGFILE_EXTENSION = ".svg";

    public static final String COMPOSITE_TABFILE_CONTAINER_EXTENSION = ".composite.tabfiles";

    public static final String LIBRARY_TABFILE_CONTAINER_EXTENSION = ".library.tabfiles";

    public static final String TABFILE_CONTAINER_EXTENSION = ".tabfiles";

    public static final String TABFILE_EXTENSION = ".tab";

    public static final String TEMPLATE_EXTENSION = ".template";

    public static final String TEMPLATE_RESOURCE_BASE_PATH = "ch/e2e/builder/compiler/build/tasks/model/templateProject/";

    /**
     * Puts JavaResourceSource's resource id prefix in front of the template base path, so the
     * result addresses the template folder as a resource source id.
     */
    public static final String SOURCE_TEMPLATE_RESOURCE_BASE_PATH = JavaResourceSource.resourceIdPrefix + TEMPLATE_RESOURCE_BASE_PATH;

    public static final String TEMPORARY_IMPORT_EXTENSION = ".e2e.temp.xml";

    public static final String TRACE_ALL_EXTENSION_PREFIX = ".trace";

    public static final String TRACE_OFF_EXTENSION_PREFIX = "";

    public static final String TRUE_TYPE_FONT_FILE_EXTENSION = ".ttf";

    public static final String TYPE_1_FONT_FILE_EXTENSION = ".pfm";

    public static final String VERSION_EXTENSION = ".version";

    public static final String WSDLFILE_EXTENSION = ".wsdl";

    public static final String WSDLFILE_TEMPLATE_EXTENSION = WSDLFILE_EXTENSION + TEMPLATE_EXTENSION;

    public static final String EDMXFILE_EXTENSION = ".edmx";

    public static final String EDMXFILE_TEMPLATE_EXTENSION = EDMXFILE_EXTENSION + TEMPLATE_EXTENSION;

    public static final String XARFILE_EXTENSION = ".xar";

    public static final String XMIFILE_EXTENSION = ".xmi";

    public static final String XMLFILE_EXTENSION = ".xml";

    /**
     * Evaluates to ".xml.zip"; such names end in ".zip", not ".xml", so
     * getFilenameWithoutDocumentExtension skips the plain XML branch and reaches its dedicated
     * one.
     */
    public static final String XML_ZIPFILE_EXTENSION = XMLFILE_EXTENSION + ".zip";

    public static final String XSDFILE_EXTENSION = ".xsd";

    public static final String XSDFILE_TEMPLATE_EXTENSION = XSDFILE_EXTENSION + TEMPLATE_EXTENSION;

    public static final String XSLFILE_EXTENSION = ".xsl";

    public static final String XSLTFILE_EXTENSION = ".xslt";

    public static final String YAMLFILE_EXTENSION = ".yaml";

    /**
     * Evaluates to "asynchronous.trace.template", without a leading dot.
     */
    public static final String ASYNCHRONOUS_TRACE_TEMPLATE = "asynchronous.trace" + TEMPLATE_EXTENSION;

    public static final String DIAGRAMS_INFO_FILENAME = ".diagrams.info";

    public static final String DEPENDS_FILENAME = "depends";

    public static final String DEPLOY_FILENAME = "deploy" + XMLFILE_EXTENSION;

    public static final String DESCRIPTOR_FILENAME = "descriptor" + XMLFILE_EXTENSION;

    public static final String DOCUMENT_INFO_FILENAME = ".document.info";

    public static final String E2E_BRIDGE_BASE = "E2E Bridge Base";

    public static final String E2E_BRIDGE_PROFILE = "E2E Bridge Profile";

    public static final String E2E_PROCESS_TRACING = "E2E Process Tracing";

    /**
     * Evaluates to "E2E Process Tracing.xml", with the spaces kept in the filename.
     */
    public static final String E2E_PROCESS_TRACING_FILE = E2E_PROCESS_TRACING + XMLFILE_EXTENSION;

    public static final String E2ETOOLS_JAR = "e2etools" + JARFILE_EXTENSION;

    public static final String ID_FILE = ".xmi.id";

    public static final String INSPECTION_LIST_FILENAME = "inspection.list";

    public static final String JAVA_ADDON_JAR = "addon" + JARFILE_EXTENSION;

    public static final String JAVA_J2EE_JAR = "j2ee" + JARFILE_EXTENSION;

    public static final String JAVASCRIPT_CONFIGURATION_FILENAME = "configuration.js";

    public static final String LIBRARY_INTERFACE = "library.interface";

    public static final String MODULE_INTERFACE = "module.interface";

    public static final String MODULES_FILENAME = "modules";

    public static final String SUBSTITUTIONS_FILENAME = "substitutions";

    public static final String PSTATE_DB_FILENAME = "pstate.db";

    /**
     * Evaluates to "PersistentState.tab".
     */
    public static final String PSTATE_TAB_FILENAME = "PersistentState" + TABFILE_EXTENSION;

    public static final String SETTINGS_FILENAME = "settings" + XMLFILE_EXTENSION;

    public static final String BUILDER_CONFIGURATION_FILENAME = "builder" + XMLFILE_EXTENSION;

    public static final String CHANGED_SETTINGS_FILENAME = "changedSettings" + XMLFILE_EXTENSION;

    public static final String SETTINGS_VIEW_INFO_FILENAME = "settings.view.info" + XMLFILE_EXTENSION;

    public static final String SCHEDULER_TABFILE = "AddOns/CronTab/base.tab";

    public static final String TIMER_TABFILE = "AddOns/Timer/base.tab";

    public static final String TRACE_DB_FILENAME = "trace.db";

    public static final String WRAPPER_ANTFILE = "build" + XMLFILE_EXTENSION;

    public static final String WRAPPER_JAR = "wrapper" + JARFILE_EXTENSION;

    public static final String WSDL_FILENAME = "services" + E2E_RFC_EXTENSION;

    public static final String BACKUP_FOLDER = "backup";

    public static final String BINARIES_FOLDER = ".$bin";

    public static final String BATCH_SCRIPTS_FOLDER = "bin";

    public static final String DESCRIPTOR_FOLDER = "descriptor";

    public static final String DOCUMENTATION_PREFIX = "documentation/";

    public static final String ERROR_FOLDER = "errorlog";

    public static final String HTDOCS_PREFIX = "htdocs/";

    public static final String IMPORTS_FOLDER = "imports/";

    public static final String JARFILE_FOLDER = "jarfiles";

    public static final String JAVA_FOLDER = "java";

    public static final String JAVA_LIB_FOLDER = JAVA_FOLDER + "/lib/";

    public static final String JAVA_RESOURCE_FOLDER = JAVA_FOLDER + "/resources/";

    public static final String LIBRARIES_FOLDER = "libs";

    public static final String MODEL_LIBRARIES_PREFIX = "modelLibraries/";

    public static final String PROFILES_PREFIX = "profiles/";

    public static final String REPOSITORY_FOLDER = "repository";

    public static final String RESOURCE_FOLDER = "resource";

    public static final String RESOURCES_FOLDER = "resources";

    public static final String SERVER_LOG_FOLDER = "logs";

    public static final String SVG_FOLDER = HTDOCS_PREFIX + "svg";

    public static final String SWAGGER_FOLDER_PREFIX = "swagger/";

    public static final String TABFILE_FOLDER = "tabfiles";

    /**
     * Appending a char yields "tabfiles/".
     */
    public static final String TABFILES_PREFIX = TABFILE_FOLDER + '/';

    public static final String TEMPLATES_PREFIX = "templates/";

    /**
     * Takes the value defined by Utilities rather than holding its own.
     */
    public static final String WORK_FOLDER = Utilities.WORK_FOLDER;

    public static final String WRAPPER_JARFOLDER = "wrapper/lib";

    public static final String WRAPPER_SRCFOLDER = "wrapper/src";

    public static final String WRAPPER_WORKFOLDER = "wrapper";

    public static final String WSDL_FOLDER = "wsdl/";

    public static final String XSLTFILES_FOLDER = "xslt";

    public static final String XSLT_FOLDER = XSLTFILES_FOLDER + '/';

    public static final String XSLT_LIB_FOLDER = XSLT_FOLDER + "lib/";

    public static final String XSLT_SRC_FOLDER = XSLT_FOLDER + "src/";

    public static final String E2E_BRIDGE_MAP_PACKAGE = "ch.e2e.bridge.map";

    public static final String ANY = "Any";
    
    public static final String ERROR_LIBRARY_REPOSITORY_NOT_FOUND = "error.library.repository.not.found";
    
    public static final String ERROR_LIBRARY_DIFFERENT_VERSION = "error.library.different.version";

    public static final String ERROR_LIBRARY_MISSING_BACKEND_DEPLOYMENT = "error.library.missing.backend.deployment";

    public static final String ERROR_FILE_NOT_FOUND = "error.file.not.found";

    public static final String ERROR_LIBRARY_OLD_COMPILER = "error.library.old.compiler";

    public static final String MINIMUM_SUPPORTED_COMPILER_VERSION = "6.0.17.1";

    /*
     * System keys.
     */

    public static final String SYSTEM_KEY_IMPORTED_STATEMACHINE_XMI = "ch.e2e.compiler.document.import.statemachine.xmifile";

    public static final String SYSTEM_KEY_BUILDER_SYSTEM_LIBRARY_PATH = "ch.e2e.builder.system.library.path";

    public static final String SYSTEM_KEY_PROJECT_DIR = "project.dir";

    /**
     * getProjectValue and setProjectValue put this prefix in front of every key, so key "uml" maps
     * to the system property "ch.e2e.builder.compiler.uml".
     */
    public static final String SYSTEM_KEY_PROJECT_PREFIX = "ch.e2e.builder.compiler.";

    /**
     * Used both as the key for an explicitly set source folder and as the subfolder name that
     * getSourceFolder falls back to under the project folder.
     */
    public static final String SYSTEM_KEY_PROJECT_SOURCE = "uml";

    public static final String SYSTEM_KEY_PROJECT_TRACE_STATE = "trace.state";

    /**
     * Maximum WSDL import nesting level.
     */
    public static final String SYSTEM_KEY_MAX_NESTING_LEVEL = "ch.e2e.builder.base.wsdl.import.max.nesting.level";

    public static final String PLACEHOLDER_ABSOLUTE_PATH = "absolute path";

    public static final String PLACEHOLDER_ATTRIBUTE_NAME = "attribute name";

    public static final String PLACEHOLDER_BPMN_DIAGRAM_NAME = "bpmn.diagram.name";

    public static final String PLACEHOLDER_BUILD_DATE = "build.date";

    public static final String PLACEHOLDER_BUILD_TIME = "build.time";

    public static final String PLACEHOLDER_BUILD_Type = "build.type";

    public static final String PLACEHOLDER_CLASSIFIER_NAME = "classifier name";

    public static final String PLACEHOLDER_CLASSNAME = "classname";

    public static final String PLACEHOLDER_COLUMN = "column";

    public static final String PLACEHOLDER_COMPOSITE = "composite.name";

    public static final String PLACEHOLDER_DEPLOYED_HOST = "deployedHost";

    public static final String PLACEHOLDER_DEPLOYMENT = "deployment.name";

    public static final String PLACEHOLDER_DOCUMENT = "document.name";

    public static final String PLACEHOLDER_DOCUMENTS = "documents.names";

    public static final String PLACEHOLDER_EDITOR_NAME = "editor name";

    public static final String PLACEHOLDER_ERROR_COUNT = "error.count";
    
    public static final String PLACEHOLDER_EXISTING_VERSION = "existing.version";
    
    public static final String PLACEHOLDER_EXISTING_BUILDTIME = "existing.buildtime";
    
    public static final String PLACEHOLDER_EXPECTED_VERSION = "expected.version";
    
    public static final String PLACEHOLDER_EXPECTED_BUILDTIME = "expected.buildtime";

    public static final String PLACEHOLDER_FILENAME = "filename";

    public static final String PLACEHOLDER_HOST = "host";

    public static final String PLACEHOLDER_ID = "id";

    public static final String PLACEHOLDER_INDEX = "index";

    public static final String PLACEHOLDER_LIBRARY_COMPILER = "library.compiler";

    public static final String PLACEHOLDER_LIBRARY_NAME = "library.name";

    public static final String PLACEHOLDER_LINE = "line";

    public static final String PLACEHOLDER_NAME = "name";

    public static final String PLACEHOLDER_MINIMUM_COMPILER = "compiler.minimum.version";

    public static final String PLACEHOLDER_NAMES = "names";

    public static final String PLACEHOLDER_OPERATION = "operation";

    public static final String PLACEHOLDER_OPERATION_NAME = "operation name";

    public static final String PLACEHOLDER_PARAMETER = "parameter";

    public static final String PLACEHOLDER_PARENT_NAME = "parent name";

    public static final String PLACEHOLDER_PORT = "port";

    public static final String PLACEHOLDER_POSITION = "position";

    public static final String PLACEHOLDER_PROJECT_NAME = "project.name";

    public static final String PLACEHOLDER_REPOSITORY = "repository";

    public static final String PLACEHOLDER_RESOURCE_NAME = "resource.name";

    public static final String PLACEHOLDER_SELECTED_VERSION = "selected.version";

    public static final String PLACEHOLDER_SELECTED_BUILDTIME = "selected.buildtime";

    public static final String PLACEHOLDER_SERVICE = "service name";

    public static final String PLACEHOLDER_TYPE_ID = "type.id";

    public static final String PLACEHOLDER_URL = "url";

    public static final String PLACEHOLDER_VERSION = "version";

    public static final String PLACEHOLDER_WARNING_COUNT = "warning.count";

    public static final String PLACEHOLDER_PROPERTY_NAME = "property.name";

    /**
     * Header written at the top of generated Java sources.
     */
    public static final String JAVA_SOURCE_HEADER = "/*\n" +
            " * Acme Corp\n" +
            " * Copyright 2001-2013 Acme Corp. All rights reserved.\n" +
            " * Generated. Do not touch.\n" +
            " */\n";

    public static final String TRUE = "true";

    public static final String FALSE = "false";

    public static final String FILEFILTER_DESCRIPTION_PREFIX = "filefilter.description";

    public static final String DISPLAY_VALUE_TRACE_ALL = "Trace All";

    public static final String DISPLAY_VALUE_TRACE_OFF = "Trace Off";

    public final static String OPTIMIZE_JAVA_SCRIPT = "optimize.java.script";

    /**
     * Removes the extension of the filename. For example if the filename is "quotation.xmi", the filename
     * "quotation" is returned.
     *
     * @param filename the filename
     * @return the filename without extension
     */

    public static String getFilenameWithoutDocumentExtension(String filename) {
        // Tries the four document extensions in turn and cuts at the first occurrence of the
        // matched extension, not the last: "a.xml.b.xml" gives "a", while "quotation.mdzip" gives
        // "quotation".
        if (filename.endsWith(XMIFILE_EXTENSION)) {
            filename = filename.substring(0, filename.indexOf(XMIFILE_EXTENSION));
        }
        else if (filename.endsWith(XMLFILE_EXTENSION)) {
            filename = filename.substring(0, filename.indexOf(XMLFILE_EXTENSION));
        }
        else if (filename.endsWith(MDZIPFILE_EXTENSION)) {
            filename = filename.substring(0, filename.indexOf(MDZIPFILE_EXTENSION));
        }
        else if (filename.endsWith(XML_ZIPFILE_EXTENSION)) {
            filename = filename.substring(0, filename.indexOf(XML_ZIPFILE_EXTENSION));
        }
        else {
            // Any other name loses only its final dot segment, so "report.tar.gz" becomes
            // "report.tar", and a name without a dot is returned unchanged.
            int index = filename.lastIndexOf('.');
            if (index != -1) {
                filename = filename.substring(0, index);
            }
        }
        return filename;
    }

    /**
     * Replaces the &lt;...&gt; placeholders of a URI with the given properties.
     *
     * @param url to replace
     * @param properties the values of the placeholders
     * @return URL with replaced parameters
     */

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String replaceURIProperties(String url, Map properties) {
        int index;
        String protocol;
        String drive;
        // Decodes encoded angle brackets first, so placeholders that arrive as "%3Cname%3E" are
        // found just like "<name>".
        url = url.replace("%3C", "<");
        url = url.replace("%3E", ">");
        // Everything up to and including the first colon is kept as protocol; with no colon at
        // all, substring(0, 0) leaves the protocol empty and the whole string is treated as path.
        index = url.indexOf(':');
        protocol = url.substring(0, index + 1);
        url = url.substring(index + 1);
        while (url.startsWith("/")) {
            protocol = protocol + '/';
            url = url.substring(1);
        }
        // A further colon is taken as a Windows drive and two characters past it are split off, so
        // "C:/work" gives drive "C:/" and path "work"; the character after the colon is assumed to
        // be the separator.
        index = url.indexOf(':');
        if (index == -1) {
            drive = "";
        }
        else {
            /* a Windows drive, including ':' and the following separator */
            drive = url.substring(0, index + 2);
            url = url.substring(index + 2);
        }
        /* now we try to identify the '<' as placeholders */
        url = StringTools.replaceProperties(url, properties, "<", ">");
        // Normalization runs after StringTools.replaceProperties, so backslashes, doubled slashes
        // and spaces in substituted values are converted too, and any '<' or '>' left unreplaced
        // is encoded again.
        url = url.replace('\\', '/');
        /* now make the string compatible with URI's. */
        url = url.replace("//", "/");
        url = url.replace(" ", "%20");
        url = url.replace("<", "%3C");
        url = url.replace(">", "%3E");
        // When the substituted path itself contains a colon, for instance a value that carries its
        // own drive, the split-off drive is dropped so that two drives are not joined.
        if ((drive.length() > 0) && (url.indexOf(':') != -1)) {
            url = protocol + url;
        }
        else {
            url = protocol + drive + url;
        }
        url = url.replace("//", "/");
        return url;
    }

    /**
     * Turns a path into a dotted class name: both separator kinds become dots, the package part up
     * to the last dot is lower-cased, and only the first letter of the simple name is upper-cased,
     * so "Model/Sales\invoice" gives "model.sales.Invoice". An empty name, or one that ends in a
     * separator, has no character to capitalize and throws StringIndexOutOfBoundsException.
     */
    public static String createClassName(String name) {
        name = name.replace('\\', '.');
        name = name.replace('/', '.');
        int index = name.lastIndexOf('.');
        String classname;
        String prefix;
        if (index == -1) {
            classname = name;
            prefix = "";
        }
        else {
            prefix = name.substring(0, index + 1).toLowerCase();
            classname = name.substring(index + 1);
        }
        char first = Character.toUpperCase(classname.charAt(0));
        name = prefix + first + classname.substring(1);
        return name;
    }

    /*
     * Source path
     */

    public static String getProjectValue(String key) {
        // Reads a JVM-wide system property, so the value is shared by all code in the process
        // rather than held per project.
        return System.getProperty(SYSTEM_KEY_PROJECT_PREFIX + key);
    }

    public static void setProjectValue(String key, String value) {
        // A null value removes the property instead, because System.setProperty rejects null
        // values with a NullPointerException.
        if (value == null) {
            System.getProperties().remove(CompilerConstants.SYSTEM_KEY_PROJECT_PREFIX + key);
        }
        else {
            System.setProperty(SYSTEM_KEY_PROJECT_PREFIX + key, value);
        }
    }

    /**
     * Prefers the explicitly set source property; otherwise it uses the "uml" subfolder of
     * E2EBuilderProject's project folder, and it returns null when neither is set.
     */
    public static File getSourceFolder() {
        String sourceFolderString = getProjectValue(SYSTEM_KEY_PROJECT_SOURCE);
        File sourceFolder = null;
        if (sourceFolderString == null) {
            if (E2EBuilderProject.getProjectFolderName() != null) {
                File projectHome = new File(E2EBuilderProject.getProjectFolderName());
                sourceFolder = new File(projectHome, SYSTEM_KEY_PROJECT_SOURCE);
            }
        }
        else {
            sourceFolder = new File(sourceFolderString);
        }
        return sourceFolder;
    }

    public static boolean isInSrcPath(File file) {
        boolean result = false;
        // Only the explicit source property is consulted; unlike getSourceFolder, there is no
        // fallback to the project folder, so without that property the answer is false.
        if (getProjectValue(SYSTEM_KEY_PROJECT_SOURCE) != null) {
            File srcFolder = new File(getProjectValue(SYSTEM_KEY_PROJECT_SOURCE));
            // The walk starts at the parent, so the source folder itself does not count as inside.
            // File.equals compares paths without resolving them, so a relative and an absolute
            // form of the same folder do not match.
            File usedParent = file.getParentFile();
            while (usedParent != null && result == false) {
                result = usedParent.equals(srcFolder);
                usedParent = usedParent.getParentFile();
            }
        }
        return result;
    }

    /**
     * Compares against the platform value fixed at class load, so later changes to os.name have no
     * effect.
     */
    public static boolean isWindows() {
        return BRIDGE_RUNTIME_PLATFORM.equals(BRIDGE_RUNTIME_PLATFORM_WIN);
    }
}
