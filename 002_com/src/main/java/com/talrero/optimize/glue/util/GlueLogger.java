package com.talrero.optimize.glue.util;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import electric.util.log.Log;
import electric.util.log.Logger;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The GlueLogger registers with Glue and is used to capture any logging events
 * glue has (warnings, info etc.) This captures the Glue logging events and
 * forwards them to the Optimize logging service.
 * 
 */
@SuppressWarnings("unchecked")
public class GlueLogger extends Logger {

    /**
     * Constructor
     */
    public GlueLogger() {
        // Starts logging, in this logger, every category Glue has explicitly switched on, so those
        // events reach Optimize logging.
        Hashtable categories = Log.getExplicitLogging();
        Enumeration keys = categories.keys();
        while (keys.hasMoreElements()) {
            String category = (String) keys.nextElement();
            if ((Boolean) categories.get(category)) {
                startLogging(category);
            }
        }

        // The constructor registers this instance under "Optimize Logger". registerGlueLogger also
        // adds the new instance under "default".
        Log.addLogger("Optimize Logger", this);

        LoggingUtil.logString(this.getClass(), Level.INFO,
                "Glue logger registered with Optimize Debug Class");
    }

    /**
     * Registers the glue logger with Glue. Until this line is called glue
     * logging events will not be intercepted.
     */
    public static void registerGlueLogger() {
        Log.addLogger("default", new GlueLogger());
    }

    /**
     * Called by Glue, this will capture any Glue log event and forward that to
     * the Optimize Logging service.
     */
    public void event(String message, Object o, Date date) {
        String logMessage = message + ":" + o.toString();
        // Throwables go to the exception log with their text carried in logMessage. Everything
        // else is logged at INFO.
        if (o instanceof Throwable) {
            LoggingUtil.logException(this.getClass(), logMessage, null);
        } else {
            LoggingUtil.logString(this.getClass(), Level.INFO, logMessage);
        }
    }

}
