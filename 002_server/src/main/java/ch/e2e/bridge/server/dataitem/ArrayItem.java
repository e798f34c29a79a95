/*
 * Keeps a natively held array of items and converts it to and from Java values in both directions.
 * Writing goes through the set overloads. Each one picks an item kind for its Java type (integer,
 * float, string, boolean, blob, date-time or a wrapper's record item), creates the item through
 * ItemFactory with this array's session, and stores it with setItem. The bulk setValues methods
 * call those overloads index by index and use removeItems so the array ends with exactly the new
 * number of entries. Reading goes through size and getItem, producing primitive or boxed arrays
 * or, in the fillArrayClass family, a List, Set, other Collection, Iterator, Enumeration or Map
 * chosen from a requested class. The session is shared by every path: it creates items, turns Java
 * objects into wrappers, and turns record items back into objects.
 */
package ch.e2e.bridge.server.dataitem;

import ch.e2e.bridge.server.BridgeException;
import ch.e2e.bridge.server.MapEntry;
import ch.e2e.bridge.server.MapEntryWrapper;
import ch.e2e.bridge.server.Wrapper;
import ch.e2e.bridge.server.session.Session;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Item for 'Arrays'.
 */
public class ArrayItem extends ComplexItem {

    /**
     * Returns a native handle for a newly created array item; only the session-only constructor
     * uses it, passing the handle straight to ComplexItem.
     */
    private static native long nativeCreate();

    /**
     * Creates a new native array through nativeCreate and binds it to the session, which later
     * also creates every element item stored here.
     */
    ArrayItem(Session session) {
        super(nativeCreate(), session);
    }

    /**
     * Wraps an array handle that already exists instead of creating one; the handle and session
     * are passed to ComplexItem unchanged.
     */
    ArrayItem(long nativeItem, Session session) {
        super(nativeItem, session);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, byte value) {
        // Every byte, short, int and long overload, boxed or not, plus BigInteger, produces an
        // IntegerItem; only the setValue overload chosen on the item differs, so any range
        // handling is IntegerItem's concern.
        IntegerItem item = ItemFactory.createIntegerItem(getSession());
        item.setValue(value);
        // The item is fully populated before setItem is called, so the array never receives an
        // entry at this index whose value is still unset.
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, Byte value) {
        // A null Byte is passed to IntegerItem.setValue as is; how a null is stored is decided
        // there, not in this class.
        IntegerItem item = ItemFactory.createIntegerItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, short value) {
        IntegerItem item = ItemFactory.createIntegerItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, Short value) {
        // Same path as the primitive short overload; only the boxed setValue variant differs, so a
        // null Short reaches the item unchanged.
        IntegerItem item = ItemFactory.createIntegerItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, int value) {
        IntegerItem item = ItemFactory.createIntegerItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, Integer value) {
        // Also the target of set(int, Object) for any Integer argument, since the Object overload
        // dispatches boxed values back to these typed overloads.
        IntegerItem item = ItemFactory.createIntegerItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, long value) {
        IntegerItem item = ItemFactory.createIntegerItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, Long value) {
        // Reached from set(int, Object) for Long values and from setValues(Long[]) for every
        // element, including null ones.
        IntegerItem item = ItemFactory.createIntegerItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, BigInteger value) {
        // BigInteger shares the IntegerItem kind with the fixed-width integers, so a value wider
        // than a long still goes into the same item type; any limit on its size is enforced by
        // IntegerItem, not here.
        IntegerItem item = ItemFactory.createIntegerItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, char value) {
        // A single char becomes a StringItem, the same kind used for String and StringBuffer, not
        // an IntegerItem holding its numeric code.
        StringItem item = ItemFactory.createStringItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, Character value) {
        // Boxed char, also stored as a StringItem; this is the branch set(int, Object) uses for
        // Character values.
        StringItem item = ItemFactory.createStringItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, double value) {
        // float, double, their boxes and BigDecimal all map to FloatItem, mirroring how every
        // integer type maps to IntegerItem.
        FloatItem item = ItemFactory.createFloatItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, Double value) {
        // Reached from set(int, Object) for Double values and from setValues(Double[]) element by
        // element.
        FloatItem item = ItemFactory.createFloatItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, BigDecimal value) {
        // BigDecimal also becomes a FloatItem; whatever precision the item keeps is decided by
        // FloatItem.setValue.
        FloatItem item = ItemFactory.createFloatItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, float value) {
        // float values go to the same FloatItem kind as doubles; widening, if any, happens inside
        // the item's setValue.
        FloatItem item = ItemFactory.createFloatItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, Float value) {
        // Boxed float counterpart; a null Float is handed to the item rather than filtered out
        // here.
        FloatItem item = ItemFactory.createFloatItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, boolean value) {
        // Booleans get their own BooleanItem kind rather than being stored as integers, so
        // booleanValues and getValuesAsBoolean read them back directly.
        BooleanItem item = ItemFactory.createBooleanItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, Boolean value) {
        // Target of set(int, Object) for Boolean values, which is the first type that overload
        // checks.
        BooleanItem item = ItemFactory.createBooleanItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, String value) {
        // String is also the fallback target of set(int, Object): any object of an unhandled type
        // arrives here as its toString() text, and a null object arrives as a null String.
        StringItem item = ItemFactory.createStringItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, StringBuffer value) {
        // StringBuffer has its own overload, but a StringBuilder argument matches neither this nor
        // the String overload and so reaches StringItem only through the toString fallback of
        // set(int, Object).
        StringItem item = ItemFactory.createStringItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value.
     */
    public void set(int index, InputStream value) {
        // Streams and both byte array forms share the BlobItem kind; the stream object itself is
        // handed over, so whether and when it is read or closed is up to BlobItem.
        BlobItem item = ItemFactory.createBlobItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, Calendar value) {
        // Calendar and Date both become DateTimeItems; how the Calendar's time zone is kept is
        // left to DateTimeItem.setValue.
        DateTimeItem item = ItemFactory.createDateTimeItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (simple).
     */
    public void set(int index, Date value) {
        // Subclasses of Date, such as java.sql.Timestamp, also resolve to this overload and are
        // stored as a DateTimeItem.
        DateTimeItem item = ItemFactory.createDateTimeItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (complex).
     */
    public void set(int index, Object value) {
        // Dispatches on the runtime type to the typed overloads, checking boxed values first, then
        // big numbers, text, streams, dates and byte arrays; the first match wins. Subclasses
        // match too, so a java.sql.Timestamp takes the Date branch. Any other object, such as a
        // StringBuilder or a List, is stored as its toString() text, and null takes the String
        // branch with a null String, because that conditional expression has type String.
        if (value instanceof Boolean) {
            set(index, (Boolean) value);
        } else if (value instanceof Byte) {
            set(index, (Byte) value);
        } else if (value instanceof Short) {
            set(index, (Short) value);
        } else if (value instanceof Integer) {
            set(index, (Integer) value);
        } else if (value instanceof BigInteger) {
            set(index, (BigInteger) value);
        } else if (value instanceof Long) {
            set(index, (Long) value);
        } else if (value instanceof Float) {
            set(index, (Float) value);
        } else if (value instanceof Double) {
            set(index, (Double) value);
        } else if (value instanceof BigDecimal) {
            set(index, (BigDecimal) value);
        } else if (value instanceof Character) {
            set(index, (Character) value);
        } else if (value instanceof String) {
            set(index, (String) value);
        } else if (value instanceof StringBuffer) {
            set(index, (StringBuffer) value);
        } else if (value instanceof InputStream) {
            set(index, (InputStream) value);
        } else if (value instanceof Date) {
            set(index, (Date) value);
        } else if (value instanceof Calendar) {
            set(index, (Calendar) value);
        } else if (value instanceof byte[]) {
            set(index, (byte[]) value);
        } else if (value instanceof Byte[]) {
            set(index, (Byte[]) value);
        } else {
            set(index, value == null ? null : value.toString());
        }
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (complex).
     */
    public void set(int index, byte[] value) {
        // A byte[] is stored as one BlobItem, not as one IntegerItem per byte; the per-byte path
        // is setValues(byte[]), which calls set(int, byte) for each element.
        BlobItem item = ItemFactory.createBlobItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index the index (base zero).
     * @param value the value (complex).
     */
    public void set(int index, Byte[] value) {
        // Byte[] is the boxed counterpart of the byte[] blob and is also stored as a single
        // BlobItem; how its null elements are treated is up to BlobItem.setValue.
        BlobItem item = ItemFactory.createBlobItem(getSession());
        item.setValue(value);
        setItem(index, item, true);
    }

    /**
     * Set an entry.
     *
     * @param index   the index (base zero).
     * @param wrapper the value (RecordItem).
     */
    public void set(int index, Wrapper wrapper) {
        // A wrapper contributes its existing record item rather than a newly created item; a null
        // wrapper passes null straight to setItem instead of creating anything.
        setItem(index, wrapper == null ? null : wrapper.getRecordItem(), true);
    }

    /**
     * Reads every entry as a primitive boolean; the result is sized once from size(), so its
     * length equals the item count at the start of the call.
     */
    public boolean[] booleanValues() {
        int length = size();
        boolean[] values = new boolean[length];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            // A missing item leaves the Java default, so three entries whose middle item is absent
            // read as {x, false, z}; a missing entry cannot be told apart from a stored false.
            if (item != null) {
                values[i] = item.booleanValue();
            }
        }
        return values;
    }

    /**
     * Replaces the whole content with the given values; a null array empties this array, because
     * removeItems(size(), 0) removes every index from size()-1 down to 0.
     */
    public void setValues(boolean[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            // Trimming comes before writing because the final length is known: with 5 stored items
            // and 3 new values, indexes 4 and 3 are removed, then 0 to 2 are written. With 2
            // stored and 4 new, nothing is removed and indexes 0 to 3 are all written through set.
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Boxed variant: a missing item yields null at its position instead of a default, so it keeps
     * the distinction that booleanValues loses.
     */
    public Boolean[] getValuesAsBoolean() {
        int length = size();
        Boolean[] values = new Boolean[length];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            values[i] = item == null ? null : item.getValueAsBoolean();
        }
        return values;
    }

    /**
     * Each element goes through set(int, Boolean), so null elements are passed on to
     * BooleanItem.setValue rather than skipped, and the array keeps one entry per element.
     */
    public void setValues(Boolean[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Reads one byte per entry through Item.byteValue, unlike bytesValues, which reads each entry
     * as a whole byte array.
     */
    @Override
    public byte[] byteValues() {
        int length = size();
        byte[] values = new byte[length];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            // A missing item leaves 0 at its position, as in the other primitive readers.
            if (item != null) {
                values[i] = item.byteValue();
            }
        }
        return values;
    }

    /**
     * Each byte becomes its own IntegerItem through set(int, byte); to store the whole array as a
     * single blob, set(int, byte[]) is the method to use instead.
     */
    public void setValues(byte[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Two-dimensional read: each entry is turned into its own byte array through Item.byteValues,
     * so rows can differ in length, and a missing item gives a null row.
     */
    public byte[][] bytesValues() {
        int length = size();
        byte[][] values = new byte[length][];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            values[i] = item == null ? null : item.byteValues();
        }
        return values;
    }

    /**
     * Each row is stored as one BlobItem via set(int, byte[]), so the array gets one entry per row
     * rather than one per byte; a null row is passed to BlobItem.setValue as null.
     */
    public void setValues(byte[][] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Boxed counterpart of bytesValues, returning each entry as a Byte[] from getValueAsBytes,
     * with null for missing items.
     */
    public Byte[][] getValuesAsBytes() {
        int length = size();
        Byte[][] values = new Byte[length][];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            values[i] = item == null ? null : item.getValueAsBytes();
        }
        return values;
    }

    /**
     * Each Byte[] row goes through set(int, Byte[]) and becomes one BlobItem, matching the
     * byte[][] writer.
     */
    public void setValues(Byte[][] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Per-element boxed bytes; a missing item gives null here where byteValues gives 0.
     */
    public Byte[] getValuesAsByte() {
        int length = size();
        Byte[] values = new Byte[length];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            values[i] = item == null ? null : item.getValueAsByte();
        }
        return values;
    }

    public void setValues(Byte[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Same pattern as booleanValues: the result length equals size() and missing entries become 0.
     */
    public short[] shortValues() {
        int length = size();
        short[] values = new short[length];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            if (item != null) {
                values[i] = item.shortValue();
            }
        }
        return values;
    }

    /**
     * Each value becomes an IntegerItem via set(int, short), the same item kind used for int and
     * long values.
     */
    public void setValues(short[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Boxed read: absent items stay null and present ones are converted by Item.getValueAsShort.
     */
    public Short[] getValuesAsShort() {
        int length = size();
        Short[] values = new Short[length];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            values[i] = item == null ? null : item.getValueAsShort();
        }
        return values;
    }

    public void setValues(Short[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * The conversion of each item to int is done entirely by Item.intValue; this loop only sizes
     * the result and skips missing items, which stay 0.
     */
    public int[] intValues() {
        int length = size();
        int[] values = new int[length];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            if (item != null) {
                values[i] = item.intValue();
            }
        }
        return values;
    }

    /**
     * Trim-then-write as in the other array writers; each int is stored through set(int, int) as
     * an IntegerItem.
     */
    public void setValues(int[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Boxed int read, preserving missing entries as null.
     */
    public Integer[] getValuesAsInteger() {
        int length = size();
        Integer[] values = new Integer[length];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            values[i] = item == null ? null : item.getValueAsInteger();
        }
        return values;
    }

    public void setValues(Integer[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Missing entries read as 0L; a caller who must distinguish them uses getValuesAsLong instead.
     */
    public long[] longValues() {
        int length = size();
        long[] values = new long[length];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            if (item != null) {
                values[i] = item.longValue();
            }
        }
        return values;
    }

    /**
     * Each long is stored through set(int, long); trimming uses the same removeItems step as the
     * other array writers.
     */
    public void setValues(long[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Boxed long read, with null for each missing item.
     */
    public Long[] getValuesAsLong() {
        int length = size();
        Long[] values = new Long[length];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            values[i] = item == null ? null : item.getValueAsLong();
        }
        return values;
    }

    public void setValues(Long[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Missing items leave the char default of code zero in the result.
     */
    public char[] charValues() {
        int length = size();
        char[] values = new char[length];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            if (item != null) {
                values[i] = item.charValue();
            }
        }
        return values;
    }

    /**
     * Each char is stored through set(int, char), which creates a StringItem per element, not an
     * IntegerItem.
     */
    public void setValues(char[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Boxed char read through getValueAsCharacter, with null for missing items.
     */
    public Character[] getValuesAsCharacter() {
        int length = size();
        Character[] values = new Character[length];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            values[i] = item == null ? null : item.getValueAsCharacter();
        }
        return values;
    }

    public void setValues(Character[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Primitive float read; missing items stay 0.0f.
     */
    public float[] floatValues() {
        int length = size();
        float[] values = new float[length];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            if (item != null) {
                values[i] = item.floatValue();
            }
        }
        return values;
    }

    /**
     * Each float goes through set(int, float) and becomes a FloatItem.
     */
    public void setValues(float[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Boxed float read, keeping null for missing items.
     */
    public Float[] getValuesAsFloat() {
        int length = size();
        Float[] values = new Float[length];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            values[i] = item == null ? null : item.getValueAsFloat();
        }
        return values;
    }

    public void setValues(Float[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Primitive double read; missing items stay 0.0.
     */
    public double[] doubleValues() {
        int length = size();
        double[] values = new double[length];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            if (item != null) {
                values[i] = item.doubleValue();
            }
        }
        return values;
    }

    /**
     * Each double is stored through set(int, double) as a FloatItem after the array has been
     * trimmed to the new length.
     */
    public void setValues(double[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Boxed double read, keeping null for missing items.
     */
    public Double[] getValuesAsDouble() {
        int length = size();
        Double[] values = new Double[length];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            values[i] = item == null ? null : item.getValueAsDouble();
        }
        return values;
    }

    public void setValues(Double[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Text has no primitive counterpart, so this reader alone covers strings; null items give null
     * entries, and converting non-text items to text is left to Item.getValueAsString.
     */
    public String[] getValuesAsString() {
        int length = size();
        String[] values = new String[length];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            values[i] = item == null ? null : item.getValueAsString();
        }
        return values;
    }

    /**
     * Writing strings uses set(int, String), the same path that set(int, Object) falls back to for
     * types it does not recognise.
     */
    public void setValues(String[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Each entry is produced by Item.getValueAsStringBuffer, with null for missing items.
     */
    public StringBuffer[] getValuesAsStringBuffer() {
        int length = size();
        StringBuffer[] values = new StringBuffer[length];
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            values[i] = item == null ? null : item.getValueAsStringBuffer();
        }
        return values;
    }

    /**
     * Each buffer is stored through set(int, StringBuffer) as a StringItem.
     */
    public void setValues(StringBuffer[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * The result is created with Array.newInstance using dateTimeClass as its component type, so
     * the caller can cast it to, for example, Date[] or Calendar[]. dateTimeClass must be a
     * reference type, since a primitive component would give a primitive array that the Object[]
     * cast rejects, and each converted value must be an instance of it or the store throws
     * ArrayStoreException.
     */
    public Object[] getValuesAsDateTime(Class dateTimeClass) {
        int length = size();
        Object[] values = (Object[]) Array.newInstance(dateTimeClass, length);
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            // The same dateTimeClass is passed to every item, so all entries convert to one
            // requested date type.
            values[i] = item == null ? null : item.getValueAsDateTime(dateTimeClass);
        }
        return values;
    }

    /**
     * Calendar arrays follow the trim-then-write pattern; each element goes through the Calendar
     * overload of set and becomes a DateTimeItem.
     */
    public void setValues(Calendar[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Date arrays follow the same pattern through set(int, Date); subclasses such as java.sql.Date
     * elements use that overload as well.
     */
    public void setValues(Date[] values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, values[i]);
            }
        }
    }

    /**
     * Fill an array of objects (and their wrapper/proxy).
     *
     * @param values       the array of values.
     * @param wrapperClass the class of the wrapper/proxy.
     */
    public void setValues(Object[] values, Class wrapperClass) {
        // Each element is passed through the session's fillWrapper with wrapperClass before it is
        // stored, so the array holds the session's representation of the object rather than the
        // raw object.
        if (values == null) {
            removeItems(size(), 0);
        } else {
            int length = values.length;
            int itemLength = size();
            // Trimmed before writing because values.length gives the final size up front, unlike
            // the Iterator and Enumeration variants.
            removeItems(itemLength, length);
            for (int i = 0; i < length; i++) {
                set(i, getSession().fillWrapper(values[i], wrapperClass));
            }
        }
    }

    public void setValues(Object[] values) {
        throw new BridgeException(String.format("Setting of %s Arrays is not yet implemented.",
                values.getClass().getComponentType().getName()));
    }

    /**
     * Fill a list of objects (and their wrapper/proxy).
     *
     * @param values       the list (collection) of values.
     * @param wrapperClass the class of the wrapper/proxy.
     */
    public void setValues(Collection values, Class wrapperClass) {
        // Collections are handled through their iterator, so element order follows the
        // collection's own iteration order, which for a HashSet has no defined order.
        if (values == null) {
            removeItems(size(), 0);
        } else {
            setValues(values.iterator(), wrapperClass);
        }
    }

    /**
     * Fill a list of objects (and their wrapper/proxy).
     *
     * @param values       the iterator of values.
     * @param wrapperClass the class of the wrapper/proxy.
     */
    public void setValues(Iterator values, Class wrapperClass) {
        // Write-then-trim variant for sources whose element count is unknown until they are
        // exhausted; a null iterator empties the array.
        if (values == null) {
            removeItems(size(), 0);
        } else {
            Wrapper wrapper;
            int i = 0;
            // The old size is captured before any write, because the trim bound needs it and the
            // number of new elements is known only after the loop ends.
            int itemLength = size();
            while (values.hasNext()) {
                // Each element is converted to a Wrapper by the session and stored through
                // set(int, Wrapper), which keeps the wrapper's record item.
                wrapper = getSession().fillWrapper(values.next(), wrapperClass);
                set(i, wrapper);
                i++;
            }
            // Removes what is left of the previous content: old size 5 and 2 new elements removes
            // indexes 4, 3 and 2; old size 2 and 7 new elements removes nothing.
            removeItems(itemLength, i);
        }
    }

    /**
     * Fill a list of objects (and their wrapper/proxy).
     *
     * @param values       the list (enumeration) of values.
     * @param wrapperClass the class of the wrapper/proxy.
     */
    public void setValues(Enumeration values, Class wrapperClass) {
        // Same write-then-trim order as the Iterator variant, for the older Enumeration interface.
        if (values == null) {
            removeItems(size(), 0);
        } else {
            Wrapper wrapper;
            int i = 0;
            int itemLength = size();
            while (values.hasMoreElements()) {
                wrapper = getSession().fillWrapper(values.nextElement(), wrapperClass);
                set(i, wrapper);
                i++;
            }
            removeItems(itemLength, i);
        }
    }

    /**
     * Fill a map of objects (and their wrapper/proxy).
     *
     * @param values       the map of values.
     * @param wrapperClass the class of the wrapper/proxy.
     */
    public void setValues(Map values, Class wrapperClass) {
        // Stores each key and value pair of the map as one wrapped entry; a null map empties the
        // array.
        if (values == null) {
            removeItems(size(), 0);
        } else {
            // A map's size is known before iterating, so here trimming comes first, as with
            // arrays.
            int length = values.size();
            int itemLength = size();
            removeItems(itemLength, length);
            Object key;
            Object value;
            MapEntry entry;
            MapEntryWrapper wrapper;
            // Walks the key set and looks each value up with get, so every entry costs one extra
            // lookup; the stored order is the map's key iteration order.
            Iterator items = values.keySet().iterator();
            int i = 0;
            while (items.hasNext()) {
                key = items.next();
                value = values.get(key);
                // Key and value are paired in a MapEntry so the session can wrap each pair as a
                // single record; fillMap later reads them back through getKey and getValue.
                entry = new MapEntry(key, value);
                wrapper = getSession().fillWrapper(entry, wrapperClass);
                set(i++, wrapper);
            }
        }
    }

    /**
     * Without a wrapper class each element goes through set(int, Object), so numbers, text, dates,
     * streams and byte arrays get their own item kinds and anything else is stored as text.
     */
    public void setValues(Collection values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            setValues(values.iterator());
        }
    }

    /**
     * Untyped iterator variant: elements are dispatched by runtime type, then leftovers from the
     * old content are trimmed.
     */
    public void setValues(Iterator values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            Object value;
            int i = 0;
            // The old size is read before writing, since the count of new elements is unknown
            // until the iterator ends.
            int itemLength = size();
            while (values.hasNext()) {
                value = values.next();
                set(i, value);
                i++;
            }
            // Old size 4 and 1 element read removes indexes 3, 2 and 1.
            removeItems(itemLength, i);
        }
    }

    /**
     * Enumeration counterpart of the untyped iterator variant, using the same dispatch and the
     * same trim afterwards.
     */
    public void setValues(Enumeration values) {
        if (values == null) {
            removeItems(size(), 0);
        } else {
            Object value;
            int i = 0;
            int itemLength = size();
            while (values.hasMoreElements()) {
                value = values.nextElement();
                set(i, value);
                i++;
            }
            removeItems(itemLength, i);
        }
    }

    /**
     * Removes items from the array.
     *
     * @param itemLength the current number of items.
     * @param length     the new number of items.
     */
    private void removeItems(int itemLength, int length) {
        // Counts down from the last index to length, so with itemLength 5 and length 3 it calls
        // removeItem(4) then removeItem(3); removing the highest index first means no removal can
        // shift an index still to be removed. When length is at or above itemLength the loop does
        // not run.
        for (int i = itemLength - 1; i >= length; i--) {
            removeItem(i);
        }
    }

    /**
     * Works like getValuesAsDateTime: streamClass becomes the component type of the result, must
     * be a reference type, and must accept every converted stream.
     */
    public Object[] getValuesAsInputStream(Class streamClass) {
        int length = size();
        Object[] values = (Object[]) Array.newInstance(streamClass, length);
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            values[i] = item == null ? null : item.getValueAsInputStream(streamClass);
        }
        return values;
    }

    /**
     * Get all values for this array.
     *
     * @param typeClass    the type (array component type) of the return array.
     * @param wrapperClass the wrapper (wrapper class) for the return array.
     * @return the values array.
     */
    public Object[] getValues(Class typeClass, Class wrapperClass) {
        // Every non-null item is cast to RecordItem, so this only works on arrays of records; a
        // scalar item raises ClassCastException. The session turns each record into an object of
        // wrapperClass, stored in an array whose component type is typeClass.
        int length = size();
        Object[] values = (Object[]) Array.newInstance(typeClass, length);
        Item item;
        for (int i = 0; i < values.length; i++) {
            item = getItem(i);
            // Missing items stay null, so the result keeps one slot per index.
            values[i] = item == null ? null : getSession().createObject((RecordItem) item, wrapperClass);
        }
        return values;
    }

    /**
     * Get all values for this array.
     *
     * @return the values array.
     */
    public Object fillArrayClass(Class arrayClass, Class wrapperClass) {
        // Picks the container from arrayClass in this order: List, then Set, then any other
        // Collection, then Iterator, Enumeration and Map. Because List and Set are Collections,
        // the third branch only sees other Collection types. A class that matches none, such as an
        // array class, leaves the result null.
        Object result = null;
        if (List.class.isAssignableFrom(arrayClass)) {
            result = fillCollection(arrayClass, wrapperClass);
        } else if (Set.class.isAssignableFrom(arrayClass)) {
            result = fillSet(arrayClass, wrapperClass);
        } else if (Collection.class.isAssignableFrom(arrayClass)) {
            result = fillCollection(arrayClass, wrapperClass);
        } else if (Iterator.class.isAssignableFrom(arrayClass)) {
            result = fillIterator(arrayClass, wrapperClass);
        } else if (Enumeration.class.isAssignableFrom(arrayClass)) {
            result = fillEnumeration(arrayClass, wrapperClass);
        } else if (Map.class.isAssignableFrom(arrayClass)) {
            result = fillMap(arrayClass, wrapperClass);
        }
        return result;
    }

    /**
     * Shared by the List and plain Collection branches. InstantiationException (an abstract class,
     * or one with no no-arg constructor) becomes BridgeException code 903, and
     * IllegalAccessException becomes code 904.
     */
    private Collection fillCollection(Class arrayClass, Class wrapperClass) {
        try {
            Collection result = createCollection(arrayClass);
            // The container is created first and filled afterwards, so its own add rules apply to
            // each element as it is added.
            fillCollection(result, wrapperClass);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Uses createSet, so a Set interface gets a sorted or insertion-ordered set; duplicates
     * collapse, so records that convert to equal objects leave a single element.
     */
    private Set fillSet(Class arrayClass, Class wrapperClass) throws BridgeException {
        try {
            Set result = createSet(arrayClass);
            fillCollection(result, wrapperClass);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    private Iterator fillIterator(Class arrayClass, Class wrapperClass) throws BridgeException {
        // Only an interface is accepted, since no concrete iterator class can be filled; the
        // values are first copied into an ArrayList, and the returned iterator walks that copy, so
        // changes made to this array afterwards do not reach it.
        if (arrayClass.isInterface()) {
            Collection collection = new ArrayList();
            fillCollection(collection, wrapperClass);
            return collection.iterator();
        } else {
            throw new BridgeException("Only the interface 'java.util.Iterator' is allowed.", "904");
        }
    }

    private Enumeration fillEnumeration(Class arrayClass, Class wrapperClass) {
        // An Enumeration is served from a Vector because Vector.elements() returns an Enumeration
        // over the list.
        if (arrayClass.isInterface()) {
            Vector list = new Vector();
            fillCollection(list, wrapperClass);
            return list.elements();
        } else {
            throw new BridgeException("Only the interface 'java.util.Enumeration' is allowed.", "905");
        }
    }

    /**
     * Builds a map from record entries; the exception mapping to codes 903 and 904 matches the
     * collection builders.
     */
    private Map fillMap(Class arrayClass, Class wrapperClass) throws BridgeException {
        try {
            Map result;
            // An interface gets a HashMap, so the array's entry order is not kept; a concrete
            // class is built through its no-arg constructor.
            if (arrayClass.isInterface()) {
                result = new HashMap();
            } else {
                result = (Map) arrayClass.newInstance();
            }
            fillMap(result, wrapperClass);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Expects each non-null entry to be a record that the session converts into a MapEntry for
     * wrapperClass.
     */
    private void fillMap(Map map, Class wrapperClass) {
        int length = size();
        RecordItem item;
        MapEntry object;
        for (int i = 0; i < length; i++) {
            item = (RecordItem) getItem(i);
            // Missing items are skipped here, unlike in fillCollection, which adds null for them.
            if (item != null) {
                object = (MapEntry) getSession().createObject(item, wrapperClass);
                // A repeated key keeps only the last value: entries (a,1) then (a,2) give {a=2},
                // so the map can hold fewer entries than size().
                map.put(object.getKey(), object.getValue());
            }
        }
    }

    /**
     * Converts each entry in index order; a missing item adds null, so a List keeps one element
     * per index.
     */
    private void fillCollection(Collection collection, Class wrapperClass) {
        int length = size();
        RecordItem item;
        Object object;
        for (int i = 0; i < length; i++) {
            // Every present item must be a RecordItem or this cast throws ClassCastException.
            item = (RecordItem) getItem(i);
            object = item == null ? null : getSession().createObject(item, wrapperClass);
            collection.add(object);
        }
    }

    /**
     * Same container choice as fillArrayClass but without a Map branch, since scalar values have
     * no keys; each entry becomes a Boolean through getValueAsBoolean, and an unmatched class
     * returns null.
     */
    public Object fillArrayClassWithBoolean(Class arrayClass) {
        Object result = null;
        if (List.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithBoolean(arrayClass);
        } else if (Set.class.isAssignableFrom(arrayClass)) {
            result = fillSetWithBoolean(arrayClass);
        } else if (Collection.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithBoolean(arrayClass);
        } else if (Iterator.class.isAssignableFrom(arrayClass)) {
            result = fillIteratorWithBoolean(arrayClass);
        } else if (Enumeration.class.isAssignableFrom(arrayClass)) {
            result = fillEnumerationWithBoolean(arrayClass);
        }
        return result;
    }

    /**
     * List and generic Collection builder for booleans, with the same 903 and 904 exception
     * mapping as the record variant.
     */
    private Collection fillCollectionWithBoolean(Class arrayClass) {
        try {
            Collection result = createCollection(arrayClass);
            fillCollectionWithBoolean(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * With a Set target, duplicates collapse: entries true, false, true give a two-element set.
     */
    private Set fillSetWithBoolean(Class arrayClass) throws BridgeException {
        try {
            Set result = createSet(arrayClass);
            fillCollectionWithBoolean(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Copies the Boolean values into an ArrayList and returns its iterator; a concrete iterator
     * class is refused.
     */
    private Iterator fillIteratorWithBoolean(Class arrayClass) throws BridgeException {
        if (arrayClass.isInterface()) {
            Collection collection = new ArrayList();
            fillCollectionWithBoolean(collection);
            return collection.iterator();
        } else {
            throw new BridgeException("Only the interface 'java.util.Iterator' is allowed.", "904");
        }
    }

    /**
     * Vector-backed Enumeration over the Boolean values, accepted only for an interface.
     */
    private Enumeration fillEnumerationWithBoolean(Class arrayClass) {
        if (arrayClass.isInterface()) {
            Vector list = new Vector();
            fillCollectionWithBoolean(list);
            return list.elements();
        } else {
            throw new BridgeException("Only the interface 'java.util.Enumeration' is allowed.", "905");
        }
    }

    /**
     * Unlike fillCollection, no RecordItem cast happens, so any item kind is accepted; conversion
     * and its failures belong to getValueAsBoolean.
     */
    private void fillCollectionWithBoolean(Collection collection) {
        int length = size();
        Item item;
        for (int i = 0; i < length; i++) {
            item = getItem(i);
            collection.add(item == null ? null : item.getValueAsBoolean());
        }
    }

    /**
     * Byte family: the same dispatch order, with each element produced by getValueAsByte.
     */
    public Object fillArrayClassWithByte(Class arrayClass) {
        Object result = null;
        if (List.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithByte(arrayClass);
        } else if (Set.class.isAssignableFrom(arrayClass)) {
            result = fillSetWithByte(arrayClass);
        } else if (Collection.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithByte(arrayClass);
        } else if (Iterator.class.isAssignableFrom(arrayClass)) {
            result = fillIteratorWithByte(arrayClass);
        } else if (Enumeration.class.isAssignableFrom(arrayClass)) {
            result = fillEnumerationWithByte(arrayClass);
        }
        return result;
    }

    /**
     * Creates the List or Collection through createCollection, so an interface target yields an
     * ArrayList.
     */
    private Collection fillCollectionWithByte(Class arrayClass) {
        try {
            Collection result = createCollection(arrayClass);
            fillCollectionWithByte(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * A SortedSet interface yields a TreeSet, so bytes read as 3, 1, 2 come back ordered 1, 2, 3.
     */
    private Set fillSetWithByte(Class arrayClass) throws BridgeException {
        try {
            Set result = createSet(arrayClass);
            fillCollectionWithByte(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * ArrayList-backed iterator over the Byte values; only an interface target is allowed.
     */
    private Iterator fillIteratorWithByte(Class arrayClass) throws BridgeException {
        if (arrayClass.isInterface()) {
            Collection collection = new ArrayList();
            fillCollectionWithByte(collection);
            return collection.iterator();
        } else {
            throw new BridgeException("Only the interface 'java.util.Iterator' is allowed.", "904");
        }
    }

    /**
     * Vector-backed Enumeration over the Byte values; only an interface target is allowed.
     */
    private Enumeration fillEnumerationWithByte(Class arrayClass) {
        if (arrayClass.isInterface()) {
            Vector list = new Vector();
            fillCollectionWithByte(list);
            return list.elements();
        } else {
            throw new BridgeException("Only the interface 'java.util.Enumeration' is allowed.", "905");
        }
    }

    /**
     * Adds one element per index, null where an item is missing.
     */
    private void fillCollectionWithByte(Collection collection) {
        int length = size();
        Item item;
        for (int i = 0; i < length; i++) {
            item = getItem(i);
            collection.add(item == null ? null : item.getValueAsByte());
        }
    }

    /**
     * Short family: same dispatch, with elements from getValueAsShort.
     */
    public Object fillArrayClassWithShort(Class arrayClass) {
        Object result = null;
        if (List.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithShort(arrayClass);
        } else if (Set.class.isAssignableFrom(arrayClass)) {
            result = fillSetWithShort(arrayClass);
        } else if (Collection.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithShort(arrayClass);
        } else if (Iterator.class.isAssignableFrom(arrayClass)) {
            result = fillIteratorWithShort(arrayClass);
        } else if (Enumeration.class.isAssignableFrom(arrayClass)) {
            result = fillEnumerationWithShort(arrayClass);
        }
        return result;
    }

    /**
     * List or Collection builder for shorts, created by createCollection.
     */
    private Collection fillCollectionWithShort(Class arrayClass) {
        try {
            Collection result = createCollection(arrayClass);
            fillCollectionWithShort(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Set builder for shorts; equal values collapse into one element.
     */
    private Set fillSetWithShort(Class arrayClass) throws BridgeException {
        try {
            Set result = createSet(arrayClass);
            fillCollectionWithShort(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Iterator over an ArrayList copy of the Short values.
     */
    private Iterator fillIteratorWithShort(Class arrayClass) throws BridgeException {
        if (arrayClass.isInterface()) {
            Collection collection = new ArrayList();
            fillCollectionWithShort(collection);
            return collection.iterator();
        } else {
            throw new BridgeException("Only the interface 'java.util.Iterator' is allowed.", "904");
        }
    }

    /**
     * Enumeration over a Vector copy of the Short values.
     */
    private Enumeration fillEnumerationWithShort(Class arrayClass) {
        if (arrayClass.isInterface()) {
            Vector list = new Vector();
            fillCollectionWithShort(list);
            return list.elements();
        } else {
            throw new BridgeException("Only the interface 'java.util.Enumeration' is allowed.", "905");
        }
    }

    /**
     * Each index contributes one element, converted by getValueAsShort or null when the item is
     * missing.
     */
    private void fillCollectionWithShort(Collection collection) {
        int length = size();
        Item item;
        for (int i = 0; i < length; i++) {
            item = getItem(i);
            collection.add(item == null ? null : item.getValueAsShort());
        }
    }

    /**
     * Integer family; with a Set target, entries 1, 1, 2 give a two-element set ordered 1, 2 in
     * both the LinkedHashSet and the TreeSet case.
     */
    public Object fillArrayClassWithInteger(Class arrayClass) {
        Object result = null;
        if (List.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithInteger(arrayClass);
        } else if (Set.class.isAssignableFrom(arrayClass)) {
            result = fillSetWithInteger(arrayClass);
        } else if (Collection.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithInteger(arrayClass);
        } else if (Iterator.class.isAssignableFrom(arrayClass)) {
            result = fillIteratorWithInteger(arrayClass);
        } else if (Enumeration.class.isAssignableFrom(arrayClass)) {
            result = fillEnumerationWithInteger(arrayClass);
        }
        return result;
    }

    /**
     * List or Collection builder for integers, with the usual 903 and 904 exception mapping.
     */
    private Collection fillCollectionWithInteger(Class arrayClass) {
        try {
            Collection result = createCollection(arrayClass);
            fillCollectionWithInteger(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Set builder for integers through createSet.
     */
    private Set fillSetWithInteger(Class arrayClass) throws BridgeException {
        try {
            Set result = createSet(arrayClass);
            fillCollectionWithInteger(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Iterator over an ArrayList copy of the Integer values.
     */
    private Iterator fillIteratorWithInteger(Class arrayClass) throws BridgeException {
        if (arrayClass.isInterface()) {
            Collection collection = new ArrayList();
            fillCollectionWithInteger(collection);
            return collection.iterator();
        } else {
            throw new BridgeException("Only the interface 'java.util.Iterator' is allowed.", "904");
        }
    }

    /**
     * Enumeration over a Vector copy of the Integer values.
     */
    private Enumeration fillEnumerationWithInteger(Class arrayClass) {
        if (arrayClass.isInterface()) {
            Vector list = new Vector();
            fillCollectionWithInteger(list);
            return list.elements();
        } else {
            throw new BridgeException("Only the interface 'java.util.Enumeration' is allowed.", "905");
        }
    }

    /**
     * One element per index, from getValueAsInteger, or null for a missing item.
     */
    private void fillCollectionWithInteger(Collection collection) {
        int length = size();
        Item item;
        for (int i = 0; i < length; i++) {
            item = getItem(i);
            collection.add(item == null ? null : item.getValueAsInteger());
        }
    }

    /**
     * Long family: same dispatch order, with elements from getValueAsLong.
     */
    public Object fillArrayClassWithLong(Class arrayClass) {
        Object result = null;
        if (List.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithLong(arrayClass);
        } else if (Set.class.isAssignableFrom(arrayClass)) {
            result = fillSetWithLong(arrayClass);
        } else if (Collection.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithLong(arrayClass);
        } else if (Iterator.class.isAssignableFrom(arrayClass)) {
            result = fillIteratorWithLong(arrayClass);
        } else if (Enumeration.class.isAssignableFrom(arrayClass)) {
            result = fillEnumerationWithLong(arrayClass);
        }
        return result;
    }

    /**
     * List or Collection builder for longs.
     */
    private Collection fillCollectionWithLong(Class arrayClass) {
        try {
            Collection result = createCollection(arrayClass);
            fillCollectionWithLong(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Set builder for longs; duplicate values collapse.
     */
    private Set fillSetWithLong(Class arrayClass) throws BridgeException {
        try {
            Set result = createSet(arrayClass);
            fillCollectionWithLong(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Iterator over an ArrayList copy of the Long values.
     */
    private Iterator fillIteratorWithLong(Class arrayClass) throws BridgeException {
        if (arrayClass.isInterface()) {
            Collection collection = new ArrayList();
            fillCollectionWithLong(collection);
            return collection.iterator();
        } else {
            throw new BridgeException("Only the interface 'java.util.Iterator' is allowed.", "904");
        }
    }

    /**
     * Enumeration over a Vector copy of the Long values.
     */
    private Enumeration fillEnumerationWithLong(Class arrayClass) {
        if (arrayClass.isInterface()) {
            Vector list = new Vector();
            fillCollectionWithLong(list);
            return list.elements();
        } else {
            throw new BridgeException("Only the interface 'java.util.Enumeration' is allowed.", "905");
        }
    }

    /**
     * One element per index, from getValueAsLong, or null for a missing item.
     */
    private void fillCollectionWithLong(Collection collection) {
        int length = size();
        Item item;
        for (int i = 0; i < length; i++) {
            item = getItem(i);
            collection.add(item == null ? null : item.getValueAsLong());
        }
    }

    /**
     * Float family: same dispatch order, with elements from getValueAsFloat.
     */
    public Object fillArrayClassWithFloat(Class arrayClass) {
        Object result = null;
        if (List.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithFloat(arrayClass);
        } else if (Set.class.isAssignableFrom(arrayClass)) {
            result = fillSetWithFloat(arrayClass);
        } else if (Collection.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithFloat(arrayClass);
        } else if (Iterator.class.isAssignableFrom(arrayClass)) {
            result = fillIteratorWithFloat(arrayClass);
        } else if (Enumeration.class.isAssignableFrom(arrayClass)) {
            result = fillEnumerationWithFloat(arrayClass);
        }
        return result;
    }

    /**
     * List or Collection builder for floats.
     */
    private Collection fillCollectionWithFloat(Class arrayClass) {
        try {
            Collection result = createCollection(arrayClass);
            fillCollectionWithFloat(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Set builder for floats, deduplicated by Float.equals.
     */
    private Set fillSetWithFloat(Class arrayClass) throws BridgeException {
        try {
            Set result = createSet(arrayClass);
            fillCollectionWithFloat(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Iterator over an ArrayList copy of the Float values.
     */
    private Iterator fillIteratorWithFloat(Class arrayClass) throws BridgeException {
        if (arrayClass.isInterface()) {
            Collection collection = new ArrayList();
            fillCollectionWithFloat(collection);
            return collection.iterator();
        } else {
            throw new BridgeException("Only the interface 'java.util.Iterator' is allowed.", "904");
        }
    }

    /**
     * Enumeration over a Vector copy of the Float values.
     */
    private Enumeration fillEnumerationWithFloat(Class arrayClass) {
        if (arrayClass.isInterface()) {
            Vector list = new Vector();
            fillCollectionWithFloat(list);
            return list.elements();
        } else {
            throw new BridgeException("Only the interface 'java.util.Enumeration' is allowed.", "905");
        }
    }

    /**
     * One element per index, from getValueAsFloat, or null for a missing item.
     */
    private void fillCollectionWithFloat(Collection collection) {
        int length = size();
        Item item;
        for (int i = 0; i < length; i++) {
            item = getItem(i);
            collection.add(item == null ? null : item.getValueAsFloat());
        }
    }

    /**
     * Double family: same dispatch order, with elements from getValueAsDouble.
     */
    public Object fillArrayClassWithDouble(Class arrayClass) {
        Object result = null;
        if (List.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithDouble(arrayClass);
        } else if (Set.class.isAssignableFrom(arrayClass)) {
            result = fillSetWithDouble(arrayClass);
        } else if (Collection.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithDouble(arrayClass);
        } else if (Iterator.class.isAssignableFrom(arrayClass)) {
            result = fillIteratorWithDouble(arrayClass);
        } else if (Enumeration.class.isAssignableFrom(arrayClass)) {
            result = fillEnumerationWithDouble(arrayClass);
        }
        return result;
    }

    /**
     * List or Collection builder for doubles.
     */
    private Collection fillCollectionWithDouble(Class arrayClass) {
        try {
            Collection result = createCollection(arrayClass);
            fillCollectionWithDouble(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Set builder for doubles, deduplicated by Double.equals.
     */
    private Set fillSetWithDouble(Class arrayClass) throws BridgeException {
        try {
            Set result = createSet(arrayClass);
            fillCollectionWithDouble(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Iterator over an ArrayList copy of the Double values.
     */
    private Iterator fillIteratorWithDouble(Class arrayClass) throws BridgeException {
        if (arrayClass.isInterface()) {
            Collection collection = new ArrayList();
            fillCollectionWithDouble(collection);
            return collection.iterator();
        } else {
            throw new BridgeException("Only the interface 'java.util.Iterator' is allowed.", "904");
        }
    }

    /**
     * Enumeration over a Vector copy of the Double values.
     */
    private Enumeration fillEnumerationWithDouble(Class arrayClass) {
        if (arrayClass.isInterface()) {
            Vector list = new Vector();
            fillCollectionWithDouble(list);
            return list.elements();
        } else {
            throw new BridgeException("Only the interface 'java.util.Enumeration' is allowed.", "905");
        }
    }

    /**
     * One element per index, from getValueAsDouble, or null for a missing item.
     */
    private void fillCollectionWithDouble(Collection collection) {
        int length = size();
        Item item;
        for (int i = 0; i < length; i++) {
            item = getItem(i);
            collection.add(item == null ? null : item.getValueAsDouble());
        }
    }

    /**
     * Character family: same dispatch order, with elements from getValueAsCharacter.
     */
    public Object fillArrayClassWithCharacter(Class arrayClass) {
        Object result = null;
        if (List.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithCharacter(arrayClass);
        } else if (Set.class.isAssignableFrom(arrayClass)) {
            result = fillSetWithCharacter(arrayClass);
        } else if (Collection.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithCharacter(arrayClass);
        } else if (Iterator.class.isAssignableFrom(arrayClass)) {
            result = fillIteratorWithCharacter(arrayClass);
        } else if (Enumeration.class.isAssignableFrom(arrayClass)) {
            result = fillEnumerationWithCharacter(arrayClass);
        }
        return result;
    }

    /**
     * List or Collection builder for characters.
     */
    private Collection fillCollectionWithCharacter(Class arrayClass) {
        try {
            Collection result = createCollection(arrayClass);
            fillCollectionWithCharacter(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Set builder for characters; repeated characters collapse into one element.
     */
    private Set fillSetWithCharacter(Class arrayClass) throws BridgeException {
        try {
            Set result = createSet(arrayClass);
            fillCollectionWithCharacter(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Iterator over an ArrayList copy of the Character values.
     */
    private Iterator fillIteratorWithCharacter(Class arrayClass) throws BridgeException {
        if (arrayClass.isInterface()) {
            Collection collection = new ArrayList();
            fillCollectionWithCharacter(collection);
            return collection.iterator();
        } else {
            throw new BridgeException("Only the interface 'java.util.Iterator' is allowed.", "904");
        }
    }

    /**
     * Enumeration over a Vector copy of the Character values.
     */
    private Enumeration fillEnumerationWithCharacter(Class arrayClass) {
        if (arrayClass.isInterface()) {
            Vector list = new Vector();
            fillCollectionWithCharacter(list);
            return list.elements();
        } else {
            throw new BridgeException("Only the interface 'java.util.Enumeration' is allowed.", "905");
        }
    }

    /**
     * One element per index, from getValueAsCharacter, or null for a missing item.
     */
    private void fillCollectionWithCharacter(Collection collection) {
        int length = size();
        Item item;
        for (int i = 0; i < length; i++) {
            item = getItem(i);
            collection.add(item == null ? null : item.getValueAsCharacter());
        }
    }

    /**
     * String family: same dispatch order, with elements from getValueAsString.
     */
    public Object fillArrayClassWithString(Class arrayClass) {
        Object result = null;
        if (List.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithString(arrayClass);
        } else if (Set.class.isAssignableFrom(arrayClass)) {
            result = fillSetWithString(arrayClass);
        } else if (Collection.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithString(arrayClass);
        } else if (Iterator.class.isAssignableFrom(arrayClass)) {
            result = fillIteratorWithString(arrayClass);
        } else if (Enumeration.class.isAssignableFrom(arrayClass)) {
            result = fillEnumerationWithString(arrayClass);
        }
        return result;
    }

    /**
     * List or Collection builder for strings.
     */
    private Collection fillCollectionWithString(Class arrayClass) {
        try {
            Collection result = createCollection(arrayClass);
            fillCollectionWithString(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * With a SortedSet interface the strings are ordered by String.compareTo, for example b, a, c
     * become a, b, c.
     */
    private Set fillSetWithString(Class arrayClass) throws BridgeException {
        try {
            Set result = createSet(arrayClass);
            fillCollectionWithString(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Iterator over an ArrayList copy of the String values.
     */
    private Iterator fillIteratorWithString(Class arrayClass) throws BridgeException {
        if (arrayClass.isInterface()) {
            Collection collection = new ArrayList();
            fillCollectionWithString(collection);
            return collection.iterator();
        } else {
            throw new BridgeException("Only the interface 'java.util.Iterator' is allowed.", "904");
        }
    }

    /**
     * Enumeration over a Vector copy of the String values.
     */
    private Enumeration fillEnumerationWithString(Class arrayClass) {
        if (arrayClass.isInterface()) {
            Vector list = new Vector();
            fillCollectionWithString(list);
            return list.elements();
        } else {
            throw new BridgeException("Only the interface 'java.util.Enumeration' is allowed.", "905");
        }
    }

    /**
     * One element per index, from getValueAsString, or null for a missing item.
     */
    private void fillCollectionWithString(Collection collection) {
        int length = size();
        Item item;
        for (int i = 0; i < length; i++) {
            item = getItem(i);
            collection.add(item == null ? null : item.getValueAsString());
        }
    }

    /**
     * StringBuffer family: same dispatch order, with elements from getValueAsStringBuffer.
     */
    public Object fillArrayClassWithStringBuffer(Class arrayClass) {
        Object result = null;
        if (List.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithStringBuffer(arrayClass);
        } else if (Set.class.isAssignableFrom(arrayClass)) {
            result = fillSetWithStringBuffer(arrayClass);
        } else if (Collection.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithStringBuffer(arrayClass);
        } else if (Iterator.class.isAssignableFrom(arrayClass)) {
            result = fillIteratorWithStringBuffer(arrayClass);
        } else if (Enumeration.class.isAssignableFrom(arrayClass)) {
            result = fillEnumerationWithStringBuffer(arrayClass);
        }
        return result;
    }

    /**
     * List or Collection builder for buffers.
     */
    private Collection fillCollectionWithStringBuffer(Class arrayClass) {
        try {
            Collection result = createCollection(arrayClass);
            fillCollectionWithStringBuffer(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * StringBuffer does not override equals, so in a LinkedHashSet built here two buffers with the
     * same text both stay as separate elements.
     */
    private Set fillSetWithStringBuffer(Class arrayClass) throws BridgeException {
        try {
            Set result = createSet(arrayClass);
            fillCollectionWithStringBuffer(result);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Iterator over an ArrayList copy of the buffers.
     */
    private Iterator fillIteratorWithStringBuffer(Class arrayClass) throws BridgeException {
        if (arrayClass.isInterface()) {
            Collection collection = new ArrayList();
            fillCollectionWithStringBuffer(collection);
            return collection.iterator();
        } else {
            throw new BridgeException("Only the interface 'java.util.Iterator' is allowed.", "904");
        }
    }

    /**
     * Enumeration over a Vector copy of the buffers.
     */
    private Enumeration fillEnumerationWithStringBuffer(Class arrayClass) {
        if (arrayClass.isInterface()) {
            Vector list = new Vector();
            fillCollectionWithStringBuffer(list);
            return list.elements();
        } else {
            throw new BridgeException("Only the interface 'java.util.Enumeration' is allowed.", "905");
        }
    }

    /**
     * One element per index, from getValueAsStringBuffer, or null for a missing item.
     */
    private void fillCollectionWithStringBuffer(Collection collection) {
        int length = size();
        Item item;
        for (int i = 0; i < length; i++) {
            item = getItem(i);
            collection.add(item == null ? null : item.getValueAsStringBuffer());
        }
    }

    /**
     * The date-time family takes an extra dateTimeClass that every item converts to, so one call
     * yields a container of a single date type.
     */
    public Object fillArrayClassWithDateTime(Class arrayClass, Class dateTimeClass) {
        Object result = null;
        if (List.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithDateTime(arrayClass, dateTimeClass);
        } else if (Set.class.isAssignableFrom(arrayClass)) {
            result = fillSetWithDateTime(arrayClass, dateTimeClass);
        } else if (Collection.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithDateTime(arrayClass, dateTimeClass);
        } else if (Iterator.class.isAssignableFrom(arrayClass)) {
            result = fillIteratorWithDateTime(arrayClass, dateTimeClass);
        } else if (Enumeration.class.isAssignableFrom(arrayClass)) {
            result = fillEnumerationWithDateTime(arrayClass, dateTimeClass);
        }
        return result;
    }

    /**
     * List or Collection builder for date-time values, passing dateTimeClass through to the
     * filler.
     */
    private Collection fillCollectionWithDateTime(Class arrayClass, Class dateTimeClass) {
        try {
            Collection result = createCollection(arrayClass);
            fillCollectionWithDateTime(result, dateTimeClass);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Set builder for date-time values; equal instants of the requested type collapse by that
     * type's equals.
     */
    private Set fillSetWithDateTime(Class arrayClass, Class dateTimeClass) throws BridgeException {
        try {
            Set result = createSet(arrayClass);
            fillCollectionWithDateTime(result, dateTimeClass);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Iterator over an ArrayList copy of the converted date-time values.
     */
    private Iterator fillIteratorWithDateTime(Class arrayClass, Class dateTimeClass) throws BridgeException {
        if (arrayClass.isInterface()) {
            Collection collection = new ArrayList();
            fillCollectionWithDateTime(collection, dateTimeClass);
            return collection.iterator();
        } else {
            throw new BridgeException("Only the interface 'java.util.Iterator' is allowed.", "904");
        }
    }

    /**
     * Enumeration over a Vector copy of the converted date-time values.
     */
    private Enumeration fillEnumerationWithDateTime(Class arrayClass, Class dateTimeClass) {
        if (arrayClass.isInterface()) {
            Vector list = new Vector();
            fillCollectionWithDateTime(list, dateTimeClass);
            return list.elements();
        } else {
            throw new BridgeException("Only the interface 'java.util.Enumeration' is allowed.", "905");
        }
    }

    /**
     * Each present item converts to dateTimeClass through getValueAsDateTime; missing items add
     * null.
     */
    private void fillCollectionWithDateTime(Collection collection, Class dateTimeClass) {
        int length = size();
        Item item;
        for (int i = 0; i < length; i++) {
            item = getItem(i);
            collection.add(item == null ? null : item.getValueAsDateTime(dateTimeClass));
        }
    }

    /**
     * The stream family takes streamClass, the type each item's value is converted to, alongside
     * the container class.
     */
    public Object fillArrayClassWithInputStream(Class arrayClass, Class streamClass) {
        Object result = null;
        if (List.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithInputStream(arrayClass, streamClass);
        } else if (Set.class.isAssignableFrom(arrayClass)) {
            result = fillSetWithInputStream(arrayClass, streamClass);
        } else if (Collection.class.isAssignableFrom(arrayClass)) {
            result = fillCollectionWithInputStream(arrayClass, streamClass);
        } else if (Iterator.class.isAssignableFrom(arrayClass)) {
            result = fillIteratorWithInputStream(arrayClass, streamClass);
        } else if (Enumeration.class.isAssignableFrom(arrayClass)) {
            result = fillEnumerationWithInputStream(arrayClass, streamClass);
        }
        return result;
    }

    /**
     * List or Collection builder for streams, passing streamClass through to the filler.
     */
    private Collection fillCollectionWithInputStream(Class arrayClass, Class streamClass) {
        try {
            Collection result = createCollection(arrayClass);
            fillCollectionWithInputStream(result, streamClass);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Set builder for streams; stream classes usually keep identity equality, so each stream
     * normally stays a separate element.
     */
    private Set fillSetWithInputStream(Class arrayClass, Class streamClass) throws BridgeException {
        try {
            Set result = createSet(arrayClass);
            fillCollectionWithInputStream(result, streamClass);
            return result;
        } catch (InstantiationException e) {
            throw new BridgeException(e, "903");
        } catch (IllegalAccessException e) {
            throw new BridgeException(e, "904");
        }
    }

    /**
     * Iterator over an ArrayList copy of the converted streams.
     */
    private Iterator fillIteratorWithInputStream(Class arrayClass, Class streamClass) throws BridgeException {
        if (arrayClass.isInterface()) {
            Collection collection = new ArrayList();
            fillCollectionWithInputStream(collection, streamClass);
            return collection.iterator();
        } else {
            throw new BridgeException("Only the interface 'java.util.Iterator' is allowed.", "904");
        }
    }

    /**
     * Enumeration over a Vector copy of the converted streams.
     */
    private Enumeration fillEnumerationWithInputStream(Class arrayClass, Class streamClass) {
        if (arrayClass.isInterface()) {
            Vector list = new Vector();
            fillCollectionWithInputStream(list, streamClass);
            return list.elements();
        } else {
            throw new BridgeException("Only the interface 'java.util.Enumeration' is allowed.", "905");
        }
    }

    /**
     * Each present item converts through getValueAsInputStream with streamClass; missing items add
     * null.
     */
    private void fillCollectionWithInputStream(Collection collection, Class streamClass) {
        int length = size();
        Item item;
        for (int i = 0; i < length; i++) {
            item = getItem(i);
            collection.add(item == null ? null : item.getValueAsInputStream(streamClass));
        }
    }

    /**
     * Any interface target gets an ArrayList, which keeps index order. A concrete class is built
     * with Class.newInstance, which needs an accessible no-arg constructor, so LinkedList works
     * while an abstract class such as AbstractList fails with InstantiationException.
     */
    private Collection createCollection(Class arrayClass) throws InstantiationException, IllegalAccessException {
        Collection result;
        if (arrayClass.isInterface()) {
            result = new ArrayList();
        } else {
            result = (Collection) arrayClass.newInstance();
        }
        return result;
    }

    private Set createSet(Class arrayClass) throws InstantiationException, IllegalAccessException {
        Set result;
        if (arrayClass.isInterface()) {
            // A SortedSet interface, NavigableSet included, gets a TreeSet that orders elements
            // naturally, so they must be mutually Comparable. Any other Set interface gets a
            // LinkedHashSet, which keeps the array's index order.
            result = SortedSet.class.isAssignableFrom(arrayClass) ? new TreeSet() : new LinkedHashSet();
        } else {
            // A concrete Set class is instantiated reflectively, and its own ordering and equality
            // rules then decide which elements survive.
            result = (Set) arrayClass.newInstance();
        }
        return result;
    }
}
