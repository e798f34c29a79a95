/*
 * Converts between a JNDI Attribute and a record item that holds the attribute ID in slot 0 and
 * its values as an array in slot 1. fill writes the ID and stores each value as a blob, and
 * createObject reads both back into a new BasicAttribute. The values list is cached in a field:
 * once setValues or a first getValues call has filled it, later reads no longer consult the
 * record.
 */
package ch.e2e.bridge.server.ldap.wrapper;

import ch.e2e.bridge.server.CyclicDependencyException;
import ch.e2e.bridge.server.Wrapper;
import ch.e2e.bridge.server.dataitem.ArrayItem;
import ch.e2e.bridge.server.dataitem.BlobItem;
import ch.e2e.bridge.server.dataitem.ItemFactory;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.dataitem.StringItem;
import ch.e2e.bridge.server.session.Session;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

public class LDAPAttributeWrapper extends Wrapper {

	private static final Class originalClass = Attribute.class;
	private boolean fill;
	private ArrayList values;

	public LDAPAttributeWrapper(RecordItem recordItem, Session session) {
		super(recordItem, session);
	}
	
	public LDAPAttributeWrapper(Session session) {
		super(session);
	}

	@Override
	public void fill(Object object) {
		// A null attribute leaves the record untouched.
		if (object != null) {
			if (fill) {
				throw new CyclicDependencyException(originalClass);
			}
			Attribute attribute = (Attribute) object;
			setId(attribute.getID());
			try {
				// If enumerating the values throws NamingException, the ID is already written but
				// no values are stored.
				setValues(attribute.getAll());
			} catch (NamingException ne) {
			}
		}
	}

	@Override
	protected String getFullQualifiedModelName() {
		return null;
	}

	@Override
	protected Object createObject() {
		// Adds the cached values in list order; an empty list gives an attribute that has only its
		// ID.
		BasicAttribute attribute = new BasicAttribute(getId());
		Iterator iterator = getValues().iterator();
		Object value;
		while (iterator.hasNext()) {
			value = iterator.next();
			attribute.add(value);
		}
		return attribute;
	}

	private String getId() {
		StringItem item = getRecordItem().getStringItem(0);
		if (item == null) {
			return null;
		} else {
			return item.getValueAsString();
		}
	}

	private void setId(String id) {
		setValue(0, id);
	}

	private ArrayList getValues() {
		if (values == null) {
			ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(1);
			Object o = item.getValue();
			// The first element's type decides the read mode: a String makes every element a
			// String, and otherwise every element is read as a ByteArrayInputStream.
			if (o instanceof String) {
				values = (ArrayList) item.fillArrayClassWithString(ArrayList.class);
			} else {
				values = (ArrayList) item.fillArrayClassWithInputStream(ArrayList.class, ByteArrayInputStream.class);
			}
		}
		return values;
	}

	private void setValues(NamingEnumeration enumeration) {
		// The cache is set before anything is written, so a later getValues returns these original
		// objects rather than the stored blobs.
		values = Collections.list(enumeration);
		ArrayItem array = getRecordItem().getArrayItemCreateIfNotExists(1);
		Iterator iterator;
		Object value;
		// With no values, the array item is still created in slot 1 but left empty.
		if (values.size() > 0) {
			// the type of the first value decides how all values are stored
			value = values.get(0);
			// String values are stored as their bytes in the platform default charset; for example
			// "cn" becomes a two-byte blob.
			if (value instanceof String) {
				iterator = values.iterator();
				BlobItem item;
				while (iterator.hasNext()) {
					item = ItemFactory.createBlobItem(getSession());
					item.setValueFromByteArray(iterator.next().toString().getBytes());
					array.addItem(item);
				}
			} else if (value instanceof byte[]) {
				iterator = values.iterator();
				BlobItem item;
				while (iterator.hasNext()) {
					item = ItemFactory.createBlobItem(getSession());
					item.setValueFromByteArray((byte[]) iterator.next());
					array.addItem(item);
				}
			} else {
				// Any other first value type, such as an Integer, throws here and adds nothing to
				// the array.
				throw new UnsupportedOperationException("Type '" + value.getClass()
						+ "' not supported for operation 'setValues'.");
			}
		}
	}
}
