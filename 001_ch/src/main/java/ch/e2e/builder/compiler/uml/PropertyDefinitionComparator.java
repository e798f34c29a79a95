/*
 * Orders property definitions by index when both have a customization, otherwise by name ignoring
 * case.
 */
package ch.e2e.builder.compiler.uml;

import java.util.Comparator;

public class PropertyDefinitionComparator implements Comparator<PropertyDefinition> {

	@Override
	public int compare(PropertyDefinition o1, PropertyDefinition o2) {
		int result =0;
		// Indexes count only when both sides are customized.
		if (o1.getCustomization()!=null && o2.getCustomization()!=null) {
			if (o1.getIndex()>o2.getIndex()) {
				result = 1;
			} else if (o1.getIndex()<o2.getIndex()){
				result = -1;
			}
		}
		
		if (result==0) {
			result = o1.getName().compareToIgnoreCase(o2.getName());
		}
		return result;
	}

}
