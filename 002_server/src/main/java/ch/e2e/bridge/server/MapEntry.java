package ch.e2e.bridge.server;

/**
 * Key/value pair of a map, wrapped by the {@link MapEntryWrapper} subclasses.
 */
public class MapEntry {

	private Object key;
	private Object value;

	/**
	 * Key and value stay null until the setters run.
	 */
	public MapEntry() {
	}

	public MapEntry(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
