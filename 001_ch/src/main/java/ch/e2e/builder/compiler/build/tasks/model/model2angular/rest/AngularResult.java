package ch.e2e.builder.compiler.build.tasks.model.model2angular.rest;

/**
 * The answer of the Angular compiler service to a successful build.
 */
public class AngularResult
{
	private String output;

	public AngularResult() {
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}
}
