package com.talrero.configuration.proxy;

import java.util.EventObject;

/**
 * This event is sent to any ChangeListener registered with the ConfigurationProxy,
 * anytime the underlying configuration file is changed.  If the listener asks for
 * a reload, the ConfigurationProxy will replace its values with the latest updated values.
 *
 */
public class ChangeEvent  extends EventObject {

    /**
     * The proxy's intercept listener passes itself as the source.
     */
    public ChangeEvent(Object source) {
        super(source);
    }
}
