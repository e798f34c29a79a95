/*
 * Wraps a native binary data item reached through the handle from getNativeItem, moving its
 * content across JNI as whole byte arrays. Reads return the bytes boxed, raw, or as a stream of
 * the requested class. Writes accept an InputStream, byte[] or Byte[], and pass any other value
 * type to SimpleItem.
 */
package ch.e2e.bridge.server.dataitem;

import ch.e2e.bridge.server.BridgeException;
import ch.e2e.io.FileUtilities;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Constructor;

/**
 * Class implementing a Blob data type.<br>
 * This class handles binary data of arbitrary length.
 * 
 */
public class BlobItem extends SimpleItem {

	private static native long nativeCreate();

	private static native byte[] nativeGetContent(long item);

	private static native void nativeSetContent(long item, byte[] value);

	private static native long nativeConvertToStringItem(long item);

	/**
	 * Default constructor.
	 */
	BlobItem() {
		super(nativeCreate());
	}

	public BlobItem(long nativeItem) {
		super(nativeItem);
	}

	/**
	 * Sets the value of this data item from a byte array.
	 * 
	 * @param value
	 *            pointer to the byte array value
	 */
	public void setValueFromByteArray(byte[] value) {
		nativeSetContent(this.getNativeItem(), value);
	}

	/**
	 * Convertes the BlobItem to a StringItem.
	 * 
	 * @return a StringItem.
	 */
	public StringItem convertToStringItem() {
		return new StringItem(nativeConvertToStringItem(this.getNativeItem()));
	}

	@Override
	public Byte[] getValueAsBytes() {
		// Fetches the content once, then boxes it element by element, so 3 native bytes become a
		// Byte[3].
		byte[] bytes = nativeGetContent(this.getNativeItem());
		Byte[] result = new Byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			result[i] = bytes[i];
		}
		return result;
	}

	@Override
	public byte[] byteValues() {
		return nativeGetContent(this.getNativeItem());
	}

	@Override
	public InputStream getValueAsInputStream(Class inputStreamClass) {
		InputStream result;
		if (inputStreamClass.equals(InputStream.class)) {
			// A plain InputStream request gets a buffered wrapper, while a ByteArrayInputStream
			// request gets the unwrapped stream.
			result = new BufferedInputStream(new ByteArrayInputStream(byteValues()));
		}
		else if (inputStreamClass.equals(ByteArrayInputStream.class)) {
			result = new ByteArrayInputStream(byteValues());
		}
		else if (InputStream.class.isAssignableFrom(inputStreamClass)) {
			ByteArrayInputStream byteIn = new ByteArrayInputStream(
					byteValues());
			Constructor constructor;
			try {
				// Other InputStream subclasses need a public constructor taking exactly one
				// InputStream, which receives the byte stream. A missing constructor becomes
				// UnsupportedOperationException, and other reflection failures become
				// BridgeException.
				constructor = inputStreamClass
						.getConstructor(new Class[] { InputStream.class });
				result = (InputStream) constructor
						.newInstance(new Object[] { byteIn });
			}
			catch (NoSuchMethodException e) {
				throw new UnsupportedOperationException(
						"Only InputStream constructors with one InputStream as parameter are supported.");
			}
			catch (Exception e) {
				throw new BridgeException("Exception when initializing "
						+ inputStreamClass.getName(), e);
			}
		}
		else if (Reader.class.isAssignableFrom(inputStreamClass)) {
			// Reader classes are converted natively to a StringItem, but the result is a byte
			// stream of that string in the platform default charset, not a Reader.
			final StringItem stringItem = convertToStringItem();
			result = new ByteArrayInputStream(stringItem.getValueAsString()
					.getBytes());
		}
		else {
			result = super.getValueAsInputStream(inputStreamClass);
		}
		return result;
	}

	@Override
	public void setValue(Object value) {
		if (value instanceof InputStream) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				// A stream that supports marks is rewound to its last mark first; without a mark,
				// the IOException is ignored and copying starts where the stream stands.
				if (((InputStream) value).markSupported()) {
					try {
						((InputStream) value).reset();
					}
					catch (IOException e) {
						// no mark set; copy from the current position
					}
				}
				// Buffers the whole stream in memory and stores it with one native call.
				FileUtilities.copy((InputStream) value, out);
				setValueFromByteArray(out.toByteArray());
			}
			catch (IOException e) {
				throw new BridgeException(String.format(
						"Exception when copying from %s to %s", value
								.getClass().getName(), this.getClass().getName()),
						e);
			}
		}
		else if (value instanceof byte[]) {
			setValueFromByteArray((byte[]) value);
		}
		else if (value instanceof Byte[]) {
			Byte[] values = (Byte[]) value;
			byte[] bytes = new byte[values.length];
			for (int i = 0; i < bytes.length; i++) {
				// A null element throws NullPointerException during unboxing.
				bytes[i] = values[i].byteValue();
			}
			setValueFromByteArray(bytes);
		}
		else {
			super.setValue(value);
		}
	}

}
