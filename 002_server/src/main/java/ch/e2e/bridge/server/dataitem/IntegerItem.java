package ch.e2e.bridge.server.dataitem;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Java view of an integer held on the native side and addressed by a long handle. Every method
 * passes getNativeItem() to a static native call, so all state lives behind that handle.
 */
public class IntegerItem extends SimpleItem {
    private static native long nativeCreate();

    private static native long nativeGetValueAslong(long Item);

    private static native void nativeSetValueFromlong(long Item, long Value);

    private static native long nativeConvertToStringItem(long Item);

    private static native void nativeSetValue(long Item, long Value);

    private static native void nativeAdd(long Item, long Value);

    private static native void nativeSubtract(long Item, long Value);

    private static native void nativeMultiply(long Item, long Value);

    private static native long nativeDivide(long Item, long Value);

    private static native void nativeChangeSign(long Item);

    private static native void nativeSetSign(long Item, boolean Sign);

    private static native long nativeSquare(long Item);

    private static native long nativeSquareRoot(long Item);

    private static native void nativeRightShift(long Item);

    private static native void nativeLeftShift(long Item);

    private static native void nativeRightDigitShift(long Item);

    private static native void nativeLeftDigitShift(long Item);

    private static native byte nativeCompare(long Item, long Value);

    private static native boolean nativeIsPositive(long Item);

    private static native boolean nativeIsEven(long Item);

    private static native boolean nativeIsNull(long Item);

    private static native long nativeGetNumberOfDigits(long Item);

    private static native short nativeGetDigit(long Item, long Position);

    private static native byte[] nativeConvertToString(long Item);

    private static native boolean nativeConvertFromString(long Item, byte[] Value);

    private static native byte[] nativeConvertToFractionedString(long Item, long NumberOfFractionElements);

    IntegerItem() {
        // Creates a new native item and hands its handle to the superclass.
        super(nativeCreate());
    }

    /**
     * Wraps a handle the native side already created, as divide, square and squareRoot do with
     * their results.
     */
    IntegerItem(long nativeItem) {
        super(nativeItem);
    }

    /**
     * Convert this integer item to a string item
     *
     * @return
     */
    public StringItem convertToStringItem() {
        return new StringItem(nativeConvertToStringItem(getNativeItem()));
    }

    /**
     * Returns the numeric Value as a byte
     *
     * @return
     */
    public byte byteValue() {
        // The narrowing cast keeps only the low 8 bits of the long. For example, 300 becomes 44
        // and 200 becomes -56.
        return (byte) nativeGetValueAslong(getNativeItem());
    }

    /**
     * Returns the numeric Value as a byte
     *
     * @return
     */
    public Byte getValueAsByte() {
        return byteValue();
    }

    /**
     * Returns the numeric Value as a short
     *
     * @return
     */
    public short shortValue() {
        // The narrowing cast keeps only the low 16 bits. For example, 70000 becomes 4464.
        return (short) nativeGetValueAslong(getNativeItem());
    }

    /**
     * Returns the numeric Value as a short
     *
     * @return
     */
    public Short getValueAsShort() {
        return shortValue();
    }

    /**
     * Returns the numeric Value as an integer
     *
     * @return
     */
    public int intValue() {
        // The narrowing cast keeps only the low 32 bits. For example, 2^32 + 5 becomes 5.
        return (int) nativeGetValueAslong(getNativeItem());
    }

    /**
     * Returns the numeric Value as an integer
     *
     * @return
     */
    public Integer getValueAsInteger() {
        return intValue();
    }

    /**
     * Returns the numeric Value as a long
     *
     * @return
     */
    public long longValue() {
        return nativeGetValueAslong(getNativeItem());
    }

    /**
     * Returns the numeric Value as a long
     *
     * @return
     */
    public Long getValueAsLong() {
        return longValue();
    }

    /**
     * Returns the numeric Value as a Big Integer
     *
     * @return
     */
    public BigInteger getValueAsBigInteger() {
        // Goes through the decimal string rather than longValue(), so a value wider than 64 bits
        // keeps all its digits.
        String x = convertToString();
        System.out.println("creating BigInteger from string " + x);
        return new BigInteger(x);
    }

    /**
     * Returns a java object of the suitable type whichc corresponds to the content of the instance
     *
     * @return
     */
    public Object getValue() {
        // Always returns a boxed Long, whatever the magnitude, so callers needing wide values
        // should use getValueAsBigInteger().
        return nativeGetValueAslong(getNativeItem());
    }

    /**
     * Set the numeric Value
     *
     * @param Value the Value to set
     */
    public void setValue(byte Value) {
        nativeSetValueFromlong(getNativeItem(), Value);
    }

    /**
     * Set the numeric Value
     *
     * @param Value the Value to set
     */
    public void setValue(short Value) {
        nativeSetValueFromlong(getNativeItem(), Value);
    }

    /**
     * Set the numeric Value
     *
     * @param Value the Value to set
     */
    public void setValue(int Value) {
        nativeSetValueFromlong(getNativeItem(), Value);
    }

    /**
     * Set the numeric Value
     *
     * @param Value the Value to set
     */
    public void setValue(long Value) {
        nativeSetValueFromlong(getNativeItem(), Value);
    }

    /**
     * Set the numeric Value of this instance
     *
     * @param value a number or a BigInteger
     */
    public void setValue(Object value) {
        if (value instanceof BigInteger) {
            // BigInteger must be tested before Number, because it is also a Number. Its
            // longValue() would keep only the low 64 bits, so it goes through its decimal string
            // instead.
            convertFromString(value.toString());
        } else if (value instanceof Number) {
            // Any other Number is narrowed with longValue(), so a Double of 2.9 is stored as 2.
            // Values that are not numbers go to the superclass unchanged.
            nativeSetValueFromlong(getNativeItem(), ((Number) value).longValue());
        } else {
            super.setValue(value);
        }
    }

    /**
     * Set the numeric Value from another integer instance
     *
     * @param Value The instance from which to take the numeric Value to set
     */
    public void setValue(IntegerItem Value) {
        // Copies the value held behind the other handle into this one.
        nativeSetValue(getNativeItem(), Value.getNativeItem());
    }

    /**
     * Add another integer to this instance
     *
     * @param Value The instance which provides the Value to be added
     */
    public void add(IntegerItem Value) {
        nativeAdd(getNativeItem(), Value.getNativeItem());
    }

    /**
     * Subtract another integer from this instance
     *
     * @param Value The instance which provides the Value to subtract
     */
    public void subtract(IntegerItem Value) {
        nativeSubtract(getNativeItem(), Value.getNativeItem());
    }

    /**
     * Multiply this by another integer
     *
     * @param Value The instance which provides the Value to multiply by
     */
    public void multiply(IntegerItem Value) {
        nativeMultiply(getNativeItem(), Value.getNativeItem());
    }

    /**
     * Divide this by another integer
     *
     * @param Value The instance which provides the Valore to divide this by
     * @return a newly allocated integer
     */
    public IntegerItem divide(IntegerItem Value) {
        // The quotient comes back as a new native handle wrapped in a new IntegerItem. Add,
        // subtract and multiply instead change this instance in place.
        return new IntegerItem(nativeDivide(getNativeItem(), Value.getNativeItem()));
    }

    /**
     * Invert the numeric sign ofn this instance
     */
    public void changeSign() {
        nativeChangeSign(getNativeItem());
    }

    /**
     * Change the numeric sign of this instance
     *
     * @param Sign if true, the instance is changed to positive
     */
    public void setSign(boolean Sign) {
        nativeSetSign(getNativeItem(), Sign);
    }

    /**
     * Square this integer
     *
     * @return a newly allocated square integer
     */
    public IntegerItem square() {
        // The result is a separate IntegerItem built from a new native handle, not this instance.
        return new IntegerItem(nativeSquare(getNativeItem()));
    }

    /**
     * Get the square root of this
     *
     * @return Return a newly allocated square root made from this
     */
    public IntegerItem squareRoot() {
        // The result is a separate IntegerItem built from a new native handle, not this instance.
        return new IntegerItem(nativeSquareRoot(getNativeItem()));
    }

    /**
     * Shift right by one bit
     */
    public void rightShift() {
        nativeRightShift(getNativeItem());
    }

    /**
     * Shift left by one bit
     */
    public void leftShift() {
        nativeLeftShift(getNativeItem());
    }

    /**
     * Shift the digits right by one place
     */
    public void rightDigitShift() {
        nativeRightDigitShift(getNativeItem());
    }

    /**
     * Shift the digits left by one place
     */
    public void leftDigitShift() {
        nativeLeftDigitShift(getNativeItem());
    }

    /**
     * Compares this with another instance
     *
     * @param Value thw instance to compare this by
     * @return - byte: -1: this < Value, 0 : this = Value, 1: this > Value
     */

    public byte compare(IntegerItem Value) {
        // The native result is -1, 0 or 1 for less, equal and greater.
        return nativeCompare(getNativeItem(), Value.getNativeItem());
    }

    /**
     * @return true if the numeric Value of this is positive
     */

    public boolean isPositive() {
        return nativeIsPositive(getNativeItem());
    }

    /**
     * @return true if the numeric Value of this is even
     */

    public boolean isEven() {
        return nativeIsEven(getNativeItem());
    }

    /**
     * @return true if the numeric Value of this is zero
     */

    public boolean isNull() {
        return nativeIsNull(getNativeItem());
    }

    /**
     * Returns the number of digits used to memorize this
     *
     * @return
     */
    public long getNumberOfDigits() {
        return nativeGetNumberOfDigits(getNativeItem());
    }

    /**
     * Returns the Value of a digit in the memory
     *
     * @param Position The digit from the least significant
     * @return The digit
     */
    public short getDigit(long Position) {
        // Position counts from the least significant digit.
        return nativeGetDigit(getNativeItem(), Position);
    }

    /**
     * Returns  a base 10 representation of the content of this
     *
     * @return the String representation
     */

    public String convertToString() {
        // Decodes the native bytes as UTF-8, the same encoding convertFromString sends.
        return new String(nativeConvertToString(getNativeItem()), StandardCharsets.UTF_8);
    }

    /**
     * Reconstructs a number from a String representation in base 10
     *
     * @param Value the String representation
     * @return true if successful
     */

    public boolean convertFromString(String Value) {
        System.out.println("Calling nativeConvertFromString with String " + Value);
        // The native side receives the digits as UTF-8 bytes, so plain ASCII digits map one byte
        // per character.
        byte[] bytes = Value.getBytes(StandardCharsets.UTF_8);
        System.out.printf("Calling nativeConvertFromString with bytes: length = %d\nbytes = %n", bytes.length);
        // Writes each byte's numeric value with no separator, so "12" appears as 4950.
        for (byte b : bytes) {
            System.out.print(b);
        }
        System.out.println();
        // The boolean reports whether the native parse accepted the text. Callers must check it,
        // since this method does not throw on bad input.
        return nativeConvertFromString(getNativeItem(), bytes);
    }

    /**
     * Returns  a fixed-point decimal string representation
     *
     * @return the String representation
     */
    public String convertToFractionedString(long NumberOfFractionElements) throws UnsupportedEncodingException {
        return new String(nativeConvertToFractionedString(getNativeItem(), NumberOfFractionElements), StandardCharsets.UTF_8);
    }
}
