package com.talrero.optimize.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Caches one wrapper per time zone ID, with its standard and daylight offsets computed once.
 */
public class DTimeZone
{

	private static Map map = Collections.synchronizedMap(new HashMap());

	private static String defaultID = null;

	private TimeZone tz = null;

	private TimeInterval offsetNonDST = null;

	private TimeInterval offsetDST = null;

	public static DTimeZone getTimeZone(String timeZoneID)
	{
		// first, if we're in there, return
		DTimeZone dtz = (DTimeZone) map.get(timeZoneID);
		if (dtz == null) {
			// Rechecks under the lock so that one ID never gets two instances.
			synchronized (map) {
				dtz = (DTimeZone) map.get(timeZoneID);
				if (dtz == null) {
					// TimeZone.getTimeZone returns GMT for an unknown ID, and that result is
					// cached under the unknown ID.
					dtz = new DTimeZone(TimeZone.getTimeZone(timeZoneID));
					map.put(timeZoneID, dtz);
				}
			}
		}
		return dtz;
	}

	public static DTimeZone getDefault()
	{
		// get from ID first til refresh now, checking
		// in the map.
		if (defaultID != null) {
			return getTimeZone(defaultID);
		}

		synchronized (DTimeZone.class) {
			// in case someone did this already while we were
			// waiting for the lock, let's check
			if (defaultID != null) {
				return getTimeZone(defaultID);
			}

			// else get the real default and add it to the map
			TimeZone tz = TimeZone.getDefault();
			defaultID = tz.getID();
			DTimeZone dtz = (DTimeZone) map.get(defaultID);
			if (dtz == null) {
				synchronized (map) {
					dtz = (DTimeZone) map.get(defaultID);
					if (dtz == null) {
						dtz = new DTimeZone(tz);
						map.put(defaultID, dtz);
					}
				}
			}
			return dtz;
		}

	}

	/**
	 * This should really only be called when the system default timezone
	 * changes. It sets defaultID to null but does not actually do the refresh
	 * until a need to getDefault() arises.
	 */
	public static void refreshDefault()
	{
		// The next getDefault reads the system default again. Entries already in the map stay.
		defaultID = null;
	}

	private DTimeZone(TimeZone tz)
	{
		this.tz = tz;
		this.offsetNonDST = TimeInterval.fromMillis(tz.getRawOffset());
		// The daylight offset is raw offset plus savings. For example, 3600000 plus 3600000 gives
		// two hours. Zones without DST get equal offsets.
		this.offsetDST = TimeInterval.fromMillis(tz.getRawOffset() + tz.getDSTSavings());
	}

	public TimeInterval getGMTOffset(Time t)
	{
		if (tz.inDaylightTime(t.getDate())) {
			return offsetDST;
		}
		else {
			return offsetNonDST;
		}
	}

	public String getID()
	{
		return tz.getID();
	}
}
