/*
 * Orders properties by their definitions' index when both definitions have a customization, then
 * by definition name, then by property name, all ignoring case.
 */
package ch.e2e.builder.compiler.uml;

import java.util.Comparator;

public class PropertyComparator implements Comparator<Property> {

	@Override
	public int compare(Property o1, Property o2) {
		int result =0;
		PropertyDefinition def1 = o1.getDefinition();
		PropertyDefinition def2 = o2.getDefinition();
		if (def1!=null && def2!=null) {
			if (def1.getCustomization()!=null && def2.getCustomization()!=null) {
				if (def1.getIndex()>def2.getIndex()) {
					result = 1;
				} else if (def1.getIndex()<def2.getIndex()){
					result = -1;
				}
			}
			if (result==0) {
				result = def1.getName().compareToIgnoreCase(def2.getName());
			}
		} 
		// Also reached when either definition is null, so such properties sort by their own names
		// alone.
		if (result == 0) {
			result = o1.getName().compareToIgnoreCase(o2.getName());
		}
		return result;
	}

}
