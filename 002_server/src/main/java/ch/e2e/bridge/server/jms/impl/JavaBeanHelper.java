package ch.e2e.bridge.server.jms.impl;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class is a helper to set properties of an object with setters.
 * 
 **/
public class JavaBeanHelper {
  /**
   * This function sets properties to object with the setters that take 
   * one argument.
   * 
   * @param properties properties a Map. key: name of the variable, value: value of the variable
   * @param object object to be parsed for setters
   * @exception Exception Exception
   */
  public static void setProperties(final Map<String, String> properties, final Object object) throws Exception {
    if (properties == null) {
      return;
    }
    
    Set<String> keys = properties.keySet();
    Iterator<String> iterator = keys.iterator();
    String currentKey;
    while (iterator.hasNext()) {
      currentKey = iterator.next();
      setProperty(object, currentKey, properties.get(currentKey));
    }

  }

  /**
   * Set a property to a certain bean.
   * 
   * @param emptyBean beanWithParameters
   * @param key name of the parameter to be set
   * @param value value to be set
   * @exception Exception e
   */
  public static void setProperty(final Object emptyBean, final String key, final String value) throws Exception {
    Method method = findMethod(emptyBean.getClass(), key);
    if (method == null) {
      // No setter with a supported argument type was found with that name.
      throw new Exception(key);
    }

    Class<?> type = getSetterType(method);
    if (type == null) {
      // The setter found with that name does not take exactly one argument.
      throw new Exception(key);
    }

    Object[] argument = new Object[1];
    if (type.equals(short.class) || type.equals(Short.class)) {
      argument[0] = new Short(value);
    } else if (type.equals(int.class) || type.equals(Integer.class)) {
      argument[0] = new Integer(value);
    } else if (type.equals(long.class) || type.equals(Long.class)) {
      argument[0] = new Long(value);
    } else if (type.equals(String.class)) {
      argument[0] = value;
    } else if (type.equals(boolean.class) || type.equals(Boolean.class)) {
      argument[0] = Boolean.valueOf(value);
    } else if (type.equals(float.class) || type.equals(Float.class)) {
      argument[0] = new Float(value);
    } else if (type.equals(double.class) || type.equals(Double.class)) {
      argument[0] = new Double(value);
    } else if (type.equals(URL.class)) {
      argument[0] = new URL(value);
    } else if (type.isArray()) {
      if (type.getComponentType().equals(byte.class)) {
        argument[0] = value.getBytes();
      } else {
        // A setter was found but the type of the argument
        // is not one of the supported ones by this function.
        throw new Exception(key);
      }
    } else {
      // A setter was found but the type of the argument
      // is not one of the supported ones by this function.
      throw new Exception(key);
    }

    method.invoke(emptyBean, argument);
  }

  /**
   * Find Method in Class passed as argument to this function.
   * 
   * @param beanClass beanClass
   * @param key find the setter method "set" + key with its first character in upper case
   * @return method 
   */
  public static Method findMethod(final Class<?> beanClass, final String key) {
    Method[] availableMethods = beanClass.getMethods();
    Method currentMethod;
    
    for (int i = 0; i < availableMethods.length; i++) {
      currentMethod = availableMethods[i];
      if (currentMethod.getName().equals(setterName(key)) && hasSupportedArgumentType(currentMethod)) {
        return currentMethod;
      }
    }
    return null;
  }

  /**
   * Test if the method is a setter with one parameter and if the type of the parameter is a supported type.
   * 
   * @param method method
   * @return {@code true}, if it is supported
   */
  private static boolean hasSupportedArgumentType(final Method method) {
    Class<?> type = getSetterType(method);
    return type != null && (type.equals(short.class) || type.equals(Short.class) || type.equals(int.class) || type.equals(Integer.class) || type.equals(long.class) 
        || type.equals(Long.class) || type.equals(String.class) || type.equals(boolean.class) || type.equals(Boolean.class) || type.equals(float.class) 
        || type.equals(Float.class) ||  type.equals(double.class) || type.equals(Double.class) || type.equals(URL.class)
        || (type.isArray() && type.getComponentType().equals(byte.class)));
  }

  /**
   * Returns the name of the setter method for a given key.
   * 
   * @param key key
   * @return string
   */
  public static String setterName(final String key) {
    String firstCharacter = key.substring(0, 1);
    return "set" + firstCharacter.toUpperCase() + key.substring(1);
  }

  /**
   * Returns the type of the parameter of the method if there is only one 
   * parameter, null otherwise.
   * 
   * @param method method
   * @return Class
   */
  public static Class<?> getSetterType(final Method method) {
    Class<?>[] types = method.getParameterTypes();
    if (types.length == 1) {
      return types[0];
    }
    return null;
  }

}
