package com.talrero.optimize.logging.impl;

import com.talrero.optimize.logging.ILogger;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.nio.file.Paths;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * Implementation to log to the logging system through Log4J.
 */
public class LoggerLog4JImpl implements ILogger
{
    /**
     * No argument constructor
     * 
     */
    public LoggerLog4JImpl()
    {
    }

    /**
     * Initializes the loggers by pointing Log4J at the log directory and the
     * configuration file below the home directory.
     * 
     */
    @Override
    public void init(final String inConfigFilename, final String inIpPort)
    {
        // With a null file name nothing is set and the method returns; inIpPort is never read
        // here.
        if (inConfigFilename != null)
        {
        	/*
            	Get the root dir for resources from optimize.home.path,
            	falling back to opt.dev.home.
            */
            String baseDir = System.getProperty("optimize.home.path");
            // optimize.home.path wins when both properties are set; opt.dev.home is consulted only
            // when it is absent.
            if (baseDir == null) {
            	baseDir = System.getProperty("opt.dev.home");
            	if (baseDir == null) {
            		// Logging cannot be pointed anywhere without a base directory, so this fails
            		// fast rather than writing logs relative to the working directory.
            		throw new RuntimeException("[optimize.home.path] not set.  Needed for initializing logging");
            	}
            }

            // Normalises Windows separators so logRoot reads the same on every platform, e.g.
            // "C:\opt\" becomes "C:/opt/".
            baseDir = baseDir.replace('\\', '/');

            // Drops one trailing slash so "C:/opt/" + "/logs" gives "C:/opt/logs" rather than
            // "C:/opt//logs"; a second trailing slash would remain.
            if (baseDir.endsWith("/")) {
            	baseDir = baseDir.substring(0, baseDir.length()-1);
            }
            
            // Exposed to the logging configuration as the logRoot system property
            String logDir = baseDir + "/logs";
            // Paths.get joins with the platform separator, so on Windows this path uses
            // backslashes even though logDir uses forward slashes.
            String loggingConfigFile = Paths.get(baseDir, "conf", "logging", inConfigFilename).toString();
            // Set these variables for log4j2 so that logging directories
            // are absolute and not relative to the path this is run from.
            System.setProperty("logRoot", logDir);
            // Log4J reads these properties when it creates its logger context, so init has to run
            // before the first logger is obtained.
            System.setProperty("log4j.configurationFile", loggingConfigFile);
        }
    }

    // Nothing to stop for this implementation.
    @Override
    public void stop()
    {
    }

    /**
     * Log a message looked up by key in the resource bundle.
     * 
     * @param inKey
     *            the key to the log entry to print
     * @param inParams
     *            the parameters to insert into the log entry
     * @param inThrowable
     *            the exception to log (NULL if none)
     * @param inLevel
     *            level to log at
     */
    @Override
    public void log(final Class<?> inClass, final Level inLevel, final String inKey,
            final Object[] inParams, final Throwable inThrowable)
    {
        // get the message from the resource bundle associated with the key
        String rawValue = this.getValue(inKey);
        // replace the parameter placeholders in the message
        String value = this.replace(rawValue, inParams);

        // The key is resolved and its placeholders filled before the level is checked, so this
        // work is done even for disabled levels.
        log4JAll(inClass, inLevel, value, inThrowable);
    }

    /**
     * Log a simple string
     * 
     * @param inClass
     *            the calling class
     * @param inLevel
     *            level to log at
     * @param inMsg
     *            the message
     * @param inThrowable
     *            the exception to log (NULL if none)
     */
    @Override
    public void logString(final Class<?> inClass, final Level inLevel, final String inMsg,
            final Throwable inThrowable)
    {
        // Unlike log, the message is passed through as is, with no bundle lookup and no
        // placeholder substitution.
        log4JAll(inClass, inLevel, inMsg, inThrowable);
    }

    @Override
    public boolean isInfoEnabled(final Class<?> inClass)
    {
        // The logger name is rebuilt on each call from the current component id.
        Logger logger = this.getLogger(inClass);
        return logger.isInfoEnabled();
    }

    @Override
    public boolean isDebugEnabled(final Class<?> inClass)
    {
    	Logger logger = this.getLogger(inClass);
        return logger.isDebugEnabled();
    }

    @Override
    public boolean isTraceEnabled(final Class<?> inClass)
    {
    	Logger logger = this.getLogger(inClass);
    	return logger.isTraceEnabled();
    }

    @Override
    public boolean isEnabledFor(final Class<?> inClass, final Level level) {
    	Logger logger = this.getLogger(inClass);
    	// A null level throws a NullPointerException from the switch in getLog4JLevel.
    	return logger.isEnabled(this.getLog4JLevel(level));
    }
    
    @Override
    public void setLevel(final Class<?> inClass, final Level level) {
    	// The level is set on the name that includes the component id, so it affects only this
    	// class under the current component id.
    	Configurator.setLevel(this.getLogger(inClass).getName(), this.getLog4JLevel(level));
    }
    
    /**
     * Get the logger named after the component id and the calling class.
     * 
     * @param inClass
     *            the calling class
     */
    private Logger getLogger(final Class<?> inClass) {
        // Produces names such as "compA [com.example.Foo]"; log4JAll builds the same string, and
        // the two must stay identical or setLevel and the isXxxEnabled checks would not match the
        // logger actually written to.
        StringBuffer buf = new StringBuffer();
        buf.append(LoggingUtil.getComponentId()).append(" [")
           .append(inClass.getName()).append(']');
        return LogManager.getLogger(buf.toString());

    }
    
    /**
     * Log the message out for all types of log4j loggers
     * 
     * @param inClass
     *            the calling class
     * @param inLevel
     *            level to log at
     * @param inValue
     *            the message
     * @param inThrowable
     *            the exception to log (NULL if none)
     */
    private void log4JAll(final Class<?> inClass, final Level inLevel, final String inValue,
            final Throwable inThrowable)
    {
        StringBuffer buf = new StringBuffer();
        buf.append(LoggingUtil.getComponentId()).append(" [")
           .append(inClass.getName()).append("]");
        Logger logger = LogManager.getLogger(buf.toString());

        // The Throwable overload is used only when there is an exception to attach.
        if (inThrowable == null)
        {
            logger.log(getLog4JLevel(inLevel), inValue);
        }
        else
        {
            logger.log(this.getLog4JLevel(inLevel), inValue, inThrowable);
        }
    }

    /**
     * Retrieve the value out of the resource bundle given the key
     * 
     * @param inKey
     *            the key into the resource bundle
     * @return the value for the key into the resource bundle
     */
    private String getValue(final String inKey)
    {
        // A null key gives an empty message rather than a failure.
        if (inKey == null)
        {
            return "";
        }

        ResourceBundle bundle = null;
        String resourceBundleName = LoggingUtil.getResourceBundleName();

        // A null or empty bundle name, or one containing a space, is not looked up at all, and the
        // raw key becomes the message.
        if (resourceBundleName != null && resourceBundleName.length() != 0
                && !resourceBundleName.contains(" "))
        {
            try
            {
                // The name is fetched a second time here rather than reusing resourceBundleName.
                bundle = ResourceBundle.getBundle(LoggingUtil.getResourceBundleName(),
                		Locale.getDefault());
            }
            catch (RuntimeException e)
            {
            }
        }

        String retValue;
        if (bundle != null)
        {
            try
            {
                // A missing key throws MissingResourceException and a non-String value throws
                // ClassCastException; both fall back to the key itself.
                retValue = (String) bundle.getObject(inKey);
            }
            catch (Throwable t)
            {
                retValue = inKey;
            }
        }
        else
        {
            retValue = inKey;
        }

        return retValue;
    }

    /**
     * Insert parameters into placeholders within the value
     * 
     * @param inValue
     *            the value that may be parameterized
     * @param inReplaceValues
     *            the parameter values
     * @return the value that was passed in with the substitution of the
     *         parameter values into the placeholder indexes. If no substitution
     *         occurs, the original string is returned
     */
    private String replace(final String inValue, final Object[] inReplaceValues)
    {
        String value = inValue;
        if (inReplaceValues != null)
        {
            // Each index i replaces every "{i}" in the text, e.g. "File {0} failed due to {1}"
            // with ["a.txt", "timeout"] gives "File a.txt failed due to timeout". A null parameter
            // leaves its placeholder untouched. No MessageFormat quoting or formatting applies.
            for (int i = 0; i < inReplaceValues.length; i++)
            {
                if (inReplaceValues[i] != null)
                {
                    StringBuffer replaceToken = new StringBuffer();
                    replaceToken.append('{').append(i).append('}');

                    // A later index still scans text inserted by earlier ones, so parameter 0
                    // containing "{1}" is filled in by parameter 1.
                    int x = value.indexOf(replaceToken.toString());
                    while (x > -1)
                    {
                        value = value.substring(0, x) + inReplaceValues[i].toString()
                                + value.substring(x + replaceToken.length());
                        // search after the inserted text so a parameter containing the token is not expanded again
                        x = value.indexOf(replaceToken.toString(), x + inReplaceValues[i].toString().length());
                    }
                }
            }
        }

        return value;
    }

    private org.apache.logging.log4j.Level getLog4JLevel(final Level inLevel)
    {
        // Switching on a null enum throws NullPointerException. The default branch maps any other
        // Level constant to DEBUG.
        switch (inLevel)
        {
            case TRACE:
            	return org.apache.logging.log4j.Level.TRACE;
            case DEBUG:
            	return org.apache.logging.log4j.Level.DEBUG;
            case INFO:
            	return org.apache.logging.log4j.Level.INFO;
            case WARN:
            	return org.apache.logging.log4j.Level.WARN;
            case ERROR:
            	return org.apache.logging.log4j.Level.ERROR;
            case FATAL:
            	return org.apache.logging.log4j.Level.FATAL;
            default:
            	return org.apache.logging.log4j.Level.DEBUG;
        }
    }
}
