/*
 * Holds properties keyed by name, sorted and looked up without regard to case. Constructors fill
 * it from existing properties or wrap each definition in a new Property. Single lookups throw
 * NoSuchPropertyException for unknown names, while bulk setting reports and skips failures.
 * checkDependencies copies each dependency's current value into the property that depends on it,
 * and clone copies every property.
 */
package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UmlProperties extends TreeMap<String, Property> {

   public UmlProperties() {
      // Keys compare ignoring case, so "Color" and "color" reach the same entry.
      super(new PropertyComparator());
   }
   public UmlProperties(Property[] properties) {
      this();
      for (Property property : properties) {
         addProperty(property);
      }
   }
   public UmlProperties(PropertyDefinition[] definitions) {
      this();
      for (PropertyDefinition d : definitions) {
         addProperty(new Property(d));
      }
   }

   public void addProperty(Property property) {
      // A second property with the same name, in any case, replaces the first, so the last one
      // added wins.
      put(property.getName(), property);
   }

   public Property getProperty(String propertyName) throws NoSuchPropertyException {
      Property p = get(propertyName);
      if (p == null) {
         throw new NoSuchPropertyException(propertyName);
      }
      return p;
   }

   public boolean hasProperty(String propertyName) {
      return containsKey(propertyName);
   }

   public Object getPropertyValue(String propertyName) throws NoSuchPropertyException {
      return getProperty(propertyName).getValue();
   }

   public void setPropertyValue(String propertyName, Object value) throws NoSuchPropertyException, InvalidPropertyValueException {
      Property p = getProperty(propertyName);
      p.setValue(value);
   }
   public void setPropertyValues(Map<String, ?> valueMap) {
      for (Map.Entry<String, ?> entry : valueMap.entrySet()) {
         try {
            // Any exception, an invalid value included, is reported as a missing property and the
            // loop moves on to the next entry.
            setPropertyValue(entry.getKey(), entry.getValue());
         }
         catch (Exception e) {
            System.out.println("No such property: " +  entry.getKey());
         }
      }
   }
   public List<Property> getVisibleProperties() {
      List<Property> result = new ArrayList<Property>();
      for (Property property : values()) {
         // Each property gets all properties, so whether it is visible can depend on the others.
         if (property.findVisibleValue(values()) != null) {
            result.add(property);
         }
      }
      return result;
   }

   /**
    * Passes the current values of each contained property's dependencies to that property.
    */
   public void checkDependencies() {
      for (Property property : values()) {
         ArrayList<String> dependencies = property.getDefinition().getDependencies();
         for (String dependency : dependencies) {
            // Dependencies that name no property here are skipped rather than failing.
            if (hasProperty(dependency)) {
               try {
                  property.setDependencyValue(dependency, getProperty(dependency).getValue());
               }
               catch (NoSuchPropertyException e) {
               }
            }
         }
      }
   }
   @Override
   public Object clone() {
      UmlProperties clone = new UmlProperties();
      for (String s : keySet()) {
         try {
            clone.put(s, (Property)get(s).clone());
         }
         catch (CloneNotSupportedException e) {
            // A property that cannot be cloned is shared between the original and the clone.
            clone.put(s, get(s));
         }
      }
      return clone;
   }

   private static class PropertyComparator implements Comparator<String> {
      @Override
      public int compare(String o1, String o2) {
         return o1.compareToIgnoreCase(o2);
      }

   }
}
