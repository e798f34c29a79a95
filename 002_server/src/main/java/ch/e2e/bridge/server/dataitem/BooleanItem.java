package ch.e2e.bridge.server.dataitem;

/**
 * Class implementing a Boolean data type. This is a wrapper around a native
 * Boolean object that is accessible through JNI.
 * 
 */
public class BooleanItem extends SimpleItem {

	private static native long nativeCreate();

	private static native boolean nativeGetValue(long _this);

	private static native void nativeSetValue(long _this, boolean value);

	private static native long nativeConvertToStringItem(long _this);

	/**
	 * Default constructor.
	 */
	BooleanItem() {
		super(nativeCreate());
	}

	/**
	 * Constructor for BooleanItems from native dataitems.
	 * 
	 * @param nativeItem
	 *            the native dataitem.
	 */
	BooleanItem(long nativeItem) {
		super(nativeItem);
	}

	/**
	 * Get the data item's value.<br>
	 * 
	 * @return the boolean value of the data item.
	 */
	@Override
	public Object getValue() {
		return nativeGetValue(this.getNativeItem());
	}

	/**
	 * Set the data item's value.<br>
	 * 
	 * @param value
	 *            boolean data value
	 */
	@Override
	public void setValue(boolean value) {
		nativeSetValue(this.getNativeItem(), value);
	}

	@Override
	public void setValue(Object value) {
		if (value instanceof Boolean) {
			nativeSetValue(this.getNativeItem(), (Boolean) value);
		}
		else {
			super.setValue(value);
		}
	}

	@Override
	public boolean booleanValue() {
		return nativeGetValue(this.getNativeItem());
	}

	@Override
	public Boolean getValueAsBoolean() {
		return booleanValue();
	}

	/**
	 * Convertes the BooleanItem to a StringItem.
	 * 
	 * @return a StringItem.
	 */
	public StringItem convertToStringItem() {
		return new StringItem(nativeConvertToStringItem(this.getNativeItem()));
	}
}
