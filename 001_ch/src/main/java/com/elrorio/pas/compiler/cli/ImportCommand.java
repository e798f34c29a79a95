package com.elrorio.pas.compiler.cli;

import ch.e2e.builder.base.error.BuilderError;
import ch.e2e.builder.base.error.BuilderWarning;
import ch.e2e.builder.base.error.XSLTErrorHandler;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.base.resource.E2EBuilderTranslator;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.document.importer.ImportDestination;
import ch.e2e.builder.compiler.document.importer.ImportException;
import ch.e2e.builder.compiler.document.importer.ImportModel;
import ch.e2e.builder.compiler.document.importer.ImportTransaction;
import ch.e2e.builder.compiler.document.importer.ImporterData;
import ch.e2e.builder.compiler.document.importer.arisbpmn.ArisBPMNImportTransaction;
import ch.e2e.builder.compiler.document.importer.edmx.EdmxImportTransaction;
import ch.e2e.builder.compiler.document.importer.flatfile.FlatFileDefinitionDataModel;
import ch.e2e.builder.compiler.document.importer.flatfile.FlatFileDefinitionImportSource;
import ch.e2e.builder.compiler.document.importer.flatfile.FlatFileDefinitionImportTransaction;
import ch.e2e.builder.compiler.document.importer.idl.IDLTransformImportTransaction;
import ch.e2e.builder.compiler.document.importer.idoc.IDocImportTransaction;
import ch.e2e.builder.compiler.document.importer.java.ClassLoaderJarfile;
import ch.e2e.builder.compiler.document.importer.java.ImportClassLoader;
import ch.e2e.builder.compiler.document.importer.java.JavaImportSource;
import ch.e2e.builder.compiler.document.importer.library.LibraryImportTransaction;
import ch.e2e.builder.compiler.document.importer.mdbpmn.MDBPMNImportTransaction;
import ch.e2e.builder.compiler.document.importer.swagger.SwaggerImportSource;
import ch.e2e.builder.compiler.document.importer.swagger.SwaggerImportTransaction;
import ch.e2e.builder.compiler.document.importer.swagger.SwaggerNotSupportedException;
import ch.e2e.builder.compiler.document.importer.uml1x.UML1xImportTransaction;
import ch.e2e.builder.compiler.document.importer.wsdl.WsdlImportTransaction;
import ch.e2e.builder.compiler.document.importer.xslt.XSLTImportSource;
import ch.e2e.builder.compiler.document.importer.xslt.XSLTScript;
import ch.e2e.builder.compiler.document.importer.xslt.XSLTScriptArchive;
import ch.e2e.builder.compiler.document.importer.xslt.XSLTScriptObject;
import ch.e2e.builder.compiler.error.ImportError;
import ch.e2e.builder.compiler.library.Library;
import ch.e2e.builder.compiler.swagger.helpers.SwaggerParser;
import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.builder.compiler.tools.TransformerFactory;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.util.StringTools;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.jar.JarFile;

/**
 * Command line start of the importers, in place of the Builder's import menu: builds the importer data of a kind,
 * runs its import transaction and writes the import models to <code>&lt;project&gt;/uml/imports/&lt;name&gt;.import.xml</code>
 * (through the <code>java2xmi</code> stylesheet) or, for the importers that write themselves, to that file.
 * <p>
 * Usage: <code>CompilerCommandLine import &lt;kind&gt; &lt;source file or URL&gt; &lt;project folder&gt; [name] [key=value ...]</code>
 * with the kinds wsdl, xsd, idoc, edmx, swagger, jar, flatfile, library, uml1x, aris, mdbpmn, xslt. The options
 * <code>documentation.file</code>, <code>package.name</code> and <code>version</code> of an IDoc are importer data,
 * every other option is a parameter of the IDL stylesheet (<code>wsdl2idl</code>, <code>edmx2idl</code>). A jar import
 * needs the system property <code>ch.e2e.builder.system.library.path</code>: the folder of the Bridge system jars
 * <code>addon.jar</code>, <code>e2etools.jar</code> and <code>j2ee.jar</code> the import class loader searches first.
 * A flat-file definition import writes the definition model named after the file, as the import transaction gets it
 * (the editor that filled it is not part of the compiler).
 */
public class ImportCommand {

    /** The stylesheet that turns a UML 1.x XMI into XMI 2.1. */
    public static final String UML1X_SCRIPT = "uml1x2xmi";

    /**
     * Imports a document.
     *
     * @param args <code>import</code>, the kind, the source, the project folder, the name and the options.
     * @param out  receives the errors, warnings and written files.
     * @return 0 without errors, 1 with errors, 2 on a wrong command line.
     */
    public static int run(String[] args, PrintStream out) throws Exception {
        // The kind, source and project folder are required; a short command line prints usage and
        // returns 2 before any project is opened.
        if (args.length < 4) {
            out.println("Usage: CompilerCommandLine import <kind> <source file or URL> <project folder> [name] [key=value ...]");
            return 2;
        }
        String kind = args[1];
        // Any argument containing "://" is read as a URL, everything else as a local file.
        Object source = args[2].contains("://") ? new URL(args[2]) : new File(args[2]);
        String fileName = source instanceof URL ? new File(((URL) source).getPath()).getName() : ((File) source).getName();
        // A fifth argument without '=' is the name; otherwise the file name loses its last
        // extension ("Shop.v1.wsdl" gives "Shop.v1"), and a name without a dot is kept whole.
        String name = args.length > 4 && !args[4].contains("=") ? args[4]
                : fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
        Map<String, Object> options = new HashMap<>();
        // Starts at 4 because arguments without '=' are skipped, which also drops the name. Each
        // option is split at its first '=', so "a=b=c" gives key "a" and value "b=c". A repeated
        // key keeps its last value.
        for (int i = 4; i < args.length; i++) {
            if (args[i].contains("=")) {
                String value = args[i].substring(args[i].indexOf('=') + 1);
                options.put(args[i].substring(0, args[i].indexOf('=')),
                        value.equals("true") || value.equals("false") ? Boolean.valueOf(value) : value);
            }
        }

        // Registered before anything can report, so the error codes printed at the end can be
        // translated.
        E2EBuilderTranslator.addModuleTranslations("compiler", ResourceBundle.getBundle("ch.e2e.builder.compiler.messages"));
        // The project is opened before any path below is derived from it.
        E2EBuilderProject.setOpenProject(new E2EBuilderProject(new File(args[3])));
        File importsFolder = new File(CompilerConstants.getSourceFolder(), "imports");
        Helpers helpers = new Helpers();
        // The error handler is a shared instance; resetting it makes the counts and the exit code
        // cover only this import.
        XSLTErrorHandler.getInstance().reset();

        Map<String, Object> sources = new HashMap<>();
        sources.put(ImportTransaction.DATA_KEY_CREATE_TEST_MODEL, false);
        // Every importer writes to imports/<name>.import.xml. The fallback after the switch
        // reports this file when no model was serialized.
        ImporterData data = new ImporterData(sources, new ImportDestination(new File(importsFolder, name + ".import.xml"), name), helpers);
        List<ImportModel> models = new ArrayList<>();
        try {
            switch (kind) {
                case "wsdl", "xsd" -> {
                    data.addSource(WsdlImportTransaction.WSDL_DOCUMENT_SOURCE, source);
                    models = runIdlImport(new WsdlImportTransaction(importsFolder, "WSDL import", helpers), data, options, WsdlImportTransaction.WSDL_IMPORT_MODELS);
                }
                case "idoc" -> {
                    data.addSource(IDocImportTransaction.GRAMMAR_FILE, source);
                    // IDoc options are removed from the map, so only the remaining ones reach the
                    // stylesheet as parameters.
                    Object documentation = options.remove(IDocImportTransaction.DOCUMENTATION_FILE);
                    data.addSource(IDocImportTransaction.DOCUMENTATION_FILE, documentation == null ? null : new File(documentation.toString()));
                    Object packageName = options.remove(IDocImportTransaction.PACKAGE_NAME);
                    data.addSource(IDocImportTransaction.PACKAGE_NAME, packageName == null ? name : packageName);
                    Object version = options.remove(IDocImportTransaction.VERSION);
                    // Version 4 is the default. A value that is not a number throws and is
                    // reported by the catch below as an import error.
                    data.addSource(IDocImportTransaction.VERSION, version == null ? 4 : Integer.parseInt(version.toString()));
                    // The IDoc import reads its result under the WSDL key, not a key of its own.
                    models = runIdlImport(new IDocImportTransaction(importsFolder, "IDoc import", helpers), data, options, WsdlImportTransaction.WSDL_IMPORT_MODELS);
                }
                case "edmx" -> {
                    data.addSource(EdmxImportTransaction.EDMX_DOCUMENT_SOURCE, source);
                    models = runIdlImport(new EdmxImportTransaction(importsFolder, "EDMX import", helpers), data, options, EdmxImportTransaction.EDMX_IMPORT_MODELS);
                }
                case "swagger" -> {
                    SwaggerParser parser = new SwaggerParser();
                    if (source instanceof URL) {
                        parser.parse((URL) source);
                    } else {
                        parser.parse((File) source);
                    }
                    // An unsupported descriptor has already been reported by the importer, so the
                    // models stay empty.
                    try {
                        data.addSource(SwaggerImportTransaction.SWAGGER_IMPORT_SOURCE, new SwaggerImportSource(name, parser.getDescriptor(), importsFolder, helpers));
                        new SwaggerImportTransaction("Swagger import").doTransaction(data);
                        models.add((ImportModel) data.getSource(SwaggerImportTransaction.SWAGGER_IMPORT_MODEL));
                    } catch (SwaggerNotSupportedException e) {
                        // the importer has reported the error
                    }
                }
                case "jar" -> {
                    // Without this property the import stops here with an error, and no model is
                    // added.
                    if (System.getProperty(CompilerConstants.SYSTEM_KEY_BUILDER_SYSTEM_LIBRARY_PATH) == null) {
                        // the import class loader can't start without the folder of the Bridge system jars
                        XSLTErrorHandler.getInstance().error(new ImportError("java.import.error.system.library.path"));
                        break;
                    }
                    ImportClassLoader classLoader = new ImportClassLoader(helpers);
                    // A cast to File: a URL source throws here and is reported by the catch below.
                    classLoader.addJarfile(ClassLoaderJarfile.getJarfile((File) source));
                    List<String> classNames = new ArrayList<>();
                    try (JarFile jar = new JarFile((File) source)) {
                        // Only top-level classes are listed: "com/x/A.class" becomes "com.x.A",
                        // and "com/x/A$B.class" is skipped.
                        jar.stream().map(entry -> entry.getName())
                                .filter(entry -> entry.endsWith(".class") && !entry.contains("$"))
                                .forEach(entry -> classNames.add(entry.substring(0, entry.length() - ".class".length()).replace('/', '.')));
                    }
                    JavaImportSource importSource = new JavaImportSource(name, classLoader, classNames, importsFolder, helpers);
                    importSource.addSharedPackages();
                    models.add(createImportModel(name, importSource.getDataModel().createDocument()));
                }
                case "flatfile" -> {
                    data.addSource(FlatFileDefinitionImportTransaction.FLATFILE_IMPORT_SOURCE,
                            new FlatFileDefinitionImportSource(new FlatFileDefinitionDataModel(name, importsFolder, helpers)));
                    new FlatFileDefinitionImportTransaction().doTransaction(data);
                    models.add((ImportModel) data.getSource(FlatFileDefinitionImportTransaction.FLATFILE_IMPORT_MODEL));
                }
                case "library" -> {
                    Library library = new Library((File) source, importsFolder, helpers);
                    // Marks the library model to be created, so the serialization loop below
                    // writes it.
                    library.getImportModel().setCreate(true);
                    // The library is passed in a mutable list rather than the fixed List.of.
                    data.addSource(LibraryImportTransaction.LIBRARIES, new ArrayList<>(List.of(library)));
                    new LibraryImportTransaction(importsFolder, helpers).doTransaction(data);
                    models.add(library.getImportModel());
                }
                case "uml1x" -> {
                    // The UML 1.x and ARIS imports add no models; any output they write is
                    // reported through the fallback to the destination file.
                    data.addSource(UML1xImportTransaction.UML_DOCUMENT_FILE, source);
                    new UML1xImportTransaction(UML1X_SCRIPT).doTransaction(data);
                }
                case "aris" -> {
                    data.addSource(ArisBPMNImportTransaction.ARIS_DOCUMENT_SOURCE, source);
                    new ArisBPMNImportTransaction().doTransaction(data);
                }
                case "mdbpmn" -> {
                    data.addSource(MDBPMNImportTransaction.MD_BPMN_DOCUMENT_SOURCE, source);
                    new MDBPMNImportTransaction("MagicDraw BPMN import").doTransaction(data);
                    // A missing result is tolerated and adds no models.
                    Collection<ImportModel> processModels = (Collection<ImportModel>) data.getSource(MDBPMNImportTransaction.MDBPMN_IMPORT_MODELS);
                    if (processModels != null) {
                        models.addAll(processModels);
                    }
                }
                case "xslt" -> {
                    XSLTScriptObject script;
                    // A .xsl or .xslt file is a single script; any other file is opened as an
                    // archive with all its scripts added.
                    if (fileName.endsWith(".xsl") || fileName.endsWith(".xslt")) {
                        script = new XSLTScript((File) source);
                    } else {
                        XSLTScriptArchive archive = new XSLTScriptArchive((File) source);
                        for (String entry : archive.getAllScripts()) {
                            archive.addScript(entry);
                        }
                        script = archive;
                    }
                    XSLTImportSource importSource = new XSLTImportSource(new XSLTScriptObject[] {script}, name, importsFolder, helpers);
                    models.add(createImportModel(name, importSource.getSourceDocument()));
                }
                // An unknown kind returns 2 without printing the error report.
                default -> {
                    out.println("Unknown import kind " + kind + " (wsdl, xsd, idoc, edmx, swagger, jar, flatfile, library, uml1x, aris, mdbpmn, xslt)");
                    return 2;
                }
            }
        } catch (Exception e) {
            // a source the importer can't read: its error, as the importers report theirs
            XSLTErrorHandler.getInstance().error(new ImportException(e));
        }

        List<File> written = new ArrayList<>();
        for (ImportModel model : models) {
            // Null models and models without content are skipped. The rest are serialized through
            // the java2xmi stylesheet.
            if (model != null && model.hasModel()) {
                model.serialize(true, TransformerFactory.getInstance().getTransformer("java2xmi"));
                written.add(model.getDestination());
            }
        }
        if (written.isEmpty() && data.getDestination().isFile()) {
            written.add(data.getDestination());
        }

        XSLTErrorHandler errorHandler = XSLTErrorHandler.getInstance();
        // Prints every error and warning. The bare code is printed when no translation exists;
        // otherwise the code is followed by the text with its parameters filled in.
        for (BuilderError error : errorHandler.getAllErrorsAndWarnings()) {
            String text = E2EBuilderTranslator.getModuleTranslation("compiler", error.getCode());
            out.println((error instanceof BuilderWarning ? "WARNING " : "ERROR ") + (text == null ? error.getCode()
                    : error.getCode() + ": " + StringTools.replaceProperties(text, error.getParameter())));
        }
        out.println("import " + kind + ": " + errorHandler.getErrorCount() + " errors, " + errorHandler.getWarningCount() + " warnings");
        written.forEach(file -> out.println("  " + file));
        // Warnings do not affect the exit code. An import without errors still returns 1 when it
        // wrote no file.
        return errorHandler.getErrorCount() == 0 && !written.isEmpty() ? 0 : 1;
    }

    /**
     * Runs an IDL import (WSDL, XSD, IDoc, EDMX) with the stylesheet parameters of the command line.
     *
     * @return the import models of the created import sources.
     */
    private static List<ImportModel> runIdlImport(IDLTransformImportTransaction transaction, ImporterData data, Map<String, Object> parameters, String resultKey) {
        // The options map is passed as it is; for an IDoc import its importer keys were removed
        // before this call.
        data.addSource(IDLTransformImportTransaction.IDL_IMPORT_PARAMETERS, parameters);
        transaction.doTransaction(data);
        List<ImportModel> models = new ArrayList<>();
        // A missing result under the key gives an empty list.
        Collection<IDLImportSource> importSources = (Collection<IDLImportSource>) data.getSource(resultKey);
        if (importSources != null) {
            importSources.forEach(importSource -> models.add(importSource.getImportModel()));
        }
        return models;
    }

    private static ImportModel createImportModel(String name, org.w3c.dom.Document model) {
        ImportModel importModel = new ImportModel(name);
        importModel.setModel(model);
        return importModel;
    }
}
