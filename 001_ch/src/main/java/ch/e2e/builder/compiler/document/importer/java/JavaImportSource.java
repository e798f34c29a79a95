package ch.e2e.builder.compiler.document.importer.java;

import ch.e2e.builder.compiler.document.importer.ImportModel;
import ch.e2e.builder.compiler.document.importer.ImportSource;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.ModelPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Document;

/**
 * The classes of Java jar files imported into a data model.
 */
public class JavaImportSource extends ImportSource {

	private final String name;
	private final JavaImportDataModel dataModel;

	/**
	 * Imports the named classes (and the classes they use) through the class loader.
	 * @param name the name of the import model
	 * @param classLoader the class loader holding the jar files
	 * @param classnames the dotted names of the classes to import
	 * @param importsFolder the folder of the import files
	 * @param helpers the helpers
	 * @throws ClassNotFoundException if a class cannot be loaded
	 */
	public JavaImportSource(String name, ImportClassLoader classLoader, Collection<String> classnames, File importsFolder, Helpers helpers) throws ClassNotFoundException {
		this.name = name;
		ArrayList<JavaClass> javaClasses = new ArrayList<>();
		for (String classname : classnames) {
			JavaClass javaClass = classLoader.loadJavaClass(classname);
			if (javaClass != null) {
				javaClasses.add(javaClass);
			}
		}
		this.dataModel = new JavaImportDataModel(name, classLoader, ArrayTypeFinderFactory.getArrayTypeFinder(), new DefaultMapTypesFinder(), importsFolder, helpers);
		this.dataModel.addClasses(true, javaClasses);
	}

	/**
	 * Shares the packages of the imported classes with the models that import them.
	 */
	public void addSharedPackages() {
		for (ModelPackage modelPackage : dataModel.getModel().getPackages()) {
			dataModel.addSharedPackage(modelPackage.getOrigin());
		}
	}

	/**
	 * @return the XMI transformation model of the imported classes
	 */
	public Document getSourceDocument() {
		return dataModel.createDocument();
	}

	public DataModel getDataModel() {
		return dataModel;
	}

	@Override
	public ImportModel getImportModel() {
		return null;
	}

	@Override
	public String getDevelopmentFilename() {
		return null;
	}

	@Override
	public String getName() {
		return name;
	}
}
