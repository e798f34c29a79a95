/*
 * Builds a data model of imported Java classes and hangs each one under a package tree rooted at a
 * repository package. addClasses runs two passes: it first completes each selected class, then
 * adds each one as an element. Completing a class covers its generalizations, attribute types,
 * operation parameter types and owning package, and loads referenced classes by name through the
 * class loader. Collection and map element types come from the generic signature of the field or
 * method via reflection; if that fails, the type finders are asked, a default is used, or the
 * search is aborted. Each distinct map key/value pair becomes a generated entry class, cached by
 * name.
 */
package ch.e2e.builder.compiler.document.importer.java;

import ch.e2e.builder.compiler.uml.BridgeAttribute;
import ch.e2e.builder.compiler.uml.BridgeOperation;
import ch.e2e.builder.compiler.uml.BridgePackage;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Generalization;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;
import ch.e2e.builder.compiler.uml.UmlElement;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JavaImportDataModel extends DataModel {
	private static final String ID_PREFIX = "JAVA_IMPORT_";

	/**
	 * Created in the constructor with the Repository stereotype; a class without a package
	 * property is placed directly under it, and any other class goes under a subpackage built from
	 * its package name.
	 */
	private BridgePackage importRoot = null;

	/** the classloader. */
	private ImportClassLoader classLoader;

	/** the already added classes, to generate it only once. */
	private List<String> classes;

	/**
	 * Keyed by the generated full class name ("ch.e2e.bridge.map." plus the entry id, maybe with a
	 * numeric suffix), so getMapEntryType can reuse one entry class for an equal key/value pair.
	 */
	private Map<String, MapEntry> mapEntries;

	/** finds the element type of lists. */
	private ArrayTypeFinder arrayTypeFinder = null;

	/** finds the key and value types of maps. */
	private MapTypesFinder mapTypesFinder = null;

	public JavaImportDataModel(String name, ImportClassLoader classLoader, ArrayTypeFinder arrayTypeFinder,
			MapTypesFinder mapTypesFinder, File importsFolder, Helpers helpers) {
		super(name, ID_PREFIX, helpers);
		// Runs after super so that getHelpers and getModel are usable; the root is named after the
		// model.
		importRoot = getHelpers().getPackagesFactory().createPackages(name, getModel().getOrigin(),
				getHelpers().getStereotypeFactory().getStereotype("Repository"));
		this.classLoader = classLoader;
		this.arrayTypeFinder = arrayTypeFinder;
		this.mapTypesFinder = mapTypesFinder;
		this.classes = new ArrayList<String>();
		this.mapEntries = new HashMap<String, MapEntry>();
		// The module file is "<name>.import.xml" in importsFolder, e.g. a model named "lib" uses
		// lib.import.xml.
		Module module = helpers.getModuleFactory().getModule(new File(importsFolder, name + ".import.xml"),
				getModelId());
		setModule(module);
	}

	public BridgePackage getImportRoot() {
		return importRoot;
	}

	/**
	 * With onlyUseable false every given class is taken, with true only importable ones. All
	 * selected classes are completed before any is passed to addElement. Classes reached only
	 * through references are completed by addClass but are not passed to addElement here.
	 */
	public void addClasses(boolean onlyUseable, ArrayList<JavaClass> javaClasses) throws ClassNotFoundException {
		for (JavaClass javaClass : javaClasses) {
			if (javaClass.isImportable() || !onlyUseable) {
				addClass(javaClass);
			}
		}
		for (JavaClass javaClass : javaClasses) {
			if (javaClass.isImportable() || !onlyUseable) {
				addElement(javaClass);
			}
		}
	}

	/**
	 * completes the class fields and generals and completes the class definition
	 * completes the array declarations.
	 * 
	 * @param javaClass completes this class and stores it in the datamodel
	 *                  definition
	 */
	private void addClass(JavaClass javaClass) throws ClassNotFoundException {
		String fullQualifiedName = javaClass.getFullName();
		// The name is recorded before recursing, so a class that refers to itself or to a class
		// referring back stops here instead of recursing forever.
		if (!classes.contains(fullQualifiedName)) {
			classes.add(fullQualifiedName);
			addGenerals(javaClass);
			addAttributes(javaClass);
			addMethods(javaClass);
			// Done last; it sets the owning package from the package property, e.g. "a.b.c"
			// becomes the path "a/b/c" under importRoot.
			replaceRoot(javaClass);
		}
	}

	private void replaceRoot(JavaClass javaClass) {
		String packageName = (String) javaClass.getPropertyValueQuietly(JavaClass.PROPERTY_PACKAGE);
		if (packageName == null) {
			javaClass.setOwningPackage(importRoot);
		} else {
			BridgePackage importPackage = getHelpers().getPackagesFactory().getPackage(importRoot,
					packageName.replace('.', '/'), getHelpers().getStereotypeFactory().getStereotype("Repository"));
			javaClass.setOwningPackage(importPackage);
		}
	}

	/**
	 * A null name or a class the loader returns as null is skipped. A user abort is rethrown. Any
	 * other failure rethrows the abort exception recorded on the class loader if there is one;
	 * otherwise the stack trace is printed and the import goes on without that class.
	 */
	private void addClass(String classname) throws UserAbortedClassSearchException {
		if (classname != null) {
			try {
				JavaClass javaClass = classLoader.loadAndInitializeJavaClass(classname, false, false);
				if (javaClass != null) {
					addClass(javaClass);
				}
			} catch (UserAbortedClassSearchException e) {
				throw e;
			} catch (Throwable e) {
				if (classLoader.getAbortException() != null) {
					throw classLoader.getAbortException();
				} else {
					e.printStackTrace();
				}
			}
		}
	}

	private void addGenerals(JavaClass javaClass) throws ClassNotFoundException {
		for (Generalization general : javaClass.getGenerals()) {
			// Assumes every generalization's type class is a JavaClass; the cast fails otherwise.
			addClass((JavaClass) general.getTypeClass());
		}
	}

	private void addAttributes(JavaClass javaClass) throws ClassNotFoundException {
		for (BridgeAttribute attribute : javaClass.getAttributes()) {
			completeElement((Attribute) attribute);
		}
	}

	private void addMethods(JavaClass javaClass) throws ClassNotFoundException {
		for (BridgeOperation o : javaClass.getOperations()) {
			Operation operation = (Operation) o;
			List<UmlElement> parameters = operation.getParameters();
			for (UmlElement parameter : parameters) {
				// Parameters include the return value (see isReturnValue below), so return types
				// are completed too.
				completeElement((Parameter) parameter);
			}
		}

	}

	/**
	 * find the class element and store it in the datamodel.
	 * 
	 * @throws ClassNotFoundException
	 * @throws UserAbortedClassSearchException
	 *
	 */
	private void completeElement(Completable element) throws ClassNotFoundException {
		// Arrays, collections and maps go through the element-type search; any other type is only
		// loaded if it is not a base type.
		if ((element.isArray() || (element.isCollection() || element.isMap()))) {
			fillArrayInformation(element);
		} else if (!TypeInfo.isBaseType(element)) {
			addClass(element.getNativeType());
		}
	}

	/**
	 * complete information about lists. search the element of array
	 * 
	 * @throws ClassNotFoundException
	 *
	 */
	private void fillArrayInformation(Completable element) throws ClassNotFoundException {
		UmlElement bridgeType = element.getArrayElement();
		// Only runs when no element type is set yet, so elements completed before are left as they
		// are.
		if (bridgeType == null) {
			if (element.isCollection()) {
				fillCollectionInfo(element);
			} else if (element.isMap()) {
				fillMapInfo(element);
			} else if (!TypeInfo.isBaseType(element)) {
				addClass(element.getNativeType());
			}
		}
	}

	/**
	 * fills the array element into the specified completable.
	 * 
	 * @param element completable of an attribute or a parameter
	 * @throws UserAbortedClassSearchException
	 *
	 */
	private void fillCollectionInfo(Completable element) throws UserAbortedClassSearchException {
		// Reflection is tried first; the finder is asked only when the generic signature yields
		// nothing. ignoreAll sets the default type without asking, a failed search falls back to
		// the default if ignore is set, and otherwise the import is aborted. With no finder and no
		// generic type the element keeps no element type.
		Class<?> dataType = getDataType(element);
		if (dataType == null && arrayTypeFinder != null) {
			TypeInfo typeInfo = TypeInfo.getDefaultTypeInfo(classLoader);
			if (arrayTypeFinder.ignoreAll()) {
				element.setArrayElement(typeInfo.getBridgeType(), typeInfo.getNativeType());
			} else {
				dataType = arrayTypeFinder.findDataType(classLoader, element);
				if (dataType == null) {
					if (arrayTypeFinder.ignore() || arrayTypeFinder.ignoreAll()) {
						element.setArrayElement(typeInfo.getBridgeType(), typeInfo.getNativeType());
					} else {
						throw new UserAbortedClassSearchException(element.getNativeType());
					}
				}
			}
		}
		if (dataType != null) {
			TypeInfo typeInfo = TypeInfo.getTypeInfo(dataType, classLoader);
			element.setArrayElement(typeInfo.getBridgeType(), typeInfo.getNativeType());
			// For a non-base element type both the container's native type and the element type
			// are loaded.
			if (!typeInfo.isBaseType()) {
				addClass(element.getNativeType());
				addClass(element.getNativeArrayElement());
			}
		}
	}

	/**
	 * Completables that are neither attributes nor parameters yield null.
	 */
	private Class<?> getDataType(Completable completable) {
		Class<?> result = null;
		if (completable instanceof Attribute) {
			Attribute attribute = (Attribute) completable;
			JavaClass javaClass = (JavaClass) completable.getAttributeParent();
			result = getDataType(attribute, javaClass);
		} else if (completable instanceof Parameter) {
			Parameter parameter = (Parameter) completable;
			Operation operation = (Operation) completable.getAttributeParent();
			result = getDataType(parameter, operation);
		}
		return result;
	}

	private Class<?> getDataType(Attribute attribute, JavaClass javaClass) {
		Class<?> result = null;
		Class<?> javaType = javaClass.getJavaType();
		String name = attribute.getName();
		try {
			// getDeclaredField only sees fields declared in this class; a missing field is printed
			// and null is returned.
			Field field = javaType.getDeclaredField(name);
			Type genericType = field.getGenericType();
			result = getDataType(genericType);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return result;
	}

	private Class<?> getDataType(Parameter parameter, Operation operation) {
		Class<?> result = null;
		JavaClass javaClass = (JavaClass) operation.getParent();
		Class<?> javaType = javaClass.getJavaType();
		String name = operation.getName();
		// Rebuilds the Java signature from the non-return parameters, in order, so getMethod can
		// find the method; getMethod only finds public methods, inherited ones included.
		ArrayList<Class<?>> parameterTypes = new ArrayList<Class<?>>();
		for (UmlElement p : operation.getParameters()) {
			if (!((Parameter) p).isReturnValue()) {
				parameterTypes.add(((Parameter) p).getJavaClass());
			}
		}
		try {
			Method method = javaType.getMethod(name, parameterTypes.toArray(new Class<?>[parameterTypes.size()]));
			if (parameter.isReturnValue()) {
				Type genericType = method.getGenericReturnType();
				result = getDataType(genericType);
			} else {
				// The parameter's child index picks its generic type; an index past the end of the
				// generic parameter array leaves the result null.
				int indexOfChild = operation.getIndexOfChild(parameter);
				Type[] genericParameterTypes = method.getGenericParameterTypes();
				if (indexOfChild < genericParameterTypes.length) {
					result = getDataType(genericParameterTypes[indexOfChild]);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Only a type with exactly one argument that is a plain Class gives a result: List<String>
	 * gives String, while a raw List, List<List<String>> or List<? extends X> gives null.
	 */
	private Class<?> getDataType(Type genericType) {
		Class<?> result = null;
		if (genericType instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) genericType;
			Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
			if (actualTypeArguments.length == 1) {
				Type actualTypeArgument = actualTypeArguments[0];
				if (actualTypeArgument instanceof Class) {
					result = (Class<?>) actualTypeArgument;
				}
			}
		}
		return result;
	}

	/**
	 * Follows the same order as fillCollectionInfo; the fallback here is the generic MapEntry base
	 * type, found by its path.
	 */
	private void fillMapInfo(Completable completable) throws ClassNotFoundException {
		MapEntry mapEntry = newMapEntry(completable);
		if (mapEntry == null && mapTypesFinder != null) {
			if (mapTypesFinder.ignoreAll()) {
				completable.setArrayElement(
						getHelpers().getElementHelper().findBaseType("Base Components/Add Ons/Java/MapEntry", null), null);
			} else {
				mapEntry = mapTypesFinder.findDataType(classLoader, completable);
				if (mapEntry == null) {
					if (mapTypesFinder.ignore() || mapTypesFinder.ignoreAll()) {
						completable.setArrayElement(
								getHelpers().getElementHelper().findBaseType("Base Components/Add Ons/Java/MapEntry", null),
								null);
					} else {
						throw new UserAbortedClassSearchException(completable.getNativeType());
					}
				}
			}
		}
		if (mapEntry != null) {
			completable.setArrayElement(getMapEntryType(mapEntry), null);
		}
	}

	private MapEntry newMapEntry(Completable completable) {
		MapEntry mapEntry = null;
		if (completable instanceof Attribute) {
			Attribute attribute = (Attribute) completable;
			JavaClass javaClass = (JavaClass) completable.getAttributeParent();
			mapEntry = newMapEntry(attribute, javaClass);
		} else if (completable instanceof Parameter) {
			Parameter parameter = (Parameter) completable;
			Operation operation = (Operation) completable.getAttributeParent();
			mapEntry = newMapEntry(parameter, operation);
		}
		return mapEntry;
	}

	/**
	 * Reads the generic type of the declared field; a missing field is printed and null is
	 * returned.
	 */
	private MapEntry newMapEntry(Attribute attribute, JavaClass javaClass) {
		MapEntry mapEntry = null;
		Class<?> javaType = javaClass.getJavaType();
		String name = attribute.getName();
		try {
			Field field = javaType.getDeclaredField(name);
			mapEntry = newMapEntry(field.getGenericType());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return mapEntry;
	}

	/**
	 * Finds the method the same way as the getDataType overload for parameters, then takes either
	 * the generic return type or the generic type at the parameter's child index.
	 */
	private MapEntry newMapEntry(Parameter parameter, Operation operation) {
		MapEntry mapEntry = null;
		JavaClass javaClass = (JavaClass) operation.getParent();
		Class<?> javaType = javaClass.getJavaType();
		String name = operation.getName();
		ArrayList<Class<?>> parameterTypes = new ArrayList<Class<?>>();
		for (UmlElement p : operation.getParameters()) {
			if (!((Parameter) p).isReturnValue()) {
				parameterTypes.add(((Parameter) p).getJavaClass());
			}
		}
		try {
			Method method = javaType.getMethod(name, parameterTypes.toArray(new Class<?>[parameterTypes.size()]));
			if (parameter.isReturnValue()) {
				mapEntry = newMapEntry(method.getGenericReturnType());
			} else {
				int indexOfChild = operation.getIndexOfChild(parameter);
				mapEntry = newMapEntry(method.getGenericParameterTypes()[indexOfChild]);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return mapEntry;
	}

	/**
	 * Needs exactly two arguments, both plain classes: Map<String, Integer> gives an entry with
	 * key String and value Integer; wildcards, type variables or nested generics give null.
	 */
	private MapEntry newMapEntry(Type genericType) {
		MapEntry mapEntry = null;
		if (genericType instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) genericType;
			Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
			if (actualTypeArguments.length == 2) {
				Type genericTypeKey = actualTypeArguments[0];
				Type genericTypeValue = actualTypeArguments[1];
				if (genericTypeKey instanceof Class && genericTypeValue instanceof Class) {
					mapEntry = new MapEntry((Class<?>) genericTypeKey, (Class<?>) genericTypeValue);
				}
			}
		}
		return mapEntry;
	}

	/**
	 * generates the new JavaClass for the given entry.
	 * 
	 * @throws ClassNotFoundException
	 *
	 */
	private JavaClass getMapEntryType(MapEntry mapEntry) throws ClassNotFoundException {
		String entryName = mapEntry.getId();
		String entryNamePrefix = "ch.e2e.bridge.map.";
		String fullName = entryNamePrefix + entryName;
		MapEntry resultEntry = mapEntries.get(fullName);
		// An existing entry is reused only when both key and value classes are equal; otherwise a
		// new entry class is made under a free name.
		if (resultEntry == null || !mapEntry.getKey().equals(resultEntry.getKey())
				|| !(mapEntry.getValue().equals(resultEntry.getValue()))) {
			int index = 1;
			// Appends _1, _2, ... to the id until the name is unused, e.g. if X and X_1 are taken
			// the new entry is X_2.
			while (mapEntries.containsKey(fullName)) {
				entryName = mapEntry.getId() + '_' + index++;
				fullName = entryNamePrefix + entryName;
			}
			JavaClass entryClass = new JavaClass(entryName, mapEntry, classLoader, getHelpers());
			// Completed like any other class, so the key and value types are loaded too.
			addClass(entryClass);
			mapEntries.put(fullName, mapEntry);
			// The generated class is stored on the entry so a later lookup with an equal key and
			// value returns this same class.
			mapEntry.setJavaType(entryClass);
			resultEntry = mapEntry;
		}
		return resultEntry.getJavaType();
	}
}
