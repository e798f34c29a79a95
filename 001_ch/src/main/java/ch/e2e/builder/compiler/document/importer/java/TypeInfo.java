package ch.e2e.builder.compiler.document.importer.java;

import ch.e2e.bridge.server.BridgeJavaCallback;
import ch.e2e.bridge.server.BridgeJavaService;
import ch.e2e.builder.compiler.uml.BridgeClass;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains all evaluated type information.
 *
 */
public class TypeInfo {

  private static final Map<String, TypeInfo> instances = new HashMap<String, TypeInfo>();

  private Class<?> javaType;

  private String nativeType = null;
  private String nativeArrayElement = null;
  private BridgeClass type = null;
  private BridgeClass arrayElement = null;
  boolean array = false;
  private int arrayDimension = 0;
  boolean collection = false;
  boolean map = false;

  private ImportClassLoader classLoader;


  /**
   * creates a new type info file.
   *
   *          javaType
   *          the java class that is analysed
   *
   *          classLoader
   *          the class loader from which new classes can be loaded
   */
  private TypeInfo(final Class<?> javaType, final ImportClassLoader classLoader) {
    this.javaType = javaType;
    this.classLoader = classLoader;
  }


  /**
   * Returns the type info for the given java class. If the type info is
   * already in cache it is simply returned.
   *
   *          javaType
   *          the java class to analyse
   *
   *          classLoader
   *          the class loader used to load classes
   *
   *          the type information of the java class
   */
  public static TypeInfo getTypeInfo(final Class<?> javaType, final ImportClassLoader classLoader) {
    return getTypeInfo(javaType.getName(), javaType, classLoader);
  }


  /**
   * Returns the type info of the java class. If the type info is already in
   * cache it is simply returned.
   *
   *          type
   *          the java class to analyse
   *
   *          classLoader
   *          the class loader used to load classes
   *
   *          the type information of the java class
   */
  public static TypeInfo getTypeInfo(final JavaClass type, final ImportClassLoader classLoader) {
    return getTypeInfo(type.getFullName(), type.getJavaType(), classLoader);
  }


  /**
   * Returns the type info of the java class. If the type info is already in
   * cache it is simply returned.
   *
   *          classname
   *          the classname of the java class
   *
   *          javaType
   *          the java class to analyse
   *
   *          classLoader
   *          the class loader used to load classes
   *
   *          the type information of the java class
   */
  private static TypeInfo getTypeInfo(final String classname, final Class<?> javaType, final ImportClassLoader classLoader) {
    TypeInfo typeInfo = instances.get(classname);

    if (typeInfo == null) {

      synchronized (instances) {
        typeInfo = instances.get(classname);

        if (typeInfo == null) {

          typeInfo = new TypeInfo(javaType, classLoader);
          instances.put(classname, typeInfo);

          if (!typeInfo.findTypes(javaType)) {
            instances.remove(classname);
            typeInfo = null;
          }
        }
      }
    }

    return typeInfo;
  }


  /**
   * Resets the instances of the type infos.
   */
  public static void reset() {
    instances.clear();
  }


  /**
   * Returns whether the bridge type is a base type, i.e. not an imported
   * java class.
   *
   *          isBaseType
   *          return the base type flag
   */
  public boolean isBaseType() {
    return !(type instanceof JavaClass);
  }


  /**
   * Checks whether the passed element is a base type or not.
   *
   *          element
   *          the element to check
   *
   *          true if the element is a base type
   */
  public static boolean isBaseType(final Completable element) {
    return !(element.getTypeClass() instanceof JavaClass);
  }


  /**
   * Returns the analysed java type.
   *
   *          the java type
   */
  public Class<?> getJavaType() {
    return javaType;
  }


  /**
   * Returns the bridge type of the java class.
   *
   *          the bridge type
   */
  public BridgeClass getBridgeType() {
    return type;
  }


  /**
   * Returns the array element.
   *
   *          the array element
   */
  public BridgeClass getArrayElement() {
    return arrayElement;
  }


  /**
   * Returns the native java type.
   *
   *          the native type
   */
  public String getNativeType() {
    return nativeType;
  }


  /**
   * Returns the native java type of the array elements, if known.
   *
   *          the element native type
   */
  public String getNativeArrayElement() {
    return nativeArrayElement;
  }


  /**
   * Returns the array dimension.
   *
   *          the array dimension
   */
  public int getArrayDimension() {
    return arrayDimension;
  }


  /**
   * Returns the array flag.
   *
   *          the array flag
   */
  public boolean isArray() {
    return array;
  }


  /**
   * Returns the collection flag.
   *
   *          the collection flag
   */
  public boolean isCollection() {
    return collection;
  }


  /**
   * Returns the map flag.
   *
   *          the map flag
   */
  public boolean isMap() {
    return map;
  }


  /**
   * Finds the bridge types from the java type. Can only be called once.
   *
   *          clazz
   *          the java class type
   *
   *          whether the type was successfully loaded
   */
  private boolean findTypes(final Class<?> clazz) {

    boolean result = true;
    final String classname = clazz.getName();

    array = clazz.isArray();
    collection = Collection.class.isAssignableFrom(clazz);
    map = Map.class.isAssignableFrom(clazz);

    if (InputStream.class.isAssignableFrom(clazz) || byte[].class.isAssignableFrom(clazz) || Byte[].class.isAssignableFrom(clazz)) {
      type = getBaseType("Base Types/Blob");

      if (byte[].class.isAssignableFrom(clazz)) {
        nativeType = "byte[]";
        nativeArrayElement = "byte";
      } else if (Byte[].class.isAssignableFrom(clazz)) {
        nativeType = "java.lang.Byte[]";
        nativeArrayElement = "java.lang.Byte";
      } else {
        nativeType = classname;
      }

      array = false;

    } else if (array) {

      final TypeInfo componentTypeInfo = getTypeInfo(clazz.getComponentType(), classLoader);
      if (componentTypeInfo == null || componentTypeInfo.getBridgeType() == null) {
        return false;
      }

      type = getBaseType("Base Types/Array");
      nativeType = null;
      arrayElement = componentTypeInfo.getBridgeType();

      if (arrayElement.getModule() != null) {
        nativeArrayElement = componentTypeInfo.getNativeType();
      }
      array = true;
      arrayDimension++;

    } else if (collection || map) {

      type = getBaseType("Base Types/Array");
      nativeType = classname;

    } else if (classname.equals(Byte.class.getName()) ||
      classname.equals(byte.class.getName()) ||
      classname.equals(Short.class.getName()) ||
      classname.equals(short.class.getName()) ||
      classname.equals(Integer.class.getName()) ||
      classname.equals(int.class.getName()) ||
      classname.equals(Long.class.getName()) ||
      classname.equals(long.class.getName()) ||
      classname.equals(BigInteger.class.getName())) {

      type = getBaseType("Base Types/Integer");
      nativeType = classname;

    } else if (classname.equals(Double.class.getName()) ||
      classname.equals(double.class.getName()) ||
      classname.equals(Float.class.getName()) ||
      classname.equals(float.class.getName()) ||
      classname.equals(BigDecimal.class.getName())) {

      type = getBaseType("Base Types/Float");
      nativeType = classname;

    } else if (classname.equals(String.class.getName()) ||
      classname.equals(StringBuffer.class.getName()) ||
      classname.equals(Character.class.getName()) ||
      classname.equals(char.class.getName())) {

      type = getBaseType("Base Types/String");
      nativeType = classname;

    } else if (classname.equals(Boolean.class.getName()) ||
      classname.equals(boolean.class.getName())) {

      type = getBaseType("Base Types/Boolean");
      nativeType = classname;

    } else if (classname.equals(Object.class.getName())) {

      type = getBaseType("Base Types/Any");
      nativeType = classname;
    } else if (Date.class.isAssignableFrom(clazz) || GregorianCalendar.class.isAssignableFrom(clazz)) {

      type = getBaseType("Base Types/DateTime");
      nativeType = classname;
    } else {

      try {
        if (classLoader != null) {

          type = classLoader.loadJavaClass(classname, false);
          classLoader.initializeJavaClass((JavaClass) type, classname, false, false);

          if (type == null) {
            result = false;
          } else {
            nativeType = classname;
          }
        }
      } catch (final ClassNotFoundException e) {
        result = false;
      }
    }
    return result;
  }


  /**
   * Returns the base type with the given name.
   *
   *          typeName
   *          the qualified name of the base type
   *
   *          the base type
   */
  private BridgeClass getBaseType(final String typeName) {
    return classLoader.getHelpers().getElementHelper().findBaseType(typeName, null);
  }

  /**
   * Returns the type info of java.lang.Object.
   *
   *          classLoader
   *          the class loader
   *
   *          the default type info
   */
  public static TypeInfo getDefaultTypeInfo(final ImportClassLoader classLoader) {
    return getTypeInfo(Object.class, classLoader);
  }


  public static boolean isJavaCallback(final Class<?> clazz) {
    return clazz.isInterface() && isImplementationOf(clazz, BridgeJavaCallback.class);
  }


  public static boolean isJavaService(final Class<?> clazz) {
    return isImplementationOf(clazz, BridgeJavaService.class);
  }


  private static boolean isImplementationOf(final Class<?> clazz, final Class<?> compareClass) {
    boolean result = false;
    final Class<?>[] interfaces = clazz.getInterfaces();

    for (int i = 0; i < interfaces.length && !result; i++) {
      result = interfaces[i].getName().equals(compareClass.getName());
    }

    return result;
  }

}
