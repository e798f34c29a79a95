package ch.e2e.bridge.server.dataitem;

import ch.e2e.bridge.server.session.Session;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

/**
 * A factory for <code>Item</code> objects.
 * Item hierarchy creation without the use of native routines
 * on the server-side occurs with the help of this factory.
 * It allows the instantiation of all preallocatable Item objects.
 */

public class ItemFactory {
    private ItemFactory() {
    }

    /**
     * Create array Item
     *
     * @param session - The session this Item belongs to
     * @return A new array Item
     */
    public static ArrayItem createArrayItem(Session session) {
        ArrayItem result = new ArrayItem(session);
        session.addItem(result);
        return result;
    }

    /**
     * Create blob item
     *
     * @param session - The session this Item belongs to
     * @return A new blob Item
     */
    public static BlobItem createBlobItem(Session session) {
        BlobItem result = new BlobItem();
        session.addItem(result);
        return result;
    }

    /**
     * Create boolean item
     *
     * @param session - The session this Item belongs to
     * @return A new boolean Item
     */
    public static BooleanItem createBooleanItem(Session session) {
        BooleanItem result = new BooleanItem();
        session.addItem(result);
        return result;
    }

    /**
     * Create date and time item
     *
     * @param session - The session this Item belongs to
     * @return A new date time Item
     */
    public static DateTimeItem createDateTimeItem(Session session) {
        DateTimeItem result = new DateTimeItem();
        session.addItem(result);
        return result;
    }

    /**
     * Create integer item
     *
     * @param session - The session this Item belongs to
     * @return A new integer Item
     */
    public static IntegerItem createIntegerItem(Session session) {
        IntegerItem result = new IntegerItem();
        session.addItem(result);
        return result;
    }

    /**
     * Create float item
     *
     * @param session - The session this Item belongs to
     * @return A new float Item
     */

    public static FloatItem createFloatItem(Session session) {
        FloatItem result = new FloatItem();
        session.addItem(result);
        return result;
    }

    /**
     * Create string item
     *
     * @param session - The session this Item belongs to
     * @return A new string Item
     */

    public static StringItem createStringItem(Session session) {
        StringItem result = new StringItem();
        session.addItem(result);
        return result;
    }

    /**
     * Create record item
     *
     * @param session - The session this Item belongs to
     * @return A new record Item
     */

    public static RecordItem createRecordItem(Session session) {
        final RecordItem result = new RecordItem(session);
        session.addItem(result);
        return result;
    }

    /**
     * Create record item with the metadata of the given class
     *
     * @param session - The session this Item belongs to
     * @return A new record Item
     */
    public static RecordItem createRecordItem(Session session, String Class) {
        final RecordItem result;
        if (Class == null) {
            result = new RecordItem(session);
        } else {
            result = new RecordItem(session, Class);
        }
        session.addItem(result);
        return result;
    }

    /**
     * Create  record item
     *
     * @param session
     * @return
     */
    public static RecordItem createRecordItem(long nativeItem, Session session) {
        return new RecordItem(nativeItem, session);
    }

    /**
     * Creates a Item object for the corresponding boolean Value
     *
     * @param session The session this Item belongs to
     * @param Value   The boolean Value
     * @return The Item object for the passed boolean Value
     */
    public static Item createItem(Session session, boolean Value) {
        BooleanItem result = new BooleanItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding boolean Value
     *
     * @param session The session this Item belongs to
     * @param Value   The boolean Value
     * @return The Item object for the passed boolean Value
     */
    public static Item createItem(Session session, Boolean Value) {
        BooleanItem result = new BooleanItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding double Value
     *
     * @param session The session this Item belongs to
     * @param Value   The double Value
     * @return The Item object for the passed double Value
     */
    public static Item createItem(Session session, double Value) {
        FloatItem result = new FloatItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding double Value
     *
     * @param session The session this Item belongs to
     * @param Value   The double Value
     * @return The Item object for the passed double Value
     */

    public static Item createItem(Session session, Double Value) {
        FloatItem result = new FloatItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding BigDecimal Value
     *
     * @param session The session this Item belongs to
     * @param Value   The BigDecimal Value
     * @return The Item object for the passed BigDecimal Value
     */

    public static Item createItem(Session session, BigDecimal Value) {
        FloatItem result = new FloatItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding float Value
     *
     * @param session The session this Item belongs to
     * @param Value   The float Value
     * @return The Item object for the passed float Value
     */

    public static Item createItem(Session session, float Value) {
        FloatItem result = new FloatItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding float Value
     *
     * @param session The session this Item belongs to
     * @param Value   The float Value
     * @return The Item object for the passed float Value
     */

    public static Item createItem(Session session, Float Value) {
        FloatItem result = new FloatItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding byte Value
     *
     * @param session The session this Item belongs to
     * @param Value   The byte Value
     * @return The Item object for the passed byte Value
     */

    public static Item createItem(Session session, byte Value) {
        IntegerItem result = new IntegerItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding byte Value
     *
     * @param session The session this Item belongs to
     * @param Value   The byte Value
     * @return The Item object for the passed byte Value
     */

    public static Item createItem(Session session, Byte Value) {
        IntegerItem result = new IntegerItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding short Value
     *
     * @param session The session this Item belongs to
     * @param Value   The short Value
     * @return The Item object for the passed short Value
     */

    public static Item createItem(Session session, short Value) {
        IntegerItem result = new IntegerItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding short Value
     *
     * @param session The session this Item belongs to
     * @param Value   The short Value
     * @return The Item object for the passed short Value
     */

    public static Item createItem(Session session, Short Value) {
        IntegerItem result = new IntegerItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding int Value
     *
     * @param session The session this Item belongs to
     * @param Value   The int Value
     * @return The Item object for the passed int Value
     */

    public static Item createItem(Session session, int Value) {
        IntegerItem result = new IntegerItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding int Value
     *
     * @param session The session this Item belongs to
     * @param Value   The int Value
     * @return The Item object for the passed int Value
     */

    public static Item createItem(Session session, Integer Value) {
        IntegerItem result = new IntegerItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding long Value
     *
     * @param session The session this Item belongs to
     * @param Value   The long Value
     * @return The Item object for the passed long Value
     */

    public static Item createItem(Session session, long Value) {
        IntegerItem result = new IntegerItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding long Value
     *
     * @param session The session this Item belongs to
     * @param Value   The long Value
     * @return The Item object for the passed long Value
     */

    public static Item createItem(Session session, Long Value) {
        IntegerItem result = new IntegerItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding BigInteger Value
     *
     * @param session The session this Item belongs to
     * @param Value   The BigInteger Value
     * @return The Item object for the passed BigInteger Value
     */

    public static Item createItem(Session session, BigInteger Value) {
        IntegerItem result = new IntegerItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding char Value
     *
     * @param session The session this Item belongs to
     * @param Value   The char Value
     * @return The Item object for the passed char Value
     */

    public static Item createItem(Session session, char Value) {
        StringItem result = new StringItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding char Value
     *
     * @param session The session this Item belongs to
     * @param Value   The char Value
     * @return The Item object for the passed char Value
     */

    public static Item createItem(Session session, Character Value) {
        StringItem result = new StringItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding String Value
     *
     * @param session The session this Item belongs to
     * @param Value   The String Value
     * @return The Item object for the passed String Value
     */
    public static Item createItem(Session session, String Value) {
        StringItem result = new StringItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the contents of an InputStream Value
     *
     * @param session The session this Item belongs to
     * @param Value   The InputStream Value
     * @return The Item object for the passed InputStream Value
     */
    public static Item createItem(Session session, InputStream Value) {
        if (Value == null)
            return null;
        BlobItem result = new BlobItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding Byte[] Value
     *
     * @param session The session this Item belongs to
     * @param Value   The Byte[] Value
     * @return The Item object for the passed Byte[] Value
     */

    public static Item createItem(Session session, Byte[] Value) {
        if (Value == null)
            return null;
        BlobItem result = new BlobItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }


    /**
     * Creates a Item object for the corresponding byte[] Value
     *
     * @param session The session this Item belongs to
     * @param Value   The byte[] Value
     * @return The Item object for the passed byte[] Value
     */

    public static Item createItem(Session session, byte[] Value) {
        if (Value == null)
            return null;
        BlobItem result = new BlobItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding date Value
     *
     * @param session The session this Item belongs to
     * @param Value   The Date Value
     * @return The Item object for the passed Date Value
     */
    public static Item createItem(Session session, Date Value) {
        DateTimeItem result = new DateTimeItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }

    /**
     * Creates a Item object for the corresponding date Value
     *
     * @param session The session this Item belongs to
     * @param Value   The Calendar Value
     * @return The Item object for the passed Date Value
     */
    public static Item createItem(Session session, Calendar Value) {
        DateTimeItem result = new DateTimeItem();
        result.setValue(Value);
        session.addItem(result);
        return result;
    }
}
