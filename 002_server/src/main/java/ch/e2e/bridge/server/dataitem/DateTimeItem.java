package ch.e2e.bridge.server.dataitem;

import ch.e2e.bridge.server.BridgeException;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Class implementing a DateTime data type. This is a wrapper around a native
 * DateTime data item that is accessible through JNI.
 * 
 */
public class DateTimeItem extends SimpleItem {

    /**
     * The zone used by every conversion in this class. It is resolved once, when the class loads.
     */
    private static String timeZoneID;
    
    static
    {
        List<String> timeZones = Arrays.asList(TimeZone.getAvailableIDs());
        // Uses UTC when the JVM knows it, otherwise the default zone. In that case, results depend
        // on the host setting.
        int index = timeZones.indexOf("UTC");
        if (index == -1)
        {
            timeZoneID = Calendar.getInstance().getTimeZone().getID();
        }
        else
        {
            timeZoneID = "UTC";
        }
    }
        
	private static native long nativeCreate();

	private static native long nativeConvertToStringItem(long _this);

	private static native void nativeSetValue(long _this, int year, int month,
			int day, int hours, int minutes, int seconds, long microSeconds);

	private static native void nativeSetYear(long _this, int year);

	private static native void nativeSetMonth(long _this, int month);

	private static native void nativeSetDay(long _this, int day);

	private static native void nativeSetHours(long _this, int hours);

	private static native void nativeSetMinutes(long _this, int minutes);

	private static native void nativeSetSeconds(long _this, int seconds);

	private static native void nativeSetMicroSeconds(long _this,
			long microSeconds);

	private static native int nativeGetWeekDay(long _this);

	private static native int nativeGetYear(long _this);

	private static native int nativeGetMonth(long _this);

	private static native int nativeGetDay(long _this);

	private static native int nativeGetHours(long _this);

	private static native int nativeGetMinutes(long _this);

	private static native int nativeGetSeconds(long _this);

	private static native long nativeGetMicroSeconds(long _this);

	private static native byte nativeCompare(long value1, long value2);

	private static native void nativeAdd(long _this, long value);

	private static native void nativeSubtract(long _this, long value);

	/**
	 * Default constructor.
	 */
	DateTimeItem() {
		super(nativeCreate());
	}

	/**
	 * Constructor initializing DateTimeItem from native item.
	 * 
	 * @param nativeItem
	 *            the native DateTime data item
	 */
	DateTimeItem(long nativeItem) {
		super(nativeItem);
	}

	/**
	 * Convertes the DateTimeItem to a StringItem.
	 * 
	 * @return a StringItem.
	 */
	public StringItem convertToStringItem() {
		return new StringItem(nativeConvertToStringItem(this.getNativeItem()));
	}

	/**
	 * Sets complete new value.<br>
	 * 
	 * @param year
	 *            4-digit year <i>YYYY</i> value
	 * @param month
	 *            month value from the domain <i>0-11</i>
	 * @param day
	 *            day of the month value in the domain <i>0-30</i>
	 * @param hours
	 *            hours value in the domain (<i>0-23</i>)
	 * @param minutes
	 *            minutes value in the domain <i>0-59</i>
	 * @param seconds
	 *            seconds value in the domain <i>0-59</i>
	 * @param microSeconds
	 *            microseconds value in the domain <i>0-999999</i>
	 */
	public void setValue(int year, int month, int day, int hours, int minutes,
			int seconds, long microSeconds) {
		nativeSetValue(this.getNativeItem(), year, month, day, hours, minutes,
				seconds, microSeconds);
	}

	/**
	 * Sets year component only.<br>
	 * 
	 * @param year
	 *            4-digit year <i>YYYY</i> value
	 */
	public void setYear(int year) {
		nativeSetYear(this.getNativeItem(), year);
	}

	/**
	 * Sets month component only.<br>
	 * 
	 * @param month
	 *            month value from the domain <i>0-11</i>
	 */
	public void setMonth(int month) {
		nativeSetMonth(this.getNativeItem(), month);
	}

	/**
	 * Sets day component only.<br>
	 * 
	 * @param day
	 *            day of the month value in the domain <i>0-30</i>
	 */
	public void setDay(int day) {
		nativeSetDay(this.getNativeItem(), day);
	}

	/**
	 * Sets hours component only.<br>
	 * 
	 * @param hours
	 *            hours value in the domain (<i>0-23</i>)
	 */
	public void setHours(int hours) {
		nativeSetHours(this.getNativeItem(), hours);
	}

	/**
	 * Sets minutes component only.<br>
	 * 
	 * @param minutes
	 *            minutes value in the domain <i>0-59</i>
	 */
	public void setMinutes(int minutes) {
		nativeSetMinutes(this.getNativeItem(), minutes);
	}

	/**
	 * Sets seconds component only.<br>
	 * 
	 * @param seconds
	 *            seconds value in the domain <i>0-59</i>
	 */
	public void setSeconds(int seconds) {
		nativeSetSeconds(this.getNativeItem(), seconds);
	}

	/**
	 * Sets microseconds component only.<br>
	 * 
	 * @param microSeconds
	 *            microseconds value in the domain <i>0-999999</i>
	 */
	public void setMicroSeconds(long microSeconds) {
		nativeSetMicroSeconds(this.getNativeItem(), microSeconds);
	}

	/**
	 * Returns week day component only.<br>
	 * 
	 * @return day of the week value
	 */
	public int getWeekDay() {
		return nativeGetWeekDay(this.getNativeItem());
	}

	/**
	 * Returns year component only.<br>
	 * 
	 * @return year 4-digit year <i>YYYY</i> value
	 */
	public int getYear() {
		return nativeGetYear(this.getNativeItem());
	}

	/**
	 * Returns month component only.<br>
	 * 
	 * @return month the value from the domain <i>0-11</i>
	 */
	public int getMonth() {
		return nativeGetMonth(this.getNativeItem());
	}

	/**
	 * Returns day of the month component only.<br>
	 * 
	 * @return day the value in the domain <i>0-30</i>
	 */
	public int getDay() {
		return nativeGetDay(this.getNativeItem());
	}

	/**
	 * Returns hours component only.<br>
	 * 
	 * @return hours the value in the domain <i>0-23</i>
	 */
	public int getHours() {
		return nativeGetHours(this.getNativeItem());
	}

	/**
	 * Returns minutes component only.<br>
	 * 
	 * @return minutes the value in the domain <i>0-59</i>
	 */
	public int getMinutes() {
		return nativeGetMinutes(this.getNativeItem());
	}

	/**
	 * Returns seconds component only.<br>
	 * 
	 * @return seconds the value in the domain <i>0-59</i>
	 */
	public int getSeconds() {
		return nativeGetSeconds(this.getNativeItem());
	}

	/**
	 * Returns microseconds component only.<br>
	 * 
	 * @return microseconds the value in the domain <i>0-999999</i>
	 */
	public long getMicroSeconds() {
		return nativeGetMicroSeconds(this.getNativeItem());
	}

	/**
	 * Compare two values.<br>
	 * 
	 * @param value
	 *            reference to a second DateTime data item instance
	 * @return result of comparison
	 */
	public byte compare(DateTimeItem value) {
		return nativeCompare(this.getNativeItem(), value.getNativeItem());
	}

	/**
	 * Adds the value of a DateTime data item.<br>
	 * This Item represents the sum after this operation
	 * 
	 * @param value
	 *            reference to a data item of the same DateTime type
	 */
	public void add(DateTimeItem value) {
		nativeAdd(this.getNativeItem(), value.getNativeItem());
	}

	/**
	 * Subtracts the value of a DateTime data item.<br>
	 * This Item represents the difference after this operation
	 * 
	 * @param value
	 *            reference to a data item of the same DateTime type
	 */
	public void subtract(DateTimeItem value) {
		nativeSubtract(this.getNativeItem(), value.getNativeItem());
	}

	@Override
	public Object getValueAsDateTime(Class dateTimeClass) {
		try {
			// A public no-argument constructor is required. Otherwise the NoSuchMethodException
			// handler below reports it as unsupported.
			Constructor constructor = dateTimeClass.getConstructor();
			Object result = constructor.newInstance();
			int year = nativeGetYear(this.getNativeItem());
			int month = nativeGetMonth(this.getNativeItem());
			// The native day is zero-based (0-30), but Calendar days start at 1, so native 0
			// becomes day 1. The month is zero-based on both sides and passes through unchanged.
			int day = nativeGetDay(this.getNativeItem()) + 1;
			int hours = nativeGetHours(this.getNativeItem());
			int minutes = nativeGetMinutes(this.getNativeItem());
			int seconds = nativeGetSeconds(this.getNativeItem());
			// The zone is set before the fields so they are read as local time in that zone.
			if (result instanceof Calendar) {
			    ((Calendar) result).setTimeZone(TimeZone.getTimeZone(timeZoneID));
				((Calendar) result).set(year, month, day, hours, minutes,
						seconds);
				// The cast binds before the division, and the microsecond range 0-999999 fits in
				// an int. Sub-millisecond digits are truncated: 123456 µs gives 123 ms.
				int millis = (int) nativeGetMicroSeconds(this.getNativeItem())
						/ 1000;
				((Calendar) result).set(Calendar.MILLISECOND, millis);
			}
			else if (result instanceof Date) {
				// Date holds only an instant, so the fields are resolved through a Calendar in the
				// same zone and the resulting millis are copied.
				Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneID));
				calendar.set(year, month, day, hours, minutes, seconds);
				int millis = (int) nativeGetMicroSeconds(this.getNativeItem())
						/ 1000;
				calendar.set(Calendar.MILLISECOND, millis);
				((Date) result).setTime(calendar.getTimeInMillis());
			}
			else {
				// Being a RuntimeException inside the try, this is caught below and reaches the
				// caller wrapped in a BridgeException.
				throw new UnsupportedOperationException(
						"Only Calendar and Date classes are supported as DateTime objects.");
			}
			return result;
		}
		catch (NoSuchMethodException e) {
			throw new UnsupportedOperationException(
					"Only Calendar and Date classes with default constructor are supported.");
		}
		catch (Exception e) {
			throw new BridgeException("Exception when initializing "
					+ dateTimeClass.getName(), e);
		}
	}

	@Override
	public void setValue(Object value) {
		if (value instanceof Date) {
			// The Date is read in the default zone. The private setValue(Calendar) then converts
			// the instant to this class's zone, so the instant is kept.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime((Date) value);
			setValue(calendar);
		}
		else if (value instanceof Calendar) {
			// The copy keeps the caller's Calendar from being changed by the zone switch in
			// setValue(Calendar).
			setValue((Calendar) ((Calendar) value).clone());
		}
		else {
			super.setValue(value);
		}
	}

	private void setValue(Calendar calendar) {
		// Fixes the instant from any pending field changes before switching zone. The fields read
		// next are then that same instant expressed in the new zone.
		calendar.setTimeInMillis(calendar.getTimeInMillis());
		calendar.setTimeZone(TimeZone.getTimeZone(timeZoneID));
		// The day is shifted back to zero-based, and millis become microseconds: 123 ms gives
		// 123000 µs. Microseconds below a millisecond are not preserved when a value passes
		// through Calendar or Date.
		nativeSetValue(this.getNativeItem(),
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE) - 1,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND),
				calendar.get(Calendar.MILLISECOND) * 1000);
	}

}
