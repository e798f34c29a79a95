/*
 * Orders UmlDocument values case-insensitively by their toString text; any exception thrown while
 * comparing makes the pair compare as equal.
 */
package ch.e2e.builder.compiler.document;

import java.util.Comparator;

public class UmlDocumentComparator implements Comparator<UmlDocument>{

	public boolean equals(Object otherComparator){
		return otherComparator instanceof UmlDocumentComparator;
	}

	public int compare(UmlDocument obj1, UmlDocument obj2) {
		try{
			return obj1.toString().compareToIgnoreCase(obj2.toString());
		}catch( java.lang.Throwable e){
			return 0;
		}
	}

}
