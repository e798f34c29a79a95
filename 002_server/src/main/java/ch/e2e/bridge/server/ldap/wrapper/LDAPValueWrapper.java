package ch.e2e.bridge.server.ldap.wrapper;

import ch.e2e.bridge.server.CyclicDependencyException;
import ch.e2e.bridge.server.Wrapper;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.ldap.parameter.LDAPValue;
import ch.e2e.bridge.server.session.Session;

/**
 * Wrapper für LDAPValue Objekt.
 */
public class LDAPValueWrapper extends Wrapper {

	private static final Class originalClass = LDAPValue.class;
	private boolean fill;

	public LDAPValueWrapper(Session session) {
		super(session);
	}
	
	public LDAPValueWrapper(RecordItem recordItem, Session session) {
		super(recordItem, session);
	}

	@Override
	public void fill(Object object) {
		if (object != null) {
			if (fill) {
				throw new CyclicDependencyException(originalClass);
			} else {
				fill = true;
			}
			setValue(0, ((LDAPValue) object).getValue());
			fill = false;
		}
	}

	/**
	 * Liest die Items aus der Model Struktur und baut damit ein Object und
	 * liefert dieses.
	 * 
	 * @return der Wert der Struktur
	 */
	@Override
	public Object createObject() {
		return new LDAPValue(getValue(0));
	}

	@Override
	protected String getFullQualifiedModelName() {
		return null;
	}
}
