package ch.e2e.bridge.server;

/**
 * Service which is initialized with callback implementations by a {@link JavaService}.<br>
 *<br>
 * Example:<br>
 * &nbsp;&nbsp;&nbsp;&nbsp; public class DefaultPriceDeterminationJavaService implements<br>
 * &nbsp;&nbsp;&nbsp;&nbsp; &nbsp;&nbsp;&nbsp;&nbsp;  BridgeJavaService&lt;PriceDeterminationJavaCallback&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp; {<br>
 * &nbsp;&nbsp;&nbsp;&nbsp; &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; private PriceDeterminationJavaCallback callback;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp; &nbsp;&nbsp;&nbsp;&nbsp; <br>
 * &nbsp;&nbsp;&nbsp;&nbsp; &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; public void initialize(PriceDeterminationJavaCallback callback)<br>
 * &nbsp;&nbsp;&nbsp;&nbsp; &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;  {<br>
 * &nbsp;&nbsp;&nbsp;&nbsp; &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 	this.callback = callback;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp; &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;  }
 *
 * {@link BridgeJavaCallback}<br>
 *
 * @param <C> A callback interface which is implemented by the bridge java addon.
 */
public interface BridgeJavaService<C extends BridgeJavaCallback> {

	public void initialize(C callback);

	public void shutDown();
}
