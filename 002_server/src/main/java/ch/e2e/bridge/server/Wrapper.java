/*
 * Maps typed values between Java code and a RecordItem, the record structure of one model,
 * addressed by integer index. A Wrapper holds that record and the Session it was created with, and
 * creates the record lazily through ItemFactory, using the model name each subclass supplies. Each
 * typed getter reads the child item at an index and returns 0, false or null when that item is
 * absent. Each setter creates the child item if needed. Boxed and reference setters ignore null.
 * Subclasses turn the record into an object by implementing createObject and optionally overriding
 * fillAttributes, which toObject calls in that order.
 */
package ch.e2e.bridge.server;

import ch.e2e.bridge.server.dataitem.BlobItem;
import ch.e2e.bridge.server.dataitem.BooleanItem;
import ch.e2e.bridge.server.dataitem.FloatItem;
import ch.e2e.bridge.server.dataitem.IntegerItem;
import ch.e2e.bridge.server.dataitem.ItemFactory;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.dataitem.StringItem;
import ch.e2e.bridge.server.session.Session;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

public abstract class Wrapper {

	
	private RecordItem recordItem;

	/**
	 * Passed to ItemFactory whenever the record has to be created, so a Wrapper built without a
	 * record still needs a session.
	 */
	private Session session;
	
	/**
	 * getFullQualifiedModelName() is called from here, so a subclass override runs before the
	 * subclass's own fields are initialised and must not depend on them.
	 */
	public Wrapper(Session session) {
		this.session = session;
		this.recordItem = ItemFactory.createRecordItem(session, getFullQualifiedModelName());
	}

	/**
	 * The given record is used as is; if it is null, getRecordItem() creates one on first access.
	 */
	public Wrapper(RecordItem recordItem, Session session) {
		this.recordItem = recordItem;
		this.session = session;
	}
	
	/**
	 * Every typed getter and setter goes through this method, so each of them gets the lazy
	 * creation.
	 */
	public RecordItem getRecordItem() {
		if (recordItem == null) {
			recordItem = ItemFactory.createRecordItem(session, getFullQualifiedModelName());
		}
		return recordItem;
	}
	
	public Session getSession() {
		return session;
	}
	
	/**
	 * final fixes the order: createObject builds the instance, then fillAttributes populates it.
	 * With the default fillAttributes, the result is the unfilled object.
	 */
	public final Object toObject() {
		Object result = createObject();
		fillAttributes(result);
		return result;
	}

	/**
	 * Reads the field directly without the lazy creation, so the record must already exist when
	 * getValue or the Object setter uses it.
	 */
	protected RecordItem getRecordItem(int index) {
		return recordItem.getRecordItem(index);
	}

	/**
	 * No-op by default; subclasses override it to copy an object's state into the record.
	 */
	public void fill(Object object) {
		return;
	}

	protected abstract Object createObject();
	
	protected abstract String getFullQualifiedModelName();
	
	protected void fillAttributes(Object object) {
		return;
	}
	
	/**
	 * An absent item reads as 0, so a value that was never set cannot be told apart from a stored
	 * 0.
	 */
	public byte byteValue(int index) {
		IntegerItem integerItem = getRecordItem().getIntegerItem(index);
    	return integerItem == null ? 0 : integerItem.byteValue();
	}

	/**
	 * Primitive setters always create the item, so setValue(2, (byte) 0) makes index 2 present,
	 * unlike the boxed overload with null.
	 */
	public void setValue(int index, byte value) {
		getRecordItem().getIntegerItemCreateIfNotExists(index).setValue(value);
	}
	
	/**
	 * A null value leaves the item untouched rather than clearing it. If index 2 already holds 7,
	 * setValue(2, (Byte) null) keeps 7.
	 */
	public void setValue(int index, Byte value) {
		if (value != null) {
			getRecordItem().getIntegerItemCreateIfNotExists(index).setValue(value);
		}
	}
    
	public short shortValue(int index) {
		IntegerItem integerItem = getRecordItem().getIntegerItem(index);
		return integerItem == null ? 0 : integerItem.shortValue();
	}

	public void setValue(int index, short value) {
		getRecordItem().getIntegerItemCreateIfNotExists(index).setValue(value);
	}

	public void setValue(int index, Short value) {
		if (value != null) {
			getRecordItem().getIntegerItemCreateIfNotExists(index).setValue(value);
		}
	}

	public int intValue(int index) {
		IntegerItem integerItem = getRecordItem().getIntegerItem(index);
		return integerItem == null ? 0 : integerItem.intValue();
	}

	public void setValue(int index, int value) {
		getRecordItem().getIntegerItemCreateIfNotExists(index).setValue(value);
	}

	public void setValue(int index, Integer value) {
		if (value != null) {
			getRecordItem().getIntegerItemCreateIfNotExists(index).setValue(value);
		}
	}

	public long longValue(int index) {
		IntegerItem integerItem = getRecordItem().getIntegerItem(index);
		return integerItem == null ? 0 : integerItem.longValue();
	}

	public void setValue(int index, long value) {
		getRecordItem().getIntegerItemCreateIfNotExists(index).setValue(value);
	}

	public void setValue(int index, Long value) {
		if (value != null) {
			getRecordItem().getIntegerItemCreateIfNotExists(index).setValue(value);
		}
	}

	/**
	 * BigInteger shares the IntegerItem used by the byte to long overloads, so any of those
	 * getters can read it back.
	 */
	public void setValue(int index, BigInteger value) {
		if (value != null) {
			getRecordItem().getIntegerItemCreateIfNotExists(index).setValue(value);
		}
	}

	/**
	 * Characters are stored in a StringItem, the same kind of item the String, StringBuffer and
	 * StringBuilder setters write.
	 */
	public char charValue(int index) {
		StringItem stringItem = getRecordItem().getStringItem(index);
		return stringItem == null ? 0 : stringItem.charValue();
	}

	public void setValue(int index, char value) {
		getRecordItem().getStringItemCreateIfNotExists(index).setValue(value);
	}

	public void setValue(int index, Character value) {
		if (value != null) {
			getRecordItem().getStringItemCreateIfNotExists(index).setValue(value);
		}
	}

	public boolean booleanValue(int index) {
		BooleanItem booleanItem = getRecordItem().getBooleanItem(index);
		return booleanItem == null ? false : booleanItem.booleanValue();
	}

	public void setValue(int index, boolean value) {
		getRecordItem().getBooleanItemCreateIfNotExists(index).setValue(value);
	}

	public void setValue(int index, Boolean value) {
		if (value != null) {
			getRecordItem().getBooleanItemCreateIfNotExists(index).setValue(value);
		}
	}

	/**
	 * float, double, Double and BigDecimal values all share one FloatItem per index.
	 */
	public float floatValue(int index) {
		FloatItem floatItem = getRecordItem().getFloatItem(index);
		return floatItem == null ? 0 : floatItem.floatValue();
	}

	public void setValue(int index, float value) {
		getRecordItem().getFloatItemCreateIfNotExists(index).setValue(value);
	}

	public void setValue(int index, Float value) {
		if (value != null) {
			getRecordItem().getFloatItemCreateIfNotExists(index).setValue(value);
		}
	}

	public double doubleValue(int index) {
		FloatItem floatItem = getRecordItem().getFloatItem(index);
		return floatItem == null ? 0 : floatItem.doubleValue();
	}

	public void setValue(int index, double value) {
		getRecordItem().getFloatItemCreateIfNotExists(index).setValue(value);
	}

	public void setValue(int index, BigDecimal value) {
		if (value != null) {
			getRecordItem().getFloatItemCreateIfNotExists(index).setValue(value);
		}
	}

	public void setValue(int index, Double value) {
		if (value != null) {
			getRecordItem().getFloatItemCreateIfNotExists(index).setValue(value);
		}
	}

	public void setValue(int index, String value) {
		if (value != null) {
			getRecordItem().getStringItemCreateIfNotExists(index).setValue(value);
		}
	}

	/**
	 * Blob getters return null when the item is absent, not an empty array or stream.
	 */
	public byte[] byteValues(int index) {
		BlobItem blobItem = getRecordItem().getBlobItem(index);
		return blobItem == null ? null : blobItem.byteValues();
	}

	public Byte[] getValueAsBytes(int index) {
		BlobItem blobItem = getRecordItem().getBlobItem(index);
		return blobItem == null ? null : blobItem.getValueAsBytes();
	}

	public InputStream getValueAsInputStream(int index, Class inputStreamClass) {
		BlobItem blobItem = getRecordItem().getBlobItem(index);
		return blobItem == null ? null : blobItem.getValueAsInputStream(inputStreamClass);
	}

	public void setValue(int index, byte[] value) {
		if (value != null) {
			getRecordItem().getBlobItemCreateIfNotExists(index).setValue(value);
		}
	}

	public void setValue(int index, Byte[] value) {
		if (value != null) {
			getRecordItem().getBlobItemCreateIfNotExists(index).setValue(value);
		}
	}

	public void setValue(int index, InputStream value) {
		if (value != null) {
			getRecordItem().getBlobItemCreateIfNotExists(index).setValue(value);
		}
	}

	/**
	 * Calendar and Date both go to a DateTimeItem.
	 */
	public void setValue(int index, Calendar value) {
		if (value != null) {
			getRecordItem().getDateTimeItemCreateIfNotExists(index).setValue(value);
		}
	}		

	public void setValue(int index, Date value) {
		if (value != null) {
			getRecordItem().getDateTimeItemCreateIfNotExists(index).setValue(value);
		}
	}		

	public void setValue(int index, StringBuffer value) {
		if (value != null) {
			getRecordItem().getStringItemCreateIfNotExists(index).setValue(value);
		}
	}

	public void setValue(int index, StringBuilder value) {
		if (value != null) {
			getRecordItem().getStringItemCreateIfNotExists(index).setValue(value);
		}
	}
	
	/**
	 * Goes through the nested record item at the index, not the typed child items the other
	 * accessors use.
	 */
	public Object getValue(int index) {
		RecordItem item = getRecordItem(index);
		return item.getValue();
	}
	
	/**
	 * Java picks overloads from the static type at compile time, so setValue(1, (Object) 5) lands
	 * here instead of in the int overload.
	 */
	public void setValue(int index, Object value) {
		if (value != null) {
			RecordItem item = getRecordItem(index);
			item.setValue(value);
		}
	}
}
