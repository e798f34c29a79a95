package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.trace.testcase.TestcaseContainer;

/**
 * This class represents a asynchronous class object.
 *
 */
public class AsynchronousClass extends TestcaseContainer {

	/**
	 * Defines the type of a {@link AsynchronousClass}.
	 */
	public enum Stereotype {
		Unkown,
		E2ETimer,
		E2EEventObserver,
		E2EScheduler,
		E2ESOAPPortType,
		E2EHTTPPortType,
		E2EJMSListener,
		E2ESAPRFCModule,
		E2ESAPTRFCCallbacks
	};

	private Stereotype stereotype;

	/**
	 * Creates a new instance of AsynchronousClass.
	 * 
	 * @param name         The name of this object.
	 * @param stereotype   The stereotype of this async class.
	 */
	public AsynchronousClass(String name, String stereotype) {
		super(name, 30);
		setStereotype(stereotype);
	}

	/**
	 * Returns the type of this object (the base type + the ordinal of the
	 * {@link AsynchronousClass.Stereotype}).
	 *
	 * @return The type of this object.
	 */
	@Override
	public int getType() {
		return super.getType() + stereotype.ordinal();
	}

	public Stereotype getStereotype() {
		return stereotype;
	}

	public void setStereotype(String stereotype) {
		try {
			this.stereotype = Stereotype.valueOf(stereotype);
		} catch (IllegalArgumentException e) {
			this.stereotype = Stereotype.Unkown;
		}
	}
}
