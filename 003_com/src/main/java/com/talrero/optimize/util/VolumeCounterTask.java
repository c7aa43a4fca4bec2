/*
 * Collects a count from any thread and, on each timer run, logs it through the label as a format
 * string, then resets it to zero.
 */
package com.talrero.optimize.util;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class VolumeCounterTask extends TimerTask {
	private String label;
	private AtomicInteger count = new AtomicInteger();
	
	public VolumeCounterTask(String label){
		this.label = label;
	}

	@Override
	public void run() {
		// getAndSet reads and clears in one atomic step, so increments made between a read and a
		// reset are not lost; nothing is logged for a zero count.
		int outputCount = count.getAndSet(0);

		if (outputCount > 0) {
			LoggingUtil.logString(this.getClass(), Level.INFO, String.format(label, String.valueOf(outputCount)));
		}
	}
	
	public void increment(){
		count.incrementAndGet();
	}
	
	public void add(int number){
		count.addAndGet(number);
	}
}
