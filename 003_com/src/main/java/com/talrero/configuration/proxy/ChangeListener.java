package com.talrero.configuration.proxy;

import java.util.EventListener;

/**
 * handleException is called only when re-parsing changed data fails after handleChangeNotification
 * has returned true.
 */
public interface ChangeListener extends EventListener {
    /**
     * The method that is called by the ConfigurationProxy, anytime
     * the underlying configuration file is changed.  If this method
     * returns <code>true</code> then the ConfigurationProxy will reload
     * its values from the changed configuration data.  If this method
     * returns <code>false</code> then the ConfigurationProxy
     * will ignore the configuration change.
     *
     * @param ce The event object
     *
     * @return Returns <code>true</code> if the configuration should be reloaded.  <code>false</code>,
     *         if the configuration should be ignored.
     */
    public boolean handleChangeNotification(ChangeEvent ce);

    /**
     * Method that is called by the ConfigurationProxy when reloading the configuration fails.
     *
     * @param e The exception that occurred
     */
    public void handleException(Exception e);
}
