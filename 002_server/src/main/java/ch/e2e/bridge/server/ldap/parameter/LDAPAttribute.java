/*
 * Declares an empty class with no fields or methods.
 */
package ch.e2e.bridge.server.ldap.parameter;

public class LDAPAttribute {
}
