/*
 * Parses a group key such as "3:general" into index 3 and key "general"; equality and hashing use
 * only the key.
 */
package ch.e2e.builder.compiler.uml;

public class PropertyGroup {

    private int index;
    private String key;

	public PropertyGroup(String key) {
		super();
		String[] indexKey = key.split(":");
		try {
			this.index = Integer.parseInt(indexKey[0]);
		} catch (Exception e) {
			// A non-numeric prefix, as in "general", sorts last.
			this.index = Integer.MAX_VALUE;
		}
		// "2:a:b" keeps index 2 but the whole "2:a:b" as key.
		if (indexKey.length==2) {
			this.key = indexKey[1];
		} else {
			this.key = key;
		}
	}

	public int getIndex() {
		return index;
	}

	public String getKey() {
		return key;
	}
	
	@Override
	public boolean equals(Object obj) {
		return (obj instanceof PropertyGroup) && ((PropertyGroup)obj).key.equals(this.key);
	}
	
	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
