package ch.e2e.bridge.server.dataitem.repository;

import ch.e2e.bridge.server.JavaVirtualMachine;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Java API class for a DataItemRepository DataItem attribute.<br />
 * You can use the API like this:
 *
 * @example <code>
 *          Repository repository = new Repository();
 *          DataItem dataItem = repository.getDataItem("MyDataItem");
 *          Attribute myAttribute = dataItem.getAttribute("myAttribute");
 *          if (myAttribute.getAssociatedDataItem() != null) {
 * 	            // a BridgeBuilder specific configuration 
 * 	             DataItem dataItem2 = repository.getDataItem(myAttribute.getAssociatedDataItemName());
 *          }
 *          long anotherPosition = myAttribute.getPosition() + 1;
 *          Attribute anotherAttribute = dataItem.getAttribute(anotherPosition);
 * </code>
 */
public class Attribute {

    /**
     * The pointer to the native DataItemRepository DataItem attribute.
     */
    private long _nativeAttribute;


    static {
        JavaVirtualMachine.initialize();
    }

    /*
     * Native Methods
     */
    /**
     * The JNI Call to get the position of the DataItem attribute.
     *
     * @param nativeAttribute A pointer to the native DataItem attribute.
     * @return The position of the DataItem attribute.
     */
    protected native static long nativeGetPosition(long nativeAttribute);

    /**
     * The JNI Call to get the name of the DataItem attribute. The name as a byte
     * array is returned. Use <code>nativeGetName(nativeAttribute)</code> and
     * <code>String text = new String(result, StandardCharsets.UTF_8)</code> to get
     * the name as an UTF8 string.
     *
     * @param nativeAttribute A pointer to the native DataItem attribute.
     * @return The name of the DataItem attribute.
     */
    protected native static byte[] nativeGetName(long nativeAttribute);

    /**
     * The JNI Call to get the type code of the DataItem attribute.
     *
     * @param nativeAttribute A pointer to the native DataItem attribute.
     * @return The type code of the DataItem attribute.
     */
    protected native static long nativeGetTypeCode(long nativeAttribute);

    /**
     * The JNI Call to get the pointer to the associated DataItem of a simple
     * attribute.
     *
     * @param nativeAttribute A pointer to the native DataItem attribute.
     * @return Either the pointer to the associated native DataItem or <code>0</code>
     * if this attribute does not reference another DataItem.
     */
    protected native static long nativeGetAssociatedDataItem(long nativeAttribute);

    /**
     * If the given <code>nativeAttribute</code> is a simple attribute and it is
     * referencing another <code>DataItem</code> the name of the associated
     * <code>DataItem</code> is returned. Otherwise <code>null</code> is returned.
     *
     * @param nativeAttribute A pointer to the native DataItem attribute.
     * @return Either the byte array of the name of the DataItem that is associated
     * to the <code>nativeAttribute</code> or <code>null</code>. The byte
     * array can be transformed to UTF8 String using <code>new
     * String(result, StandardCharsets.UTF_8)</code> 
     * if the attribute is a simple attribute and references
     * another <code>DataItem</code>.
     */
    protected native static byte[] nativeGetAssociatedDataItemName(long nativeAttribute);

    /**
     * The JNI Call to get the type code of associated DataItem of a simple attribute
     * of a Bridge Builder DataItemRepository.
     *
     * @param nativeAttribute A pointer to the native DataItem attribute.
     * @return The type code of the associated DataItem.
     */
    protected native static long nativeGetAssociatedTypeCode(long nativeAttribute);


    /*
     * No external constructor
     */
    /**
     * The constructor of the Attribute. It is used by the DataItem only, therefore
     * noone else should know about it.
     *
     * @param nativeAttribute A pointer to the native DataItem attribute.
     */
    protected Attribute(long nativeAttribute) {
        _nativeAttribute = nativeAttribute;
    }

    /*
     * Public Processing Methods
     */
    /**
     * The method returns the position of the attribute in the DataItem.
     *
     * @return The position of the attribute in the DataItem.
     */
    public long getPosition() {
        return nativeGetPosition(_nativeAttribute);
    }

    /**
     * Returns the name of the DataItem attribute.
     *
     * @return The name of the DataItem attribute.
     * @throws UnsupportedEncodingException
     */
    public String getName() throws UnsupportedEncodingException {
        return new String(nativeGetName(_nativeAttribute), StandardCharsets.UTF_8);

    }

    /**
     * Returns the type code of the attribute. This type codes are static variables
     * of the <code>DataItem</code> object.
     *
     * @return The type code of the <code>Attribute</code>.
     * @see ch.e2e.bridge.server.dataitem.repository.DataItem
     */
    public long getTypeCode() {
        return nativeGetTypeCode(_nativeAttribute);
    }

    /**
     * Returns an <code>DataItem</code> object if this attribute belongs to a
     * simple DataItem and references another DataItem.
     *
     * @return The <code>DataItem</code> of this <code>Attribute</code> if it is a
     * simple attribute pointing to another <code>DataItem</code>; otherwise
     * <code>null</code>.
     */
    public DataItem getAssociatedDataItem() {
        long nativeDataItem = nativeGetAssociatedDataItem(_nativeAttribute);
        return nativeDataItem == 0 ? null : new DataItem(nativeDataItem);
    }

    /**
     * Returns the name of the associated DataItem, or <code>null</code> if the
     * attribute has no associated DataItem.
     *
     * @return The name of the associated DataItem or <code>null</code>.
     * @throws UnsupportedEncodingException
     */
    public String getAssociatedDataItemName() throws UnsupportedEncodingException {
        byte[] bytes = nativeGetAssociatedDataItemName(_nativeAttribute);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Returns information about the type of the associated DataItem in case the
     * attribute is a simple attribute.
     *
     * @return The type of the associated DataItem.
     * @see ch.e2e.bridge.server.dataitem.repository.DataItem
     */
    public long getAssociatedTypeCode() {
        return nativeGetAssociatedTypeCode(_nativeAttribute);
    }

}
