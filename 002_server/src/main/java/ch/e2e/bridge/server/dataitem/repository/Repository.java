package ch.e2e.bridge.server.dataitem.repository;

import ch.e2e.bridge.server.JavaVirtualMachine;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Java API class for a DataItem repository.<br />
 * You can use the API like this:
 *
 * @example <code>
 *          Repository repository = new Repository();
 *          long itemCount = repository.getDataItemCount();
 *          DataItem dataItem = repository.getDataItem(1);
 *          Attribute myAttribute = dataItem.getAttribute("myAttribute");
 * </code>
 */
public class Repository {

    private long _nativeRepository = nativeObtainRepository();


    static {
        JavaVirtualMachine.initialize();
    }

    /*
     * Native Methods
     */
    /**
     * The JNI Call to get the entity for the repository in Bridge Builder. This
     * entity has been created when the first JNI Call has been executed.
     *
     * @return The pointer to the native repository entity.
     */
    protected native static long nativeObtainRepository();

    /**
     * The JNI Call to release repository entity in Bridge Builder.
     *
     * @param nativeRepository The pointer to the native repository entity.
     */
    protected native static void nativeReleaseRepository(long nativeRepository);

    /**
     * The JNI Call to get a DataItem entity in Bridge Builder by using the position
     * of a DataItem in the Bridge Builder internal DataItem repository.
     *
     * @param nativeRepository A point to the native repository entity.
     * @param position         The position of the DataItem. The position has to be
     *                         between <code>1</code> and
     *                         <code>nativeRepository.getDataItemCount()</code>.
     * @return A pointer to the native DataItem entity in Bridge Builder.
     */
    protected native static long nativeGetDataItemByPosition(long nativeRepository, long position);

    /**
     * The JNI Call to get a DataItem entity in Bridge Builder by using the name of
     * a DataItem in the Bridge Builder internal DataItem repository.
     *
     * @param nativeRepository A point to the native repository entity.
     * @param byteArray        The byte[]  of the UTF8 String representig the
     *                         DataItemName.
     * @return A pointer to the native DataItem entity in Bridge Builder.
     */
    protected native static long nativeGetDataItemByName(long nativeRepository, byte[] byteArray);

    /**
     * The JNI Call to get the number of DataItems in the DataItem repository of
     * Bridge Builder.
     *
     * @param nativeRepository A point to the native repository entity.
     * @return The number of DataItems in the Bridge Builder DataItem repository.
     */
    protected native static long nativeGetDataItemCount(long nativeRepository);


    /**
     * Releases the native entity of the Repository.
     */
    @Override
    public void finalize() {
        nativeReleaseRepository(_nativeRepository);
    }

    /*
     * Public Processing Methods
     */
    /**
     * Get a DataItem found by the position of the DataItem.
     *
     * @param position The position of the DataItem. The position has to be between
     *                 <code>1</code> and <code>repository.getDataItemCount()</code>
     *                 .
     * @return The DataItem or <code>null</code> if it could not be found.
     */
    public DataItem getDataItem(long position) {
        long nativeDataItem = nativeGetDataItemByPosition(_nativeRepository, position);
        return nativeDataItem == 0 ? null : new DataItem(nativeDataItem);
    }

    /**
     * Get a DataItem identified by a DataItem name.
     *
     * @param name The name of the DataItem.
     * @return The DataItem or <code>null</code> if it could not be found.
     * @throws UnsupportedEncodingException
     */
    public DataItem getDataItem(String name) throws UnsupportedEncodingException {
        long nativeDataItem = nativeGetDataItemByName(_nativeRepository, name.getBytes(StandardCharsets.UTF_8));
        return nativeDataItem == 0 ? null : new DataItem(nativeDataItem);
    }

    /**
     * The number of DataItems in the Bridge Builder internal DataItem repository.
     *
     * @return The number of DataItems in the Bridge Builder internal DataItem
     * repository.
     */
    public long getDataItemCount() {
        return nativeGetDataItemCount(_nativeRepository);
    }


}
