/*
 * Logs JVM heap health once a minute through an Alarm that calls back alarmCall. start creates and
 * starts the alarm only when none exists, and stop stops it and clears the field, so alarmCall
 * does nothing after stop. Each call takes used memory as total minus free and compares it with
 * max memory: below 0.85 logs INFO, below 0.95 logs WARN, and otherwise logs ERROR while counting
 * consecutive over-limit readings in a static counter shared by every instance.
 */
package com.talrero.optimize.util;

import com.talrero.objectuniverse.util.Alarm;
import com.talrero.objectuniverse.util.Alarmable;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

public class PrintAlarm implements Alarmable {

	private static final int ONE_MINUTE = 1000 * 60;
	private static final double MEM_WARN_THRESHOLD = 0.85;
	private static final double MEM_USAGE_THRESHOLD = 0.95;
	private static final int CONSEC_NUM_OVER_MEM_THRESHOLD = 5;
	private static int numOverMem = 0;
	private Alarm alarm = null;
	
	public void start() {
		if(alarm == null) {
			alarm = new Alarm(ONE_MINUTE,this);
			alarm.start("PrintAlarm JVM Health Logger");
		}
	}
	
	public void stop() {
		if(alarm != null) {
			alarm.stop();
			alarm = null;
		}
	}
	
	public void alarmCall(Object arg) {
		if(alarm != null) {
			Runtime rt = Runtime.getRuntime();
			long tm = rt.totalMemory();
			long mm = rt.maxMemory();
			long fm = rt.freeMemory();
			long cm = tm - fm;
			// Fraction of the maximum heap in use, for example 400 MB used of 1024 MB max gives
			// about 0.39.
			double pmu = ((double) ((cm) / ((double) mm)));
			if (pmu < MEM_WARN_THRESHOLD)
			{
				// Values are converted to KB, and the percentage is rounded by adding 0.005 before
				// truncating, for example 0.876 becomes 88.
				Object[] logParms = {fm/1024,tm/1024,cm/1024,mm/1024,(int) ((pmu + .005)  * 100),Thread.activeCount()};
		        // A reading under the warning level breaks any over-limit streak.
		        numOverMem = 0;
		        LoggingUtil.log(getClass(), Level.INFO, "printAlarm",logParms);
			}
			else if (pmu < MEM_USAGE_THRESHOLD)
			{
				if (pmu < MEM_WARN_THRESHOLD)
			        alarmCall(arg);
				else
				{
			        Object[] logParms = {cm/1024,mm/1024,(int) ((pmu + .005)  * 100),(int)(100*MEM_USAGE_THRESHOLD)};
			        LoggingUtil.log(getClass(), Level.WARN, "printAlarmLowMemWarn", logParms);
		        }
				numOverMem = 0;
			}
			else
			{
				// The counter grows only while readings stay at or above 0.95, and any lower
				// reading resets it to zero.
				numOverMem++;
				// force a garbage collection on the third consecutive reading over the usage threshold
				if (numOverMem == 3)
				{
					Object[] logParms = {(int) ((pmu + .005)  * 100)};
					LoggingUtil.log(getClass(), Level.WARN, "forceGC",logParms);
			        rt.gc();
				}
		        // The last two values are the streak length and its distance from 5, for example 2
		        // and 3 on the second reading.
		        LoggingUtil.log(getClass(),Level.ERROR,"printAlarmOutOfMemoryERROR",cm/1024,mm/1024,(int) ((pmu + .005)  * 100),(int)(100*MEM_USAGE_THRESHOLD),numOverMem,CONSEC_NUM_OVER_MEM_THRESHOLD-numOverMem);
			}
		}
	}
	
}
