package ch.e2e.builder.compiler.build.event;

import java.util.EventObject;

/**
 * Event that is thrown when the buildprocess for the
 * repository has finished
 *
 */
public class RepositoryBuildFinishedEvent extends EventObject {

	public RepositoryBuildFinishedEvent(Object source) {
		super(source);
	}
}
