package ch.e2e.builder.compiler.build.tasks.model.model2angular.rest;

/**
 * The answer of the Angular compiler service to a failed build.
 */
public class AngularException
{
	private String message;

	public AngularException() {
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
