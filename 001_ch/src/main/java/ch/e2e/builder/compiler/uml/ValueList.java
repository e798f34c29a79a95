/*
 * List of values converted from strings into a given type by the element helper, with an optional
 * default value and a restricted flag. String adds go through createValue and are skipped when the
 * input or the converted result is null, so rejected strings never enter the list. getCopy builds
 * a new list with the same settings and elements.
 */
package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;
import java.util.Collection;

public class ValueList extends ArrayList<Object> implements Logging {
   private Object defaultValue;
   private Class type;
   private boolean restricted;
   private Helpers helpers;

   public ValueList(boolean restricted, Helpers helpers) {
      this(null, null, restricted, helpers);
   }
   public ValueList(Class type, boolean restricted, Helpers helpers) {
      this(type, null, restricted, helpers);
   }

   public ValueList(Class type, Object defaultValue, boolean restricted, Helpers helpers) {
      this.type = type;
      this.defaultValue = defaultValue;
      this.restricted = restricted;
      this.helpers = helpers;
   }
   private ValueList(Class type, Object defaultValue, boolean restricted, Collection<Object> values, Helpers helpers) {
      this(type, defaultValue, restricted, helpers);
      addAll(values);
   }

   /**
    * Unlike List.add(int, E), a null or unconvertible string is silently dropped, so nothing is
    * inserted at the index.
    */
   public void add(int index, String value) {
      if (value != null) {
         Object element = helpers.getElementHelper().createValue(value, type);
         if (element != null) {
               super.add(index, element);
            }
      }
   }

   /**
    * A String argument selects this overload, while an argument typed as Object goes to
    * ArrayList.add without conversion; this returns false for a null string or when createValue
    * returns null.
    */
   public boolean add(String value) {
      boolean result = false;
      if (value != null) {
         Object element = helpers.getElementHelper().createValue(value, type);
            if (element != null) {
               result = super.add(element);
            }
      }
      return result;
   }
   public Object getDefaultValue() {
      return defaultValue;
   }
   /**
    * @param defaultValue the desired default value.
    */
   public void setDefaultValue(Object defaultValue) {
      this.defaultValue = defaultValue;
   }
   public void setDefaultValue(String defaultValue) {
      // Converted the same way as list elements, so a null result from createValue clears the
      // default.
      this.defaultValue = helpers.getElementHelper().createValue(defaultValue, type);
   }
   public Object getFirstValue() {
      // Returns null for an empty list instead of throwing.
      return size() == 0 ? null : get(0);
   }
   public boolean isRestricted() {
      return restricted;
   }
   public ValueList getCopy() {
      // The new list holds the same element references and default value, not copies of them.
      return new ValueList(type, defaultValue, restricted, this, helpers);
   }
}
