/*
 * Template that can tell whether a deployment element was copied from it.
 */
package ch.e2e.builder.compiler.uml;

public interface UserTemplate extends Template {
   public boolean isCopyOfTemplate(DeploymentElement element);
}
