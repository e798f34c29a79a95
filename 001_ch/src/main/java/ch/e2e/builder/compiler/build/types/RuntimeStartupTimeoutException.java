package ch.e2e.builder.compiler.build.types;

/**
 * Exception to be thrown when the runtime doesn't come up after a period of time.
 *
 */
public class RuntimeStartupTimeoutException extends Exception {

    private BridgeInstance instance;

    public RuntimeStartupTimeoutException(BridgeInstance instance) {
        this.instance = instance;
    }

    public BridgeInstance getBridgeInstance() {
        return this.instance;
    }
}
