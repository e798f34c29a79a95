package ch.e2e.bridge.server.dataitem;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * The class <code>Item</code> represents a server-side nativeItem.
 * This class is thin in functionality, though it provides type independent functions for typical nativeItem tasks.
 * Basically, these functions are conversion routines
 */
public class Item {
    public final static int C_COMPLEX = 0;
    public final static int C_ARRAY = C_COMPLEX + 1;
    public final static int C_RECORD = C_ARRAY + 1;
    public final static int C_SIMPLE = C_RECORD + 1;
    public final static int C_BLOB = C_SIMPLE + 1;
    public final static int C_BOOLEAN = C_BLOB + 1;
    public final static int C_DATETIME = C_BOOLEAN + 1;
    public final static int C_FLOAT = C_DATETIME + 1;
    public final static int C_INTEGER = C_FLOAT + 1;
    public final static int C_STRING = C_INTEGER + 1;

    protected static native int nativeGetTypeCode(long Item);

    public static native void nativeRelease(long Item);

    public static native int nativeGetReferenceCount(long Item);

    public long getNativeItem() {
        return nativeItem;
    }

    private long nativeItem;

    Item(long nativeItem) {
        this.nativeItem = nativeItem;
    }

    //Conversions

    /**
     * Returns the numeric value as a byte
     *
     * @return
     */
    public byte byteValue() {
        throw new UnsupportedOperationException("Method byteValue is not supported for " + getClass().getName() + ".");
    }

    public byte[] byteValues() {
        throw new UnsupportedOperationException("Method byteValue is not supported for " + getClass().getName() + ".");
    }

    /**
     * Returns the numeric value as a byte
     *
     * @return
     */
    public Byte getValueAsByte() {
        throw new UnsupportedOperationException("Method getValueAsByte is not supported for " + getClass().getName() + ".");
    }

    public Byte[] getValueAsBytes() {
        throw new UnsupportedOperationException("Method getValueAsByte is not supported for " + getClass().getName() + ".");
    }

    /**
     * Set the numeric Value
     *
     * @param Value the Value to set
     */
    public void setValue(byte Value) {
        throw new UnsupportedOperationException("Method setValue(byte) is not supported for " + getClass().getName() + ".");
    }

    /**
     * Returns the numeric value as a short
     *
     * @return
     */
    public short shortValue() {
        throw new UnsupportedOperationException("Method shortValue is not supported for " + getClass().getName() + ".");
    }

    /**
     * Returns the numeric value as a shot
     *
     * @return
     */
    public Short getValueAsShort() {
        throw new UnsupportedOperationException("Method getValueAsShort is not supported for " + getClass().getName() + ".");
    }

    /**
     * Set the numeric Value
     *
     * @param Value the Value to set
     */
    public void setValue(short Value) {
        throw new UnsupportedOperationException("Method setValue(short) is not supported for " + getClass().getName() + ".");
    }

    /**
     * Returns the numeric value as an integer
     *
     * @return
     */
    public int intValue() {
        throw new UnsupportedOperationException("Method intValue is not supported for " + getClass().getName() + ".");
    }

    /**
     * Returns the numeric value as an integer
     *
     * @return
     */
    public Integer getValueAsInteger() {
        throw new UnsupportedOperationException("Method getValueAsInteger is not supported for " + getClass().getName() + ".");
    }

    /**
     * Set the numeric Value
     *
     * @param Value the Value to set
     */
    public void setValue(int Value) {
        throw new UnsupportedOperationException("Method setValue(int) is not supported for " + getClass().getName() + ".");
    }

    /**
     * Returns the numeric value as a big Integer
     *
     * @return
     */
    public BigInteger getValueAsBigInteger() {
        throw new UnsupportedOperationException("Method getValueAsLong is not supported for " + getClass().getName() + ".");
    }

    /**
     * Returns the numeric value as a long
     *
     * @return
     */
    public long longValue() {
        throw new UnsupportedOperationException("Method longValue is not supported for " + getClass().getName() + ".");
    }

    /**
     * Returns the numeric value as a long
     *
     * @return
     */
    public Long getValueAsLong() {
        throw new UnsupportedOperationException("Method getValueAsLong is not supported for " + getClass().getName() + ".");
    }

    /**
     * Set the numeric Value
     *
     * @param Value the Value to set
     */
    public void setValue(long Value) {
        throw new UnsupportedOperationException("Method setValue(long) is not supported for " + getClass().getName() + ".");
    }

    /**
     * Returns the character value
     *
     * @return
     */
    public char charValue() {
        throw new UnsupportedOperationException("Method charValue is not supported for " + getClass().getName() + ".");
    }

    /**
     * Returns the character value
     *
     * @return
     */
    public Character getValueAsCharacter() {
        throw new UnsupportedOperationException("Method getValueAsCharacter is not supported for " + getClass().getName() + ".");
    }

    /**
     * Set the character Value
     *
     * @param Value the Value to set
     */
    public void setValue(char Value) {
        throw new UnsupportedOperationException("Method setValue(char) is not supported for " + getClass().getName() + ".");
    }


    /**
     * Returns the boolean value
     *
     * @return
     */
    public boolean booleanValue() {
        throw new UnsupportedOperationException("Method booleanValue is not supported for " + getClass().getName() + ".");
    }

    /**
     * Returns the boolean value
     *
     * @return
     */
    public Boolean getValueAsBoolean() {
        throw new UnsupportedOperationException("Method getValueAsBoolean is not supported for " + getClass().getName() + ".");
    }

    /**
     * Set the boolean Value
     *
     * @param Value the Value to set
     */
    public void setValue(boolean Value) {
        throw new UnsupportedOperationException("Method setValue(boolean) is not supported for " + getClass().getName() + ".");
    }

    /**
     * Returns the numeric value as a float
     *
     * @return
     */
    public float floatValue() {
        throw new UnsupportedOperationException("Method floatValue is not supported for " + getClass().getName() + ".");
    }

    /**
     * Returns the numeric value as a float
     *
     * @return
     */
    public Float getValueAsFloat() {
        throw new UnsupportedOperationException("Method getValueAsFloat is not supported for " + getClass().getName() + ".");
    }

    /**
     * Set the numeric Value
     *
     * @param Value the Value to set
     */
    public void setValue(float Value) {
        throw new UnsupportedOperationException("Method setValue(float) is not supported for " + getClass().getName() + ".");
    }

    /**
     * Returns the numeric value as a double
     *
     * @return
     */
    public double doubleValue() {
        throw new UnsupportedOperationException("Method doubleValue is not supported for " + getClass().getName() + ".");
    }

    /**
     * Returns the numeric value as a double
     *
     * @return
     */
    public Double getValueAsDouble() {
        throw new UnsupportedOperationException("Method getValueAsDouble is not supported for " + getClass().getName() + ".");
    }

    /**
     * Returns the numeric value as a BigDecimal
     *
     * @return
     */
    public BigDecimal getValueAsBigDecimal() {
        throw new UnsupportedOperationException("Method getValueAsDouble is not supported for " + getClass().getName() + ".");
    }

    /**
     * Set the numeric Value
     *
     * @param Value the Value to set
     */
    public void setValue(double Value) {
        throw new UnsupportedOperationException("Method setValue(double) is not supported for " + getClass().getName() + ".");
    }

    /**
     * Returns the String value
     *
     * @return
     */
    public String getValueAsString() {
        throw new UnsupportedOperationException("Method getValueAsString is not supported for " + getClass().getName() + ".");
    }

    /**
     * Returns the String value
     *
     * @return
     */
    public StringBuffer getValueAsStringBuffer() {
        throw new UnsupportedOperationException("Method getValueAsStringBuffer() is not supported for "
                + getClass().getName() + ".");
    }

    /**
     * Returns the value as an InputStream
     *
     * @return
     */
    public InputStream getValueAsInputStream(Class inputStreamClass) {
        throw new UnsupportedOperationException("Method getValueAsInputStream(Class inputStreamClass) is not supported for "
                + getClass().getName() + ".");
    }

    /**
     * Returns the date or time value
     *
     * @param dateTimeClass if not null, the method creates and returns an instance of this class if possible, an instance
     *                      of java.util.Date otherwise
     * @return
     */
    public Object getValueAsDateTime(Class dateTimeClass) {
        throw new UnsupportedOperationException("Method getValueAsDate(Class dateTimeClass) is not supported for "
                + getClass().getName() + ".");
    }

    /**
     * Returns a java object of the suitable type which matches the contents
     *
     * @return
     */
    public Object getValue() {
        throw new UnsupportedOperationException("Method getValue is not supported for " + getClass().getName() + ".");
    }

    /**
     * Set the Value
     *
     * @param Value the Value to set
     */
    public void setValue(Object Value) {
        throw new UnsupportedOperationException("Method setValue("
                + Value.getClass().getName()
                + ") is not supported for " + getClass().getName() + ".");
    }

    /**
     * @return a String representation of this Item
     */
    public String toString() {
        String result;

        try {
            result = String.valueOf(getValue());
        } catch (UnsupportedOperationException e) {
            result = super.toString();
        }
        return result;
    }

    public void release() {
        nativeRelease(nativeItem);
    }

    public boolean equals(Object obj) {
        return (obj instanceof Item) && (nativeItem == ((Item) obj).nativeItem);
    }

    public int hashCode() {
        return (int) (nativeItem ^ (nativeItem >>> 32));
    }


}
