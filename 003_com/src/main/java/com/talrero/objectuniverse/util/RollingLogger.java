package com.talrero.objectuniverse.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A rolling logger is a logger that switches over to a new file after a certain amount of time.
 * When given a base filename, it appends to that a version string/suffix.
 * Rollovers can be triggered by size of file and/or number of days; by default
 * neither threshold is set. If a fileName is passed to the constructor
 * and the simple get/setFileName() methods are used, then the
 * specified rolloverDays/rolloverSize values are used in determining whether or not
 * it should roll over to a new logfile.
 * Set either rolloverDays or rolloverSize to DONT_ROLL
 * to stop either of those thresholds from forcing a file rollover.
 *
 */
public class RollingLogger extends Logger {

	protected long _startDate;
	protected String _sLogVersion;
	protected String _sOrigFileName;
	protected long _rollDays;
        /**
         * A value of -1 (DONT_ROLL) disables the size threshold; the constructor also sets days to
         * DONT_ROLL, so nothing rolls by default.
         */
        protected long _rollSize = -1;
        
        /**
         * A value of -1 disables deleting old log files.
         */
        private int _maxFileCount = -1;
        
        public static final long DONT_ROLL = -1;

	/**
	 * Create a RollingLogger which sends output to System.err
	 */
	public RollingLogger() {
		super();
		_rollDays = DONT_ROLL;
		// This must run before any setFileName(), which appends the version string computed here.
		resetDate();
	}

	public RollingLogger(String fileName_) {
		this();
		if (fileName_ != null) {
			setFileName(fileName_);
		}
	}
        
        public RollingLogger(String dir_, String fileName_, int maxFileCount) {
            this();
            // The directory and file count are set first because setFileName() immediately deletes
            // old files using them.
            setDirName(dir_);
            setMaxFileCount(maxFileCount);
            if(fileName_ != null) setFileName(fileName_);
        }
        
        public void setMaxFileCount(int maxFileCount_) {
            _maxFileCount = maxFileCount_;
        }

	/**
	 * Set the base filename.  The value specified becomes the base filename to which
	 * the version string/suffix is appended.
	 * A file is created for the specified file based on the current rollover settings and times.
	 */
	public void setFileName(String fileName_) {
		_sOrigFileName = fileName_;
		if (_sOrigFileName != null) {
			// The open file is the base name plus "_yyyyMMddHHmm" from the last reset.
			super.setFileName(_sOrigFileName + getVersionString());
		} else {
			super.setFileName(null);
		}
                deleteOldLogFiles();
	}

	/**
	 * Set the default rollover (in days)
	 * The version of the logfile is rolled over this many days from the last rollover.
	 * Enter a value of DONT_ROLL to not roll on days.
	 * Note that toggling this setting will only change the way in which the current as well
	 * as future filenames are created. That is, the current file will remain open and retain
	 * its name until the rollover time is met.
	 */
	public void setRolloverDays(long numberOfDays_) {
		_rollDays = numberOfDays_;
	}

	public void setRolloverSize(long fileSize_) {
		_rollSize = fileSize_;
	}

	/*
	 * Determine if we've hit rollover conditions.
	 */
	private boolean isRolloverTime() {
		boolean bRetVal = false; // false by default!
		if (_sOrigFileName != null) {
			// Any non-negative value enables a check; 0 days or 0 bytes is always met, so every
			// write rolls.
			if (_rollDays > DONT_ROLL) {
				bRetVal = isPastInitialTime(_rollDays);
			}
			if (_rollSize > DONT_ROLL) {
				bRetVal = bRetVal || (_file.length() >= _rollSize);
			}
		}
		return bRetVal;
	}

	/**
	 * Determine if 'numberOfDays' have passed since the initial time
	 */
	private boolean isPastInitialTime(long days) {
		// Compares midnight today with midnight of the last reset, so days are counted by calendar
		// date. A file started at 23:50 with rolloverDays 1 rolls on the first write after
		// midnight.
		Calendar calendar = new GregorianCalendar();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		long timeBetween = calendar.getTime().getTime() - _startDate;
		return (timeBetween / (1000 * 3600 * 24) >= days);
	}

	/**
	 * Rollover the current file, generating a new default filename.
	 * We print a final message to the current file and start printing to the
	 * new file:
	 * +++ Log Rolled to version <new version> at <time> +++
	 */
	public void rollFile() {
		// get new logger file name details
		String sOldVersion = getVersionString();
		resetDate();
		// Within the same minute the new name would equal the current one, so keep the open file.
		if (sOldVersion.equals(getVersionString())) {
			return;
		}
		SimpleDateFormat _df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S z");
		// do final print to current file
		_ostr.println(
			"+++++++++++++ Log Rolled to version "
					+ getVersionString()
					+ " at "
					+ _df.format(new Date())
				+ " +++++++++++++++");
		// set the logger filename
		setFileName(_sOrigFileName);

                // clean up old log files
                deleteOldLogFiles();
	}
        
        private void deleteOldLogFiles() {
            if(_maxFileCount != -1) {
                LoggerUtil.deleteOldLogFiles(_maxFileCount, _sOrigFileName, getDirName());
            }
        }

	/**
	 * Log a String to the file stream.
	 * We intercept this here to determine if it is time to rollover the file
	 */
	public void log(String sFormattedText_) {
		// Rollover is only checked when writing to a file, never to the default stream.
		if (!usingDefaultStream()) {
			if (isRolloverTime()) {
				// generate new date for this file;
				// print a message to end the old logfile and start the new one
				// switch to the new logfile
				rollFile();
			}
		}
		super.log(sFormattedText_);
	}

	/**
	 *  Calculate the initial date for this file;
	 */
	private void resetDate() {
		// Calculate the version string
		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based: MONTH 8 gives "09" and MONTH 9 gives "10".
		String sMonth = month < 9 ? "0" + (month+1) : "" + (month + 1);
		int date = cal.get(Calendar.DATE);
		String sDate = date < 10 ? "0" + date : "" + date;
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		String sHour = hour < 10 ? "0" + hour : "" + hour;
		int minute = cal.get(Calendar.MINUTE);
		String sMinute = minute < 10 ? "0" + minute : "" + minute;
		_sLogVersion = "_" + cal.get(Calendar.YEAR) + sMonth+ sDate + sHour + sMinute;

		//get the date of the beginning of the day;
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		_startDate = cal.getTime().getTime();
	}

	/*
	 * Get the version string.
	 * The version string is calculated from the date of the last reset:
	 * _yyyyMMddHHmm
	 */
	private String getVersionString() {
		return _sLogVersion;
	}
}
