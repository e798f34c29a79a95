package ch.e2e.builder.compiler.build.event;

import ch.e2e.builder.base.module.ModuleInterchangeAction;

/**
 * Interchange action for a started bridge service of a bridge instance
 *
 */
public class BridgeServiceStartedAction extends ModuleInterchangeAction {
	public BridgeServiceStartedAction() {
		super("bridge.service.started.action");
	}
}
