package com.talrero.optimize.management;

import com.talrero.common.mapi.IMapiData;
import com.talrero.optimize.core.IDataPublisher;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.util.IBufferedQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * <code>MapiClientMechanism</code> extends <code>com.talrero.optimize.management.AbstractAsynchRequestMechanism</code> and is used for sending various 
 * MAPI events (i.e. monitoring events) to the designated event messaging system.
 * 
 */
public class MapiClientMechanism extends AbstractAsynchRequestMechanism
{

    /**
     * <p>Construct a <code>MapiClientMechanism</code> instance.</p>
     *
     * @param dataPublisher A <code>DataPublisher</code> that knows how to send objects to the underlying event messaging system.
     * @param bufferedQueue A wrapped <code>BufferedQueue</code> instance to be used with the internal dispatcher mechanism.
     * @param threadName The name for the internal dispatcher thread.
     */
    public MapiClientMechanism(IDataPublisher dataPublisher, IBufferedQueue<Object> bufferedQueue, String threadName)
    {
        super(dataPublisher, bufferedQueue, threadName);
    }
    
    /**
     * <p>Add a <code>IMapiData</code> instance to be sent to the targeted queue or topic.</p>
     * 
     * @param mapiData The <code>IMapiData</code> instance to be queued and dispatched to its destination.
     */
    
    public void addEvent(IMapiData mapiData)
    {
        // The null check guards only the debug toString. A null event still reaches addObject,
        // which drops it.
        if ((null != mapiData) && LoggingUtil.isDebugEnabled(getClass()))
        {
            LoggingUtil.logString(getClass(), Level.DEBUG, "Queueing event object " + mapiData.toString());
        }
        
        addObject(mapiData);
    }
    
    
    @Override
    protected void addObject(Object data)
    {
        try
        {
            // While stopping, objects are dropped without any log. When the thread is merely not
            // running, a warning is logged and the object is still queued.
            if (!this.stopping)
            {
                if (!this.running)
                    LoggingUtil.logString(getClass(), Level.WARN,"Object may not be sent.  Thread is not running");
                
                if(data != null)
                {
                
                    // Synchronous mode bypasses the buffered queue and publishes a one-element
                    // list at once. With no publisher, the object is dropped.
                    if (this.isSynchrounousProcessingEnabled())
                    {
                       List<Object> syncEvent = new ArrayList<Object>(1);
                       syncEvent.add(data);
                       
                       if(this.dataPublisher != null)
                           this.dataPublisher.publishData(syncEvent);
                    }
                    else
                    {
                        super.addObject(data);
                    }
                }
            }
        }
        catch(Exception e)
        {
            // failures are rethrown in synchronous mode and logged otherwise
            if (this.isSynchrounousProcessingEnabled())
                throw new RuntimeException("Failed to send a MAPI Event to selected destination");
            else
                LoggingUtil.logString(getClass(), Level.WARN, "Failed to queue a MAPI Event", e);
        }
    }
    
    private boolean isSynchrounousProcessingEnabled()
    {
        // The mere presence of the system property enables synchronous mode, whatever its value,
        // even "false". It is read on every call, so it can change at runtime.
        String syncFlag = System.getProperty(MapiConstants.MAPI_SYNC_EVENT_FLAG);

        if(syncFlag != null)
            return true;
        else
            return false;
    }
    

}
