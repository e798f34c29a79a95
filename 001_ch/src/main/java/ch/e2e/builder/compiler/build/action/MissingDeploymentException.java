/*
 * Checked exception raised when a named deployment is absent; it keeps the name but passes no
 * message to Exception.
 */
package ch.e2e.builder.compiler.build.action;

public class MissingDeploymentException extends Exception {

    private final String deployment;
	
	public MissingDeploymentException( String deployment ) {
		this.deployment = deployment;
	}
	
	public String getDeployment() {
	    return deployment;
	}
}
