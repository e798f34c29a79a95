/*
 * Reads every attribute of one directory entry. The entry is rebuilt from the first record of the
 * input, and its DN is looked up through the shared LDAP context. The attributes are then appended
 * to the output as an array item whose elements are filled by LDAPAttributeWrapper.
 */
package ch.e2e.bridge.server.ldap;

import ch.e2e.bridge.server.dataitem.ArrayItem;
import ch.e2e.bridge.server.dataitem.ItemFactory;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.ldap.parameter.LDAPDirEntry;
import ch.e2e.bridge.server.ldap.wrapper.LDAPAttributeWrapper;
import ch.e2e.bridge.server.ldap.wrapper.LDAPDirEntryWrapper;
import ch.e2e.bridge.server.session.Session;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.InitialLdapContext;

/**
 * Gets all attributes of an entry.
 */
public class GetAttributesAction extends AbstractAction {

	/**
	 * Creates a new GetAttributesAction object.
	 * 
	 * @param context
	 *            jndi context
	 */
	public GetAttributesAction(InitialLdapContext context) {
		super(context);
	}

	@Override
	public boolean execute(RecordItem in, RecordItem out, Session session) throws Exception {
		// Stays false unless the lookup succeeds and the array is added; a null entry or a
		// NamingException leaves out unchanged.
		boolean result = false;
		LDAPDirEntry entry = (LDAPDirEntry) session.createObject(in.getRecordItem(0), LDAPDirEntryWrapper.class);
		if (entry != null) {
			try {
				Attributes attributes = context.getAttributes(entry.getDn());
				ArrayItem array = ItemFactory.createArrayItem(session);
				array.setValues(attributes.getAll(), LDAPAttributeWrapper.class);
				out.addItem(array);
				result = true;
			} catch (NamingException ne) {
			}
		}
		return result;
	}
}
