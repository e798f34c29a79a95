/*
 * Helpers for import: building a free file name in the project's "uml" folder, and ordering
 * imported containers so that each one's imports are placed before the containers that import it.
 */
package ch.e2e.builder.compiler.document.importer;

import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.util.StringTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ImportTools {
	private static ImportTools importTools;

	private ImportTools() {
	}

	public static ImportTools getInstance() {
		if (importTools == null) {
			importTools = new ImportTools();
		}

		return importTools;
	}
	
	public static String createFilename(String filename, String orgExtension) {
		int index;
		String newFilename;
		
		// The ".xml.zip" marker is cut at its first occurrence, together with everything after it.
		// Otherwise the part after the last dot is cut only when the name ends with orgExtension.
		// For example, "model.xml.zip" becomes "model".
		if ((index = filename.indexOf(".xml.zip")) == -1) {
			// testen ob im filename orgExtension enthalten ist
			if ((index = filename.lastIndexOf('.')) != -1 && (orgExtension != null && orgExtension.length() != 0 && filename.endsWith(orgExtension))) {
				newFilename = filename.substring(0, index);
			}
			else {
				newFilename = filename;
			}
		}
		else {
			newFilename = filename.substring(0, index);
		}
		
		// Names shorter than three characters are passed to StringTools.append with length 3 and
		// '_'.
		if (newFilename.length() < 3) {
			newFilename = StringTools.append(newFilename, 3, '_');
		}
		
		String newExtension = (orgExtension == null) ? "" : orgExtension;
		newFilename = ImportTools.findFilename(newFilename, newExtension);
		
		return newFilename;
	}

	private static String findFilename(String defaultFilename, String extension) {
		File srcFolder = new File(CompilerConstants.getProjectValue("uml"));
		String name = defaultFilename;
		File dest = new File(srcFolder, name + extension);

		int index = 0;
		// Appends 1, 2, … until no file exists. For example, if "model.uml" and "model1.uml"
		// exist, the result is "model2.uml". Only the bare file name is returned.
		while (dest.exists()) {
			index++;
			name = defaultFilename + String.valueOf(index);
			dest = new File(srcFolder, name + extension);
		}
		return dest.getName();
	}

	/**
	 * Empties the passed map. Each round prepends the containers whose imports have all been
	 * moved, so earlier rounds end up later in the list.
	 */
	public ArrayList<? extends ImportContainer> sortImportedElements(HashMap<String, ? extends ImportContainer> importedLibraries) {

		ArrayList<ImportContainer> result = new ArrayList<>();
		ArrayList<String> movedLibraries = new ArrayList<>();

		ArrayList<String> librariesToMove;
		while (importedLibraries.size() > 0) {

			librariesToMove = this.findElementsToMove(importedLibraries, movedLibraries);
			for (String library : librariesToMove) {
				result.add(0, importedLibraries.get(library));
				importedLibraries.remove(library);
				movedLibraries.add(library);
			}
		}
		return result;
	}
	
	private ArrayList<String> findElementsToMove(HashMap<String, ? extends ImportContainer> importedElements, ArrayList<String> movedLibraries) {
		ArrayList<String> librariesToMove = new ArrayList<>();
		
		for (ImportContainer importedElement : importedElements.values()) {
			boolean canMove = true;

			Collection<IDLImportSource> importSources = importedElement.getImportedElements();

			Iterator<IDLImportSource> libraryIterator = importSources.iterator();
			String name;
			while (libraryIterator.hasNext() && canMove) {
				name = libraryIterator.next().getName();
				canMove = movedLibraries.contains(name);
			}

			if (canMove) librariesToMove.add(importedElement.getName());
		}

		// When no container qualifies, because of a cycle or an import name missing from the map,
		// all remaining containers are moved at once. This guarantees the loop ends.
		if (importedElements.size() > 0 && librariesToMove.size() == 0) {
			for (ImportContainer importedElement : importedElements.values()) {
				librariesToMove.add(importedElement.getName());
			}
		}

		return librariesToMove;
	}
}
