package com.talrero.optimize.event.common;

/**
 * ITaskableComponent: This interface is implemented by all processable
 * components. A component carries a callback ID and a name used to
 * identify its task.
 */
public interface ITaskableComponent {

    /**
     * Set callback id
     * @param callbackIdentifier The callback id.
     */
    void setCallbackIdentifier(ICallbackIdentifier callbackIdentifier);

    /**
     * Get callbackID for this transaction.
     * @return The callback id.
     */
    ICallbackIdentifier getCallbackIdentifier(); 

    /**
     * Returns a String name used to identify task metrics
     * @return String name
     */
    String getName();
}
