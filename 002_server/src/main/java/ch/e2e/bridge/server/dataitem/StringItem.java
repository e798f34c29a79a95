package ch.e2e.bridge.server.dataitem;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * This class contains the Java-related server-side methods for a
 * dataitem of the type String.
 */

public class StringItem extends SimpleItem {
    private static native long nativeCreate();

    private static native byte[] nativeGetContent(long Item);

    private static native void nativeSetString(long Item, String Value);

    private static native long nativeConvertToBlobItem(long Item);

    private static native long nativeConvertToBooleanItem(long Item);

    private static native long nativeConvertToDateTimeItem(long Item);

    private static native long nativeConvertToFloatItem(long Item);

    private static native long nativeConvertToIntegerItem(long Item);

    StringItem() {
        super(nativeCreate());
    }

    StringItem(long nativeItem) {
        super(nativeItem);
    }

    /**
     * Set this dataitem to the passed String
     *
     * @param Value A String to which to set this dataitem
     * @throws UnsupportedEncodingException
     */
    public void setValueFromString(String Value) throws UnsupportedEncodingException {
        nativeSetString(getNativeItem(), Value);
    }

    /**
     * Create a new BlobItem from this dataitem.
     *
     * @return A new BlobItem structure
     */
    public BlobItem convertToBlobItem() {
        return new BlobItem(nativeConvertToBlobItem(getNativeItem()));
    }

    /**
     * Create a new BooleanItem from this dataitem.
     *
     * @return A new BooleanItem structure
     */
    public BooleanItem convertToBooleanItem() {
        return new BooleanItem(nativeConvertToBooleanItem(getNativeItem()));
    }

    /**
     * Create a new DateTimeItem from this dataitem.
     *
     * @return A new DateTimeItem structure
     */
    public DateTimeItem convertToDateTimeItem() {
        return new DateTimeItem(nativeConvertToDateTimeItem(getNativeItem()));
    }

    /**
     * Create a new FloatItem from this dataitem.
     *
     * @return A new FloatItem structure
     */
    public FloatItem convertToFloatItem() {
        return new FloatItem(nativeConvertToFloatItem(getNativeItem()));
    }

    /**
     * Create a new IntegerItem from this dataitem.
     *
     * @return A new IntegerItem structure
     */
    public IntegerItem convertToIntegerItem() {
        return new IntegerItem(nativeConvertToIntegerItem(getNativeItem()));
    }

    /**
     * Get the String Value of this dataitem.
     *
     * @return A String Value of this dataitem
     */

    public String getValueAsString() {
        byte[] v = (nativeGetContent(getNativeItem()));
        return (v == null) ? null : new String(v, StandardCharsets.UTF_8);
    }

    /**
     * Get the String Value of this dataitem.
     *
     * @return A StringBuffer Value of this dataitem
     */
    public StringBuffer getValueAsStringBuffer() {
        StringBuffer result = null;
        try {
            result = new StringBuffer(getValueAsString());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Get the String Value of this dataitem.
     *
     * @return A StringBuilder Value of this dataitem
     */
    public StringBuilder getValueAsStringBuilder() {
        StringBuilder result = null;
        try {
            result = new StringBuilder(getValueAsString());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Get the first character of the String Value of this dataitem.
     *
     * @return The first character of this dataitem, or null
     */
    public Character getValueAsCharacter() {
        Character result = null;
        try {
            result = getValueAsString().charAt(0);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Get the String Value of this dataitem.
     *
     * @return A Object Value of this dataitem
     */
    public Object getValue() {
        String result = null;
        try {
            result = getValueAsString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Get the first character of the String Value of this dataitem.
     *
     * @return The first character of this dataitem, or 0
     */
    public char charValue() {
        char result = 0;
        try {
            result = getValueAsString().charAt(0);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Set this dataitem to the passed String
     *
     * @param Value A char to which to set this dataitem
     */
    public void setValue(char Value) {
        setValue(String.valueOf(Value));
    }

    /**
     * Set this dataitem to the passed String
     *
     * @param Value A String to which to set this dataitem
     */
    public void setValue(Object Value) {
        try {
            setValueFromString((Value == null) ? null : Value.toString());
        } catch (UnsupportedEncodingException e) {
        }
    }

}
