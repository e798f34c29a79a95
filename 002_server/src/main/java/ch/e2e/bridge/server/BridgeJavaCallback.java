package ch.e2e.bridge.server;

/**
 * Marker interface for callback interfaces handed to a {@link BridgeJavaService}.<br>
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
 * {@link BridgeJavaService}<br>
 *
 */
public interface BridgeJavaCallback {

	
}
