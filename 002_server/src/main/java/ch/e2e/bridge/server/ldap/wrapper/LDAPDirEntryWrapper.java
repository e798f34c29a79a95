/*
 * Maps an LDAPDirEntry onto a record item, with its DN in slot 0 and its attributes in slot 1.
 * Each element of the attribute array is converted through LDAPAttributeWrapper. fill copies an
 * entry into the record under a re-entry guard, and createObject builds a new entry from the DN
 * and from the cached or freshly read attribute list.
 */
package ch.e2e.bridge.server.ldap.wrapper;

import ch.e2e.bridge.server.CyclicDependencyException;
import ch.e2e.bridge.server.Wrapper;
import ch.e2e.bridge.server.dataitem.ArrayItem;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.dataitem.StringItem;
import ch.e2e.bridge.server.ldap.parameter.LDAPDirEntry;
import ch.e2e.bridge.server.session.Session;

import java.util.ArrayList;

import javax.naming.directory.Attribute;

public class LDAPDirEntryWrapper extends Wrapper {

	private static final Class originalClass = LDAPDirEntry.class;
	/**
	 * True only while fill is copying; a nested fill on the same wrapper throws
	 * CyclicDependencyException.
	 */
	private boolean fill;
	/**
	 * Cache shared by getAttributes and setAttributes; once it is set, the record's array is not
	 * read again.
	 */
	private ArrayList<Attribute> attributes;

	public LDAPDirEntryWrapper(RecordItem recordItem, Session session) {
		super(recordItem, session);
	}
	
	public LDAPDirEntryWrapper(Session session) {
		super(session);
	}

	@Override
	public void fill(Object object) {
		if (object != null) {
			if (fill) {
				throw new CyclicDependencyException(originalClass);
			} else {
				fill = true;
			}
			LDAPDirEntry entry = (LDAPDirEntry) object;
			setDn(entry.getDn());
			setAttributes(entry.getAttributes());
			fill = false;
		}
	}
	
	@Override
	public Object createObject() {
		return new LDAPDirEntry(getDn(), getAttributes());
	}

	@Override
	protected String getFullQualifiedModelName() {
		return "urn:Base_Components.Add_Ons.LDAP.LDAPEntry";
	}

	private String getDn() {
		StringItem item = getRecordItem().getStringItem(0);
		if (item == null) {
			return null;
		} else {
			return item.getValueAsString();
		}
	}

	private void setDn(String dn) {
		setValue(0, dn);
	}

	private ArrayList<Attribute> getAttributes() {
		if (attributes == null) {
			ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(1);
			// Rebuilds each array element into an object through LDAPAttributeWrapper; slot 1 is
			// created empty if it is missing.
			attributes = (ArrayList) item.fillArrayClass(ArrayList.class, LDAPAttributeWrapper.class);
		} 
		return attributes;
	}

	private void setAttributes(ArrayList<Attribute> attributes) {
		// Keeps the caller's list itself as the cache, so later changes to that list show up in
		// createObject.
		this.attributes = attributes;
		ArrayItem array = getRecordItem().getArrayItemCreateIfNotExists(1);
		array.setValues(attributes, LDAPAttributeWrapper.class);
	}
}
