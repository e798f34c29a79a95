/*
 * Pairs a distinguished name with its attribute list, both fixed at construction.
 */
package ch.e2e.bridge.server.ldap.parameter;

import java.util.ArrayList;

import javax.naming.directory.Attribute;

/**
 * Directory entry: its distinguished name and its attributes.
 */
public class LDAPDirEntry {

	private final String dn;
	private final ArrayList<Attribute> attributes;

	public LDAPDirEntry(String dn, ArrayList<Attribute> attributes) {
		this.dn = dn;
		this.attributes = attributes;
	}

	public String getDn() {
		return dn;
	}

	/**
	 * Returns the stored list itself, so changes made through it show in this entry.
	 */
	public ArrayList<Attribute> getAttributes() {
		return attributes;
	}
}
