/*
 * Carries the BuildAction for a build that is about to start, together with the event source held
 * by EventObject.
 */
package ch.e2e.builder.compiler.build.event;

import ch.e2e.builder.compiler.build.action.BuildAction;

import java.util.EventObject;

/**
 * Event that is thrown when the buildprocess will be started
 *
 */
public class BuildProcessStartEvent extends EventObject {

    public static final long serialVersionUID = 1;
    
    private BuildAction buildAction;

	public BuildProcessStartEvent(Object source, BuildAction buildAction) {
		// EventObject throws IllegalArgumentException for a null source.
		super(source);
        this.buildAction = buildAction;
	}
    
    public BuildAction getBuildAction() {
        return buildAction;
    }
}
