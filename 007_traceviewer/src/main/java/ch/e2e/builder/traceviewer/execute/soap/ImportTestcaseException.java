/*
 * Checked exception whose message is a key, with positional parameters stored under "0", "1" and
 * so on. For example, ("k", "a", "b") gives the key "k" and the map {"0"="a", "1"="b"}.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import java.util.HashMap;
import java.util.Map;

public class ImportTestcaseException extends Exception {

	private final Map<String, String> params = new HashMap<>();

	public ImportTestcaseException(final String key, final String... params) {
		super(key);
		for (int i = 0; i < params.length; i++) {
			this.params.put(String.valueOf(i), params[i]);
		}
	}

	public Map<String, String> getParams() {
		return params;
	}
}
