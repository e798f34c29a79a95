package ch.e2e.bridge.server.dataitem.repository;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Java API class for a DataItem.<br />
 * Please note that there is no method available to create or update DataItem
 * attributes.
 */
public class DataItem {

    /**
     * The pointer to the native DataItem.
     */
    private long _nativeDataItem;


    /*
     * Native Methods
     */
    /**
     * The JNI Call to get the name of the DataItem. To transform the returning byte
     * array to a UTF8 String you can use:<code>String text = new
     * String(result, StandardCharsets.UTF_8)</code>
     *
     * @param nativeDataItem A point to the native DataItem object.
     * @return The name of the DataItem as a byte array.
     */
    protected native static byte[] nativeGetName(long nativeDataItem);

    /**
     * The JNI Call to get an attribute of the DataItem by using the name of the
     * attribute.
     *
     * @param nativeDataItem A point to the native DataItem object.
     * @param bytes          The byte array of the UTF8 String representig the
     *                       attributeName.
     * @return A pointer to the <code>nativeAttribute</code> if the attribute could
     * be found; otherwise <code>0</code> will be returned.
     */
    protected native static long nativeGetAttributeByName(long nativeDataItem, byte[] bytes);

    /**
     * The JNI Call to get an attribute of the DataItem by using the position of the
     * attribute.
     *
     * @param nativeDataItem A point to the native DataItem object.
     * @param position       The position parameter can be in a range between 1 and
     *                       the <code>attributeCount</code>.
     * @return A pointer to the <code>nativeAttribute</code> if the attribute could
     * be found; otherwise <code>0</code> will be returned.
     */
    protected native static long nativeGetAttributeByPosition(long nativeDataItem, long position);

    /**
     * The JNI Call to get the number of attributes of the DataItem.
     *
     * @param nativeDataItem A point to the native DataItem object.
     * @return The number of attributes of the DataItem.
     */
    protected native static long nativeGetAttributeCount(long nativeDataItem);

    /**
     * The JNI Call to get the position of an attribute of the DataItem by the name
     * of the attribute.
     *
     * @param nativeDataItem A point to the native DataItem object.
     * @param bytes          The byte array of the UTF8 String representig the
     *                       attributeName.
     * @param exact          A boolean where <code>true</code> enables exact search
     *                       and <code>false</code> starts search not case sensitive
     *                       and if not attribute could be found a recursive search
     *                       is started to find all attribute names that start with
     *                       the given parameter:
     *                       <code>attributeName</code>.
     * @return The position of the attribute. This position already in the user
     * index range.
     */
    protected native static long nativeGetAttributePosition(long nativeDataItem, byte[] bytes, boolean exact);


    /*
     * No external constructor
     */
    /**
     * The constructor. This constructor is only called internally. Therefore noone
     * can use the constructor outside this package.
     *
     * @param nativeDataItem The pointer to the native <code>DataItem</code>.
     */
    protected DataItem(long nativeDataItem) {
        _nativeDataItem = nativeDataItem;
    }

    /*
     * Public Processing Methods
     */
    /**
     * Returns the name of the DataItem.
     *
     * @return The name of the DataItem.
     * @throws UnsupportedEncodingException
     */
    public String getName() throws UnsupportedEncodingException {
        return new String(nativeGetName(_nativeDataItem), StandardCharsets.UTF_8);
    }

    /**
     * Returns a DataItem attribute identified by the name of the attribute. If the
     * attribute name could not be found a <code>null</code> is returned.
     *
     * @param name The attribute name to be searched for. This name has to
     *             be the exact name. The search against the given name is
     *             done <code>caseSensitive</code>. So if an exact
     *             attribute name is not found a recursive search for all
     *             attribute names that contains this attribute name is
     *             started. If this search provides a unique result the
     *             native <code>Attribute</code> will be returned.
     *             Otherwise <code>null</code> will be returned.
     * @return The native <code>Attribute</code> identified by the given
     * <code>name</code> or <code>null</code> if either the
     * attribute name could not be found or the search result is not
     * unique. Please see also the parameter definition of
     * name
     * @throws UnsupportedEncodingException
     */
    public Attribute getAttribute(String name) throws UnsupportedEncodingException {
        long nativeAttribute = nativeGetAttributeByName(_nativeDataItem, name.getBytes(StandardCharsets.UTF_8));
        return nativeAttribute == 0 ? null : new Attribute(nativeAttribute);
    }

    /**
     * Returns an attribute of the DataItem by using the position parameter
     * identifying the attribute.
     *
     * @param position The position parameter can be in a range between 1 and the
     *                 <code>attributeCount</code>.
     * @return The <code>Attribute</code> or <code>null</code> if it could not be
     * found.
     */
    public Attribute getAttribute(long position) {
        long nativeAttribute = nativeGetAttributeByPosition(_nativeDataItem, position);
        return nativeAttribute == 0 ? null : new Attribute(nativeAttribute);
    }

    /**
     * Returns the number of attributes of the DataItem.
     *
     * @return The number of DataItem attributes. If a record type DataItem is
     * processed the number of attributes is <code>1</code>.
     */
    public long getAttributeCount() {
        return nativeGetAttributeCount(_nativeDataItem);
    }

    /**
     * Returns the position of an attribute if the name of the attribute is found.
     * The first search name {@code name} is searched >case sensitive<. In
     * case this search attempt fails and an new recursive search by using the
     * attribute name in lower case is started. If found the attribute position is
     * returned. If not found a simple <code>0</code> is returned.<br>
     * The search is done exact when the boolean <code>caseSensitive</code> is set
     * to <code>true</code>.
     *
     * @param name          The attribute name to be searched for.
     * @param caseSensitive A boolean. If set to <code>true</code> the search for
     *                      the <code>name</code> is done exact. If set to
     *                      <code>false</code> the search is not case sensitive.
     * @return Returns the position of the attribute. This position already in the
     * user index range.
     * @throws UnsupportedEncodingException
     */
    public long getAttributePosition(String name, boolean caseSensitive) throws UnsupportedEncodingException {
        return nativeGetAttributePosition(_nativeDataItem, name.getBytes(StandardCharsets.UTF_8), caseSensitive);
    }

    /**
     * Constant for the Type of Complex DataItem.
     */
    public final static long C_COMPLEX = 0L;
    /**
     * Constant for the Type of Array DataItem.
     */
    public final static long C_ARRAY = 1L;
    /**
     * Constant for the Type of Record DataItem.
     */
    public final static long C_RECORD = 2L;
    /**
     * Constant for the Type of Simple DataItem.
     */
    public final static long C_SIMPLE = 3L;
    /**
     * Constant for the Type of BLOB DataItem.
     */
    public final static long C_BLOB = 4L;
    /**
     * Constant for the Type of Boolean DataItem.
     */
    public final static long C_BOOLEAN = 5L;
    /**
     * Constant for the Type of Datetime DataItem.
     */
    public final static long C_DATETIME = 6L;
    /**
     * Constant for the Type of Float DataItem.
     */
    public final static long C_FLOAT = 7L;
    /**
     * Constant for the Type of Integer DataItem.
     */
    public final static long C_INTEGER = 8L;
    /**
     * Constant for the Type of String DataItem.
     */
    public final static long C_STRING = 9L;


}
