package ch.e2e.builder.compiler.build.event;

import ch.e2e.builder.compiler.build.types.BridgeInstance;

import java.util.EventObject;

/**
 * Events that are thrown if the templates of a bridge instance have changed
 *
 */
public class BridgeInstanceTemplatesChangedEvent extends EventObject {

	private final BridgeInstance bridgeInstance;

	public BridgeInstanceTemplatesChangedEvent(Object source, BridgeInstance bridgeInstance) {
		super(source);
		this.bridgeInstance = bridgeInstance;
	}

	public BridgeInstance getBridgeInstance() {
		return bridgeInstance;
	}

}
