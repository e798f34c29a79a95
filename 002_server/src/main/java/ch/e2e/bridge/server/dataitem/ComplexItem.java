package ch.e2e.bridge.server.dataitem;

import ch.e2e.bridge.server.session.Session;

/**
 * Base class for complex data items (RecordItem, ArrayItem)
 * 
 */
public class ComplexItem extends Item {

	private Session session;

	private static native long nativeGetItem(long prim, long itemNo);

	private static native void nativeAddItem(long prim, long value);

	private static native boolean nativeSetItem(long prim, long itemNo,
			long newItem, boolean replace);

	private static native void nativeRemoveItem(long prim, long itemNo);

	private static native int nativeGetItemCount(long prim);

	/**
	 * Constructor
	 * 
	 * @param nativeItem
	 *            reference to native data item
	 * @param session
	 *            session information for this ComplexItem
	 */
	ComplexItem(long nativeItem, Session session) {
		super(nativeItem);
		this.session = session;
	}

	/**
	 * Get the number of elements.<br>
	 * 
	 * @return the number of elements.
	 */
	public int size() {
		return nativeGetItemCount(this.getNativeItem());

	}

	/**
	 * Get a data item from the underlying XUML model.
	 * 
	 * @param index
	 *            data item index as long. Indices start with 0
	 * @return the data item.
	 */
	public ArrayItem getArrayItem(long index) {
		long nativeChildItem = nativeGetItem(this.getNativeItem(), index);
		ArrayItem result;
		if (nativeChildItem == 0L) {
			result = null;
		}
		else {
			nativeRelease(nativeChildItem);
			result = new ArrayItem(nativeChildItem, session);
		}
		return result;
	}

	/**
	 * Get a data item from the underlying XUML model.
	 * 
	 * @param index
	 *            data item index as long. Indices start with 0
	 * @return the data item.
	 */
	public Item getItem(long index) {
		long nativeChildItem = nativeGetItem(this.getNativeItem(), index);
		Item result;
		if (nativeChildItem == 0L) {
			result = null;
		}
		else {
			nativeRelease(nativeChildItem);
			// native type codes of the data items
			switch (nativeGetTypeCode(nativeChildItem)) {
				case 1:
					result = new ArrayItem(nativeChildItem, session);
					break;

				case 2:
					result = new RecordItem(nativeChildItem, session);
					break;

				case 4:
					result = new BlobItem(nativeChildItem);
					break;

				case 5:
					result = new BooleanItem(nativeChildItem);
					break;

				case 6:
					result = new DateTimeItem(nativeChildItem);
					break;

				case 7:
					result = new FloatItem(nativeChildItem);
					break;

				case 8:
					result = new IntegerItem(nativeChildItem);
					break;

				case 9:
					result = new StringItem(nativeChildItem);
					break;

				default:
					result = null;
					break;
			}
		}
		return result;
	}

	/**
	 * This method appends the specified item at the end of a list.
	 * 
	 * @param newItem
	 *            new data item
	 */
	public void addItem(Item newItem) {
		nativeAddItem(this.getNativeItem(), (newItem == null) ? 0L : newItem
				.getNativeItem());
	}

	/**
	 * This method sets the specified value into a list.
	 * 
	 * @param index
	 *            index which shall be set
	 * @param newItem
	 *            new data item
	 * @param replace
	 *            whether an existing item at this index is replaced
	 */
	public boolean setItem(long index, Item newItem, boolean replace) {
		return nativeSetItem(this.getNativeItem(), index,
				(newItem == null) ? 0L : newItem.getNativeItem(), replace);
	}

	/**
	 * Remove an item from a complex data item (RecordItem or ArrayItem).
	 * 
	 * @param index
	 *            index of the item to be removed. Indices start with 0.
	 */
	public void removeItem(long index) {
		nativeRemoveItem(this.getNativeItem(), index);
	}

	/**
	 * Get a data item from the underlying XUML model.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public ArrayItem getArrayItem(int index) {
		long nativeChildItem = nativeGetItem(this.getNativeItem(), index);
		ArrayItem result;
		if (nativeChildItem == 0L) {
			result = null;
		}
		else {
			nativeRelease(nativeChildItem);
			result = new ArrayItem(nativeChildItem, session);
		}
		return result;
	}

	/**
	 * Get a data item from the underlying XUML model. Creates a new item in the
	 * array if it does not exists yet.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public ArrayItem getArrayItemCreateIfNotExists(int index) {
		long nativeChildItem = nativeGetItem(this.getNativeItem(), index);
		ArrayItem result;
		if (nativeChildItem == 0L) {

			result = ItemFactory.createArrayItem(this.session);
			this.setItem(index, result, true);
		}
		else {
			nativeRelease(nativeChildItem);
			result = new ArrayItem(nativeChildItem, this.session);
		}
		return result;
	}

	/**
	 * Get a data item from the underlying XUML model.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public RecordItem getRecordItem(int index) {
		return (RecordItem) getItem(index);
	}

	/**
	 * Get a data item from the underlying XUML model.<br>
	 * If the RecordItem does not exist it will be instantiated.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public RecordItem getRecordItemCreateIfNotExists(int index) {
		return getRecordItemCreateIfNotExists(index, null);
	}

	/**
	 * Get a data item from the underlying XUML model.<br>
	 * If the RecordItem does not exist it will be instantiated.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public RecordItem getRecordItemCreateIfNotExists(int index, String clazz) {
		RecordItem result = (RecordItem) this.getItem(index);
		if (result == null) {
			result = ItemFactory.createRecordItem(this.session, clazz);
			this.setItem(index, result, true);
		}
		return result;
	}

	/**
	 * Get a data item from the underlying XUML model.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public BlobItem getBlobItem(int index) {
		return (BlobItem) this.getItem(index);
	}

	/**
	 * Get a data item from the underlying XUML model.<br>
	 * If the BlobItem does not exist it will be instantiated.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public BlobItem getBlobItemCreateIfNotExists(int index) {
		BlobItem result = (BlobItem) this.getItem(index);
		if (result == null) {
			result = ItemFactory.createBlobItem(this.session);
			this.setItem(index, result, true);
		}
		return result;
	}

	/**
	 * Get a data item from the underlying XUML model.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public BooleanItem getBooleanItem(int index) {
		return (BooleanItem) this.getItem(index);
	}

	/**
	 * Get a data item from the underlying XUML model.<br>
	 * If the BooleanItem does not exist it will be instantiated.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public BooleanItem getBooleanItemCreateIfNotExists(int index) {
		BooleanItem result = (BooleanItem) this.getItem(index);
		if (result == null) {
			result = ItemFactory.createBooleanItem(this.session);
			this.setItem(index, result, true);
		}
		return result;
	}

	/**
	 * Get a data item from the underlying XUML model.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public DateTimeItem getDateTimeItem(int index) {
		return (DateTimeItem) this.getItem(index);
	}

	/**
	 * Get a data item from the underlying XUML model.<br>
	 * If the DateTimeItem does not exist it will be instantiated.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public DateTimeItem getDateTimeItemCreateIfNotExists(int index) {
		DateTimeItem result = (DateTimeItem) this.getItem(index);
		if (result == null) {
			result = ItemFactory.createDateTimeItem(this.session);
			this.setItem(index, result, true);
		}
		return result;
	}

	/**
	 * Get a data item from the underlying XUML model.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public FloatItem getFloatItem(int index) {
		return (FloatItem) this.getItem(index);
	}

	/**
	 * Get a data item from the underlying XUML model.<br>
	 * If the FloatItem does not exist it will be instantiated and set to 0.0.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public FloatItem getFloatItemCreateIfNotExists(int index) {
		FloatItem result = (FloatItem) this.getItem(index);
		if (result == null) {
			result = ItemFactory.createFloatItem(this.session);
			result.setValue(0.0d);
			this.setItem(index, result, true);
		}
		return result;
	}

	/**
	 * Get a data item from the underlying XUML model.<br>
	 * This is a synonym for getFloatItem.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public FloatItem getDoubleItem(int index) {
		return getFloatItem(index);
	}

	/**
	 * Get a data item from the underlying XUML model.<br>
	 * If the FloatItem does not exist it will be instantiated and set to 0.0.<br>
	 * This is a synonym for getFloatItemCreateIfNotExists.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public FloatItem getDoubleItemCreateIfNotExists(int index) {
		return getFloatItemCreateIfNotExists(index);
	}

	/**
	 * Get a data item from the underlying XUML model.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public IntegerItem getIntegerItem(int index) {
		return (IntegerItem) this.getItem(index);
	}

	/**
	 * Get a data item from the underlying XUML model.<br>
	 * If the IntegerItem does not exist it will be instantiated and set to 0.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public IntegerItem getIntegerItemCreateIfNotExists(int index) {
		IntegerItem result = (IntegerItem) this.getItem(index);
		if (result == null) {
			result = ItemFactory.createIntegerItem(this.session);
			result.setValue(0);
			this.setItem(index, result, true);
		}
		return result;
	}

	/**
	 * Get a data item from the underlying XUML model.<br>
	 * This is a synonym for getIntegerItem.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public IntegerItem getByteItem(int index) {
		return getIntegerItem(index);
	}

	/**
	 * Get a data item from the underlying XUML model.<br>
	 * If the IntegerItem does not exist it will be instantiated and set to 0.<br>
	 * This is a synonym for getIntegerItemCreateIfNotExists.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public IntegerItem getByteItemCreateIfNotExists(int index) {
		return getIntegerItemCreateIfNotExists(index);
	}

	/**
	 * Get a data item from the underlying XUML model.<br>
	 * This is a synonym for getIntegerItem.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public IntegerItem getShortItem(int index) {
		return getIntegerItem(index);
	}

	/**
	 * Get a data item from the underlying XUML model.<br>
	 * If the IntegerItem does not exist it will be instantiated and set to 0.<br>
	 * This is a synonym for getIntegerItemCreateIfNotExists.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public IntegerItem getShortItemCreateIfNotExists(int index) {
		return getIntegerItemCreateIfNotExists(index);
	}

	/**
	 * Get a data item from the underlying XUML model.<br>
	 * This is a synonym for getIntegerItem.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public IntegerItem getLongItem(int index) {
		return getIntegerItem(index);
	}

	/**
	 * Get a data item from the underlying XUML model.<br>
	 * If the IntegerItem does not exist it will be instantiated and set to 0.<br>
	 * This is a synonym for getIntegerItemCreateIfNotExists.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public IntegerItem getLongItemCreateIfNotExists(int index) {
		return getIntegerItemCreateIfNotExists(index);
	}

	/**
	 * Get a data item from the underlying XUML model.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public StringItem getStringItem(int index) {
		return (StringItem) this.getItem(index);
	}

	/**
	 * Get a data item from the underlying XUML model.<br>
	 * If the StringItem does not exist it will be instantiated.
	 * 
	 * @param index
	 *            data item index as int
	 * @return the data item.
	 */
	public StringItem getStringItemCreateIfNotExists(int index) {
		StringItem result = (StringItem) this.getItem(index);
		if (result == null) {
			result = ItemFactory.createStringItem(this.session);
			this.setItem(index, result, true);
		}
		return result;
	}

	/**
	 * Returns a String representation of the object.
	 * 
	 * @return String representation of the object.
	 */
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer(getClass().getName());
		result.append("[");
		final int length = this.size();
		for (int i = 0; i < length; i++) {
			final Item item = this.getItem(i);
			if (item == null) {
				result.append("[null]");
			}
			else {
				result.append(item.getClass().getName()).append("[").append(
						item.toString()).append("]");
			}
			if (i + 1 < length) {
				result.append(", ");
			}
		}
		result.append("]");
		return result.toString();
	}

	/**
	 * Get session information for this ComplexItem.
	 * 
	 * @return session information
	 */
	public Session getSession() {
		return this.session;
	}
}
