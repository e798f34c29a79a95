package ch.e2e.bridge.server;

/**
 * Error record of the Bridge runtime (category, domain, code and description),
 * as returned by a callback.
 */
public class BridgeError {

	private String category;
	private String domain;
	private String code;
	private String description;

	public BridgeError() {
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param domain error domain
	 * @param code error code
	 * @return <code>true</code> if this error has the given domain and code.
	 */
	public boolean equals(String domain, String code) {
		return domain.equals(this.domain) && code.equals(this.code);
	}
}
