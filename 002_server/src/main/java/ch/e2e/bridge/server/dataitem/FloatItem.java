package ch.e2e.bridge.server.dataitem;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/**
 * Class implementing a Float data type. This is a wrapper around a native Float
 * object that is accessible through JNI.
 * 
 */
public class FloatItem extends SimpleItem {

	private static native long nativeCreate();

	private static native double nativeGetValueAsdouble(long _this);

	private static native void nativeSetValueFromdouble(long _this, double value);

	private static native long nativeConvertToStringItem(long _this);

	private static native long nativeGetDividend(long _this);

	private static native long nativeGetDivisor(long _this);

	private static native void nativeSetValue(long _this, long value);

	private static native void nativeSetValueFromIntegers(long _this,
			long dividend, long divisor);

	private static native void nativeAdd(long _this, long value);

	private static native void nativeSubtract(long _this, long value);

	private static native void nativeMultiply(long _this, long value);

	private static native void nativeDivide(long _this, long value);

	private static native void nativeChangeSign(long _this);

	private static native void nativeSetSign(long _this, boolean sign);

	private static native byte nativeCompare(long value1, long value2);

	private static native boolean nativeIsPositive(long _this);

	private static native boolean nativeIsNull(long _this);

	private static native byte[] nativeConvertToString(long _this,
			long maxFractionLength);

	private static native boolean nativeConvertFromString(long _this,
			byte[] value);

	/**
	 * Default constructor.
	 */
	FloatItem() {
		super(nativeCreate());
	}

	/**
	 * Constructor initializing data item from native float data item.
	 * 
	 * @param nativeItem
	 *            the float data item in native space.
	 */
	FloatItem(long nativeItem) {
		super(nativeItem);
	}

	/**
	 * Convertes the FloatItem to a StringItem.
	 * 
	 * @return a StringItem.
	 */
	public StringItem convertToStringItem() {
		return new StringItem(nativeConvertToStringItem(this.getNativeItem()));
	}

	/**
	 * Returns the dividend of the Float number.
	 * 
	 * @return a IntegerItem.
	 */
	public IntegerItem getDividend() {
		return new IntegerItem(nativeGetDividend(this.getNativeItem()));
	}

	/**
	 * Returns the divisor of the Float number.
	 * 
	 * @return a IntegerItem.
	 */
	public IntegerItem getDivisor() {
		return new IntegerItem(nativeGetDivisor(this.getNativeItem()));
	}

	@Override
	public double doubleValue() {
		return nativeGetValueAsdouble(this.getNativeItem());
	}

	@Override
	public Double getValueAsDouble() {
		return nativeGetValueAsdouble(this.getNativeItem());
	}

	@Override
	public BigDecimal getValueAsBigDecimal() {
		return BigDecimal.valueOf(nativeGetValueAsdouble(this.getNativeItem()));
	}

	@Override
	public float floatValue() {
		return (float) nativeGetValueAsdouble(this.getNativeItem());
	}

	@Override
	public Float getValueAsFloat() {
		return (float) nativeGetValueAsdouble(this.getNativeItem());
	}

	@Override
	public Object getValue() {
		return BigDecimal.valueOf(nativeGetValueAsdouble(this.getNativeItem()));
	}

	@Override
	public void setValue(float value) {
		nativeSetValueFromdouble(this.getNativeItem(), value);
	}

	@Override
	public void setValue(double value) {
		nativeSetValueFromdouble(this.getNativeItem(), value);
	}

	@Override
	public void setValue(Object value) {
		if (value instanceof BigDecimal) {
			try {
				this.convertFromString(value.toString());
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else if (value instanceof Number) {
			nativeSetValueFromdouble(this.getNativeItem(),
					((Number) value).doubleValue());
		}
		else {
			super.setValue(value);
		}
	}

	/**
	 * Sets float value from another float value
	 * 
	 * @param value
	 *            a FloatItem.
	 */
	public void setValue(FloatItem value) {
		nativeSetValue(this.getNativeItem(), value.getNativeItem());
	}

	/**
	 * Sets float value from dividend and divisor.
	 * 
	 * @param dividend
	 *            Dividend
	 * @param divisor
	 *            Divisor
	 */
	public void setValue(IntegerItem dividend, IntegerItem divisor) {
		nativeSetValueFromIntegers(this.getNativeItem(),
				dividend.getNativeItem(), divisor.getNativeItem());
	}

	/**
	 * Adds the value of another FloatItem.
	 * <p>
	 * Important: This item represents the sum after this operation
	 * 
	 * @param value
	 *            a FloatItem.
	 */
	public void add(FloatItem value) {
		nativeAdd(this.getNativeItem(), value.getNativeItem());
	}

	/**
	 * Subtracts the value of another FloatItem.
	 * <p>
	 * Important: This item represents the difference after this operation
	 * 
	 * @param value
	 *            a FloatItem.
	 */
	public void subtract(FloatItem value) {
		nativeSubtract(this.getNativeItem(), value.getNativeItem());
	}

	/**
	 * Multiplies the value of another FloatItem.<br>
	 * Important: This item represents the product after this operation
	 * 
	 * @param value
	 *            a FloatItem.
	 */
	public void multiply(FloatItem value) {
		nativeMultiply(this.getNativeItem(), value.getNativeItem());
	}

	/**
	 * Divides by a float value.<br>
	 * Important: This item represents the quotient after this operation
	 * 
	 * @param value
	 *            a FloatItem.
	 */
	public void divide(FloatItem value) {
		nativeDivide(this.getNativeItem(), value.getNativeItem());
	}

	/**
	 * Changes the sign of a float value
	 */
	public void changeSign() {
		nativeChangeSign(this.getNativeItem());
	}

	/***
	 * Sets the sign of a float value
	 */
	public void setSign(boolean sign) {
		nativeSetSign(this.getNativeItem(), sign);
	}

	/**
	 * Compares two abstracted float values.<br>
	 * 
	 * @param value
	 *            a FloatItem.
	 * @return result of comparison
	 */
	public byte compare(FloatItem value) {
		return nativeCompare(this.getNativeItem(), value.getNativeItem());
	}

	/**
	 * Tests whether the float value is positive or not.
	 * 
	 * @return <i>true</i> if the float value is positive, else <i>false</i>.
	 */
	public boolean isPositive() {
		return nativeIsPositive(this.getNativeItem());
	}

	/**
	 * Tests whether the float value is zero or not.
	 * 
	 * @return <i>true</i> if the float value is zero, else <i>false</i>.
	 */
	public boolean isNull() {
		return nativeIsNull(this.getNativeItem());
	}

	/**
	 * Converts this float value to a string.<br>
	 * After the conversion this item remains unchanged.
	 * 
	 * @param maxFractionLength
	 *            maximal number of places to the right of the decimal place
	 * @return a reference of the UTF-8 string containing the result value of
	 *         this item to be converted.
	 */
	public String convertToString(long maxFractionLength)
			throws UnsupportedEncodingException {
		return new String(nativeConvertToString(this.getNativeItem(),
				maxFractionLength), StandardCharsets.UTF_8);
	}

	/**
	 * Sets a certain float value from a string containing a Float value.<br>
	 * 
	 * @param value
	 *            a reference of a UTF-8 string containing the Float value to set.
	 * @return If success returns <i>true</i>, else <i>false</i>.
	 */
	public boolean convertFromString(String value)
			throws UnsupportedEncodingException {
		return nativeConvertFromString(this.getNativeItem(), value
				.getBytes(StandardCharsets.UTF_8));
	}
}
