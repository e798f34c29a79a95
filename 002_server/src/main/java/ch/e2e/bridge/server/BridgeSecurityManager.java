package ch.e2e.bridge.server;

import java.security.Permission;

/**
 * Security manager of the Bridge runtime's JVM.<br>
 * It grants every permission: Java add-ons read their files under INSTANCES_HOME, use system properties,
 * the network, reflection and their own class loaders.
 */
public class BridgeSecurityManager extends SecurityManager {

	@Override
	public void checkPermission(Permission permission) {
	}

	@Override
	public void checkPermission(Permission permission, Object context) {
	}
}
