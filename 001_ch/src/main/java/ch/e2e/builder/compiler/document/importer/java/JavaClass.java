/*
 * Turns a reflected Java class, or a synthetic key/value map-entry class, into a UML bridge class
 * with a package, name, description, attributes and operations. The Class-based constructors only
 * record the type and whether it is abstract; initialize does the rest once: it decides
 * importability, places the class in its package chain, then runs findAttributes and
 * findOperations in that order. findAttributes fills the shared getter and setter lists, which
 * findOperations reads to keep accessor methods out of the operations. The MapEntry constructor
 * instead fills in its package, name and two attributes directly.
 */
package ch.e2e.builder.compiler.document.importer.java;

import ch.e2e.builder.base.error.XSLTErrorHandler;
import ch.e2e.builder.compiler.error.JavaOperationImportWarning;
import ch.e2e.builder.compiler.uml.BridgeClass;
import ch.e2e.builder.compiler.uml.BridgePackage;
import ch.e2e.builder.compiler.uml.BridgeStereotype;
import ch.e2e.builder.compiler.uml.Comment;
import ch.e2e.builder.compiler.uml.Helpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class JavaClass extends BridgeClass implements ElementParent {

	/**
	 * Reflected class; set only by the Class-based constructors and stays null for a class built
	 * from a MapEntry.
	 */
	private Class<?> type;

	/** The full package with class name. */
	private final String fullName;

	/** The list getter for check if a setter exist. */
	private final List<Method> getter = new ArrayList<Method>();

	/** The list setter for check if a getter exist. */
	private final List<Method> setter = new ArrayList<Method>();

	/** May the class imports or not. */
	private boolean importable = false;

	/** Javabean compliance. */
	private boolean publicDefaultConstructor = false;
	/**
	 * Makes initialize run its body only on the first call.
	 */
	private boolean initialized = false;

	/**
	 * Property key under which the dotted package name is stored on this class.
	 */
	public final static String PROPERTY_PACKAGE = "package";

	public JavaClass(Class<?> clazz, Helpers helpers) {
		this(clazz, helpers.getStereotypeFactory().getStereotype("JavaClass"), helpers);
	}

	/**
	 * Name, package and members are not set here; they wait for initialize.
	 */
	protected JavaClass(Class<?> clazz, BridgeStereotype stereotype, Helpers helpers) {
		super(stereotype, helpers);
		setAbstract(Modifier.isAbstract(clazz.getModifiers()));
		type = clazz;
		fullName = clazz.getName();
	}

	/**
	 * For name "Foo" the full name becomes "ch.e2e.bridge.map.Foo". The key and value types come
	 * from loading the entry's class names, so a name the loader cannot resolve throws
	 * ClassNotFoundException. The class is marked importable without any check.
	 */
	public JavaClass(String name, MapEntry mapEntry, ImportClassLoader classLoader, Helpers helpers)
			throws ClassNotFoundException {
		super(helpers.getStereotypeFactory().getStereotype("MapEntry"), helpers);
		importable = true;
		fullName = "ch.e2e.bridge.map." + name;

		setPropertyValueQuietly(JavaClass.PROPERTY_PACKAGE, "ch.e2e.bridge.map");
		// Package lookups use slash paths, here "ch/e2e/bridge/map".
		BridgePackage owningPackage = getHelpers().getPackagesFactory().getPackage("ch.e2e.bridge.map".replace('.', '/'),
				getHelpers().getStereotypeFactory().getStereotype("Repository"));
		setOwningPackage(owningPackage);
		setName(name);

		Class<?> keyClass = classLoader.loadClass(mapEntry.getKey().getName());
		Attribute key = new Attribute("key", TypeInfo.getTypeInfo(keyClass, classLoader), this, helpers);
		key.setGetterPrefix("get");
		addAttribute(key);

		Class<?> valueClass = classLoader.loadClass(mapEntry.getValue().getName());
		Attribute value = new Attribute("value", TypeInfo.getTypeInfo(valueClass, classLoader), this, helpers);
		value.setGetterPrefix("get");
		addAttribute(value);
	}

	/**
	 * Order matters: checkImportable sets publicDefaultConstructor, which findAttributes reads,
	 * and findAttributes records the accessors that findOperations must skip.
	 */
	public void initialize(ImportClassLoader classLoader) throws UserAbortedClassSearchException {
		if (!initialized) {
			initialized = true;
			importable = checkImportable(type, classLoader);
			String[] names = split(fullName);
			// names[0] is null for a name without a package, and then no package property or
			// owning package is set.
			if (names[0] != null) {
				setPropertyValueQuietly(JavaClass.PROPERTY_PACKAGE, names[0]);
				BridgePackage owningPackage = getHelpers().getPackagesFactory().getPackage(names[0].replace('.', '/'),
						getHelpers().getStereotypeFactory().getStereotype("Repository"));
				// Walks from the owning package up to the root, clearing the module of each
				// package.
				BridgePackage parent = owningPackage;
				while (parent != null) {
					parent.setModule(null);
					parent = parent.getOwningPackage();
				}
				setOwningPackage(owningPackage);
			}
			setName(names[1]);
			setDescription(classLoader.getDescription(fullName));
			findAttributes(type, classLoader);
			findOperations(type, classLoader);
		}
	}

	public Class<?> getJavaType() {
		return type;
	}

	public String getFullName() {
		return this.fullName;
	}

	public boolean isImportable() {
		return this.importable;
	}

	/**
	 * Check if the class is a JavaBean.
	 * 
	 * @return true if the class has a public constructor.
	 */
	public boolean hasPublicDefaultConstructor() {
		return this.publicDefaultConstructor;
	}

	public String toString() {
		return getFullName();
	}

	/**
	 * Reports true for any spec.
	 */
	@Override
	protected boolean containsOperationDefinition(String spec) {
		return true;
	}

	/**
	 * A class with only private constructors but a public static factory method is still
	 * importable, with publicDefaultConstructor left false; an enum is never importable.
	 */
	private boolean checkImportable(Class<?> clazz, ImportClassLoader classLoader)
			throws UserAbortedClassSearchException {
		publicDefaultConstructor = hasPublicDefaultConstructor(clazz, classLoader);
		// either have a bean or static methods
		return (publicDefaultConstructor || hasPublicStaticOperation(clazz, classLoader)) && !clazz.isEnum();
	}

	/**
	 * The loop stops at the first public constructor it finds, whatever its parameter list, so a
	 * public constructor that takes arguments also makes this true.
	 */
	private boolean hasPublicDefaultConstructor(Class<?> clazz, ImportClassLoader classLoader)
			throws UserAbortedClassSearchException {
		boolean result = false;
		try {
			Constructor<?>[] constructors = clazz.getDeclaredConstructors();
			for (int i = 0; i < constructors.length && !result; i++) {
				result = Modifier.isPublic(constructors[i].getModifiers())
						&& !Modifier.isAbstract(constructors[i].getModifiers());
			}
		} catch (Throwable e) {
			// If the class loader recorded a user abort, that abort is rethrown; otherwise the
			// failure is logged and false is returned.
			if (classLoader.getAbortException() != null) {
				throw classLoader.getAbortException();
			} else {
				// just ignore it, the analysis will end with an error.
				Logging.logger.warning("Could not load one or more depending class of '" + getFullName() + "'.");
			}
		}
		return result;
	}

	/**
	 * Same pattern as above, but matches any declared method that is both public and static.
	 */
	private boolean hasPublicStaticOperation(Class<?> clazz, ImportClassLoader classLoader)
			throws UserAbortedClassSearchException {
		boolean result = false;
		try {
			Method ops[] = clazz.getDeclaredMethods();
			for (int i = 0; i < ops.length && !result; i++) {
				result = Modifier.isPublic(ops[i].getModifiers()) && Modifier.isStatic(ops[i].getModifiers());
			}
		} catch (Throwable e) {
			if (classLoader.getAbortException() != null) {
				throw classLoader.getAbortException();
			} else {
				Logging.logger.warning("Could not load one or more depending class of '" + getFullName() + "'.");
				// just ignore it, the analysis will end with an error.
			}
		}
		return result;
	}

	/**
	 * A null or empty description leaves the current description unchanged; otherwise the text is
	 * wrapped in html tags.
	 */
	private void setDescription(String description) {
		if (description != null && !description.isEmpty()) {
			setDescription(new Comment("<html>" + description + "</html>", getHelpers()));
		}
	}

	/**
	 * Runs only when a public constructor was found. A field becomes an attribute only when both a
	 * public getter and a public setter exist whose parameter is exactly the field's type; for
	 * field "name" it looks for getName() or isName() and setName(String).
	 */
	protected void findAttributes(Class<?> clazz, ImportClassLoader classLoader)
			throws UserAbortedClassSearchException {
		if (publicDefaultConstructor) {
			try {
				Field[] fields = clazz.getDeclaredFields();
				for (Field field : fields) {
					Class<?> type = field.getType();
					String attributeName = field.getName();
					String methodPostfix = Character.toUpperCase(attributeName.charAt(0)) + attributeName.substring(1);

					try {
						Method getter = findGetter(methodPostfix, type, clazz);
						try {
							boolean isPublicSetter = findSetter(methodPostfix, field, clazz);
							if (getter != null && isPublicSetter) {
								String name = getter.getName();
								// The prefix is what remains once the postfix is cut off, so
								// "isActive" with postfix "Active" gives "is".
								String getterPrefix = name.substring(0, name.length() - methodPostfix.length());
								TypeInfo typeInfo = TypeInfo.getTypeInfo(type, classLoader);
								if (typeInfo == null) {
									// An unsupported field type yields no attribute, and the
									// getter leaves the list so findOperations may import it as an
									// operation; the setter stays recorded.
									this.getter.remove(getter);
								} else {
									Attribute attr = new Attribute(field.getName(), typeInfo, getterPrefix, this,
											getHelpers());
									setAttributeDescription(attr, clazz.getName(), field.getName(), classLoader);
									addAttribute(attr);
								}
							}
						} catch (NoSuchMethodException e) {
							// A missing setter removes the getter from the list again, so a
							// read-only property is imported as an ordinary operation.
							this.getter.remove(getter);
						}
					} catch (NoSuchMethodException e) {
						// ignore if getter not exists
					}
				}
			} catch (Throwable e) {
				// Any other failure ends the field scan; attributes already added remain.
				if (classLoader.getAbortException() != null) {
					throw classLoader.getAbortException();
				} else {
					Logging.logger.warning("Could not load one or more field class of '" + getFullName() + "'.");
					// the error will be redisplayed at the operation analysis.
				}
			}
		}
	}

	private void setAttributeDescription(Attribute attr, String className, String fieldName,
			ImportClassLoader classLoader) {
		ch.e2e.builder.jdp.ast.Parameter property = classLoader.getProperty(className, fieldName);
		if (property != null) {
			String description = property.getDescription();
			if (description != null && !description.isEmpty()) {
				attr.setDescription(new Comment("<html>" + description + "</html>", getHelpers()));
			}
		}
	}

	private boolean findSetter(String methodPostfix, Field field, Class<?> clazz) throws NoSuchMethodException {
		boolean isPublicSetter;
		// A missing method throws NoSuchMethodException, which findAttributes catches to drop the
		// field.
		Method setter = clazz.getMethod("set" + methodPostfix, new Class<?>[] { field.getType() });
		isPublicSetter = Modifier.isPublic(setter.getModifiers());
		if (isPublicSetter) {
			this.setter.add(setter);
		}
		return isPublicSetter;
	}

	/**
	 * Looks for get<Postfix>() first and falls back to is<Postfix>() only for Boolean or boolean
	 * fields. For any other type, a missing get method is rethrown.
	 */
	private Method findGetter(String methodPostfix, Class<?> type, Class<?> clazz) throws NoSuchMethodException {
		boolean isPublicGetter;
		Method getter;
		try {
			getter = clazz.getMethod("get" + methodPostfix, new Class<?>[] {});
			isPublicGetter = Modifier.isPublic(getter.getModifiers());
		} catch (NoSuchMethodException ex) {
			// boolean properties may use an "is" getter
			if (Boolean.class.isAssignableFrom(type)
					|| (type.isPrimitive() && type.getName().equals(boolean.class.getName()))) {
				getter = clazz.getMethod("is" + methodPostfix, new Class<?>[] {});
				isPublicGetter = Modifier.isPublic(getter.getModifiers());
			} else {
				throw ex;
			}
		}
		if (isPublicGetter) {
			this.getter.add(getter);
		}
		return getter;
	}

	/**
	 * With a public constructor, every public declared method not recorded as a getter or setter
	 * is imported, apart from those whose modifiers carry the volatile bit. Without one, only
	 * public static methods are imported. A method with an unsupported type raises an import
	 * warning and is skipped while the loop goes on.
	 */
	protected void findOperations(Class<?> clazz, ImportClassLoader classLoader)
			throws UserAbortedClassSearchException {
		try {
			Method ops[] = clazz.getDeclaredMethods();
			if (publicDefaultConstructor) {
				for (int i = 0; i < ops.length; i++) {
					if (Modifier.isPublic(ops[i].getModifiers()) && !Modifier.isVolatile(ops[i].getModifiers())
							&& !setter.contains(ops[i]) && !getter.contains(ops[i])) {
						try {
							addOperation(new Operation(ops[i], getName(), classLoader, getHelpers()));
						} catch (JavaTypeNotSupportedException e) {
							JavaOperationImportWarning warning = new JavaOperationImportWarning(ops[i].toString());
							XSLTErrorHandler.getInstance().warning(warning);
							Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
						}
					}
				}
			} else {
				for (int i = 0; i < ops.length; i++) {
					if (Modifier.isPublic(ops[i].getModifiers()) && Modifier.isStatic(ops[i].getModifiers())) {
						try {
							addOperation(new Operation(ops[i], getName(), classLoader, getHelpers()));
						} catch (JavaTypeNotSupportedException e) {
							JavaOperationImportWarning warning = new JavaOperationImportWarning(ops[i].toString());
							XSLTErrorHandler.getInstance().warning(warning);
							Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
						}
					}
				}
			}
		} catch (NoClassDefFoundError e) {
			// A missing class definition ends the scan; a recorded user abort is rethrown, while
			// other failures are only logged and operations already added remain.
			if (classLoader.getAbortException() != null) {
				throw classLoader.getAbortException();
			} else {
				Logging.logger.warning("Could not load one or more parameter class of a operation in class '"
						+ getFullName() + "'.");
				// just ignore it, the analysis will end with an error.
			}
		} catch (Throwable e) {
			// Any other failure is logged, its stack trace printed, and then swallowed.
			Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			e.printStackTrace();
		}
	}

	public String getKey(Completable child) {
		// Returns the same key "class" for any child.
		return "class";
	}

	/**
	 * "a.b.C" gives {"a.b", "C"} and "C" gives {null, "C"}; because idx must be above 0, ".C" also
	 * gives {null, ".C"}.
	 */
	private String[] split(String name) {
		String[] names = new String[] { null, null };
		int idx = name.lastIndexOf('.');
		if (idx > 0) {
			names[0] = name.substring(0, idx);
			names[1] = name.substring(idx + 1);
		} else {
			names[1] = name;
		}
		return names;
	}

}
