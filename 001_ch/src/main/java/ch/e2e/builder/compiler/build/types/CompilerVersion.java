/*
 * Parses a dotted version such as "7.3.1-beta" into integer parts and compares versions part by
 * part. Text that isn't numeric is kept as a literal and compared as a case-insensitive string.
 */
package ch.e2e.builder.compiler.build.types;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CompilerVersion {

	private List<Integer> versionComponents = new ArrayList<Integer>();
	private String literalVersion;
	
	/**
	 * Everything from the first "-" on is dropped, and an empty result, which includes a string
	 * starting with "-", becomes "0". If any part fails to parse, e.g. "7.x", the whole string is
	 * kept as the literal, while parts already parsed, here 7, stay in the list.
	 */
	CompilerVersion( String versionString ) {
        // Remove suffix (if suffix exist)
		if( versionString.contains("-") ) {
			versionString = versionString.split(Pattern.quote("-"))[0];
		}
		
	    // Fallback for an empty version
        if ( versionString.isEmpty() ) {
            versionString = "0";
        }
            
		try {
            String[] stringComponents = versionString.split(Pattern.quote("."));
            for ( String component : stringComponents ) {
                versionComponents.add(Integer.parseInt(component, 10));
            }    
		} catch( NumberFormatException e ) {
		    literalVersion = versionString;
		}
	}
	
	/**
	 * Walks the shared parts, and the first part that differs decides. When all shared parts
	 * match, the longer or equal-length list wins, so 7.3 against 7.3.0 is false and 7.3.0 against
	 * 7.3 is true. A literal version compares its text with the other's string form, ignoring
	 * case.
	 */
	boolean isGreaterEqualThan(CompilerVersion that) {
	    if( literalVersion != null ) {
	        return literalVersion.compareToIgnoreCase(that.toString()) >= 0;
	    }
	    
		int thisSize = versionComponents.size();
		int thatSize = that.versionComponents.size();
		
	    int iterations = Math.min(thisSize, thatSize);
	    for (int i = 0; i < iterations; ++i) {
	        if (versionComponents.get(i) > that.versionComponents.get(i)) {
	            return true;
	        } else if (versionComponents.get(i) < that.versionComponents.get(i)) {
	            return false;
	        }
	    }
	    
	    return (thisSize >= thatSize);
	}
	
	@Override
    public String toString() {
	    if ( literalVersion != null ) {
	        return literalVersion;
	    }
	    
        StringBuilder result = new StringBuilder();
        for ( int i = 0, il = versionComponents.size(); i < il; ++i ) {
            if ( i > 0 ) {
                result.append('.');
            }
            result.append(versionComponents.get(i));
        }
        
        return result.toString();
    }
	
}
