/*
 * Called on an Alarm's timer thread with that Alarm's data, or null if none was given.
 */
package com.talrero.objectuniverse.util;

public interface Alarmable {
   public void         alarmCall ( Object data_);
}
