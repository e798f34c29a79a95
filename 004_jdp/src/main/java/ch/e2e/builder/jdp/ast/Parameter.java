package ch.e2e.builder.jdp.ast;

public class Parameter {

	private final String type;
	private final String name;
	private final String description;

	private Parameter() {
		this (null, null);
	}

	public Parameter (String type, String name) {
		this.type = type;
		this.name = name;
		// not available in JavaDoc method summaries, only in .xlib documents
		this.description = null;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

}
