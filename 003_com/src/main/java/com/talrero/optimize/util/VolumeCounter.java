/*
 * Schedules counter tasks on one shared timer to run every minute, starting at the next whole
 * minute; start must run before tasks are added, and stop cancels every task at once.
 */
package com.talrero.optimize.util;

import java.util.Date;
import java.util.Timer;

public class VolumeCounter {
	
	private static final int DEFAULT_INTERVAL = 60000;
	private Timer timer;
	
	public void start() {
		this.timer = new Timer("Volume Counter timer");
	}
	
	public void addVolumeCounterTask(VolumeCounterTask volumeCounterTask) {
		// Truncates to the current minute, e.g. 125000 ms gives 120000, so the first run is at
		// 180000.
		long topOfMinute = (System.currentTimeMillis() / 60000) * 60000;
		Date firstRun = new Date(topOfMinute + DEFAULT_INTERVAL);
		
		timer.scheduleAtFixedRate(volumeCounterTask, firstRun, DEFAULT_INTERVAL); 
	}
	
	public void stop() {
		this.timer.cancel();
	}
}
