/*
 * Publishes and subscribes to JMS destinations over one connection held by a ConnectionUtil. Each
 * send goes through a DestinationPublisher cached per prefixed destination. A failed send is
 * pushed onto a resend queue, which a daemon thread running this object's run() drains in order.
 * Receives add callbacks to a DestinationReceiver keyed by prefixed destination and selector,
 * optionally grouped under a listener ID so destroyConsumer can stop receivers that no other
 * listener still uses. Receivers registered before start() get their threads when start() runs,
 * later ones at once; destroy stops the receivers, then the resend thread, then the connection.
 */
package com.talrero.common.mapi.jms;

import com.talrero.optimize.jms.JMSDestinationPrefixUtil;
import com.talrero.optimize.jms.JMSResendObject;
import com.talrero.optimize.jms.JMSResendQueue;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.service.external.comm.ICommunication;
import com.talrero.optimize.service.external.comm.IMessageCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.Connection;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.naming.Context;

public class MapiCommunicator implements ICommunication, Runnable, ExceptionListener {
    /**
     * Pause of 30 seconds taken by the resend thread after a failed resend, before it retries the
     * same head item.
     */
    static final int FAILED_SLEEP_TIME = (30 * 1000);

    /**
     * Set by start(); receiveSelected reads it to decide whether a new receiver gets its thread
     * now or waits for start().
     */
    private volatile boolean listenersRunning = false;
    /**
     * Marks a live resend thread, checked under this object's lock in addToResendQueue, and is
     * also the stop signal run() reads on each loop.
     */
    private volatile boolean resendThreadRunning = false;
    /**
     * Filled lazily by getDestinationPublisher; entries are only added in this class.
     */
    private final Map<ProducerKey, DestinationPublisher> destinationPublishers = new ConcurrentHashMap<ProducerKey, DestinationPublisher>();
    /**
     * One receiver per prefixed destination and selector pair; this map object is also the lock
     * for creating, removing and stopping receivers.
     */
    private final Map<DestinationKey, DestinationReceiver> destinationReceivers = new ConcurrentHashMap<DestinationKey, DestinationReceiver>();
    /**
     * Maps a listener ID to the destination keys it registered, so destroyConsumer can tell
     * whether a receiver is still wanted by another listener.
     */
    private final Map<String, Collection<DestinationKey>> listenerIDMap = new ConcurrentHashMap<String, Collection<DestinationKey>>();
    private volatile Thread resendThread = null;
    /**
     * Holds JMSResendObjects in send order; destroy pushes a null marker that run() drops.
     */
    private final JMSResendQueue resendQueue;

    private final ConnectionUtil connUtil;
    
    /**
     * Together with DESTROY_TIMEOUT, a non-quick wait allows about 10 x 1000 ms = 10 seconds per
     * receiver before it is interrupted.
     */
    private static final int DESTROY_TIMEOUT_TRIES = 10;
    private static final long DESTROY_TIMEOUT = 1000;

    /**
     * Creates a communicator to be able to Publish/Subscribe to JMS Destinations.
     * @param connProps the connection properties
     * @param resendQueueSize the size of the resend queue
     */
    public MapiCommunicator(Properties connProps, int resendQueueSize) {
        // The ConnectionUtil is shared with every publisher and receiver this class creates.
        this.connUtil = new ConnectionUtil(connProps);
        this.resendQueue = new JMSResendQueue(resendQueueSize);
    }

    public Context getContext() {
        return this.connUtil.getContext();
    }
    
    /**
     * Starts the JNDI connection and configures the listener
     */
    public void start() {
        LoggingUtil.logString(this.getClass(), Level.INFO, "Starting JMS Communicator");
        try {
            // Registering this object as exception listener routes later connection failures to
            // onException, which reconnects.
            Connection conn = this.connUtil.getConnection();
            conn.setExceptionListener( this );
        } catch (JMSException e) {
            // A failure to get the connection takes the same path as an asynchronous failure: stop
            // and try once more.
            onException( e );
        }        

        // Start up the existing listeners
        if (!this.listenersRunning) {
            synchronized (this.destinationReceivers) {
                
                for( DestinationReceiver receiver : this.destinationReceivers.values() ) {
                    startDestinationThread( receiver );
                }
            }
        }
        
        this.listenersRunning = true;

        LoggingUtil.logString(this.getClass(), Level.INFO, "JMS Startup Complete");
    }

    public void destroy() {
    	this.destroy(false);
    }
    
    public void destroy(boolean quick) {
    	System.err.println("MapiCommunication.destroy() called");
        // Every receiver is asked to stop while the lock is held; the waiting happens afterwards,
        // outside the lock.
        synchronized (this.destinationReceivers) {
            for (DestinationReceiver receiver : this.destinationReceivers.values()) {
                receiver.destroy(quick);
            }
        }

        waitForDestinationReceiversToStop(quick);
        
        
    	//signal the resend thread to stop. If there is a resend thread, push a null
        //object to trigger the resend thread to wakeup.
        this.resendThreadRunning = false;
        this.resendQueue.push(null);
        // Only the reference is cleared; the thread is neither joined nor interrupted here.
        if (this.resendThread != null) {
            this.resendThread = null;
        }

        // The connection is stopped last, after receivers have had their chance to finish.
        this.connUtil.stop();
    }

    private void waitForDestinationReceiversToStop(boolean quick) {
        List<DestinationReceiver> receivers;
        synchronized (this.destinationReceivers) {
            // A snapshot lets the wait loop run without the lock, so registrations and removals
            // are not blocked during the waits.
            receivers = new ArrayList<DestinationReceiver>(this.destinationReceivers.values());
        }
        for (DestinationReceiver receiver : receivers) {
            waitForDestinationReceiverToStop(quick, receiver);
        }
    }

    private boolean isUsedByAnyListener(DestinationKey destinationKey) {
        // Scans every listener's set, so the cost grows with the number of listener IDs.
        synchronized (listenerIDMap) {
            for (Collection<DestinationKey> destinations : listenerIDMap.values()) {
                if (destinations.contains(destinationKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void waitForDestinationReceiverToStop(boolean quick, DestinationReceiver receiver) {
        //wait for all the receiver threads to stop on their own or until a grace is reached
        int tries = 0;
        if (!quick) {
            // Example: a receiver that never stops gives ten 1000 ms sleeps, a warning after the
            // tenth, then the interrupt below. An interrupted sleep skips the increment, so it
            // does not use up a try. Quick mode skips the loop.
            while(! receiver.isStopped() && tries < DESTROY_TIMEOUT_TRIES) {

    			// The sleep holds no lock, so sends and receive registrations are not blocked
    			// while it lasts.
    				try {
						Thread.sleep(DESTROY_TIMEOUT);
						tries++;
						if (tries == DESTROY_TIMEOUT_TRIES)
							LoggingUtil.logString(this.getClass(), Level.WARN, "Forcing thread listener to stop for - " + receiver.getDestinationName());
					} catch (InterruptedException e) {
						// we are forcing this to return
					}
    		}
        }
        // The interrupt is sent even when the receiver has already stopped.
        receiver.interrupt();
    }

    public void destroyConsumer(String listenerID) {
        Collection<DestinationKey> destinationsCopy = null;
        synchronized (listenerIDMap) {
            // Removing the ID first means isUsedByAnyListener below no longer counts this
            // listener's own claim on a destination.
            Collection<DestinationKey> destinations = this.listenerIDMap.remove( listenerID );
            if (destinations != null) {
                // copy the collection in case a mapping is being added to concurrently
                destinationsCopy = new ArrayList<DestinationKey>(destinations);
            }
        }
        if (destinationsCopy != null) {
            List<DestinationReceiver> stoppedReceivers = new ArrayList<DestinationReceiver>();
            for(DestinationKey destinationKey : destinationsCopy ) {
                // Check and removal share the receiveSelected lock, so a destination cannot be
                // claimed by a new registration between the check and the removal.
                synchronized (this.destinationReceivers ) {
                    if (isUsedByAnyListener( destinationKey )) {
                        continue;
                    }
                    DestinationReceiver destinationReceiver = this.destinationReceivers.remove( destinationKey );
                    if (destinationReceiver != null) {
                        destinationReceiver.destroy(false);
                        stoppedReceivers.add( destinationReceiver );
                    }
                }
            }
            // All receivers were told to stop before any wait, so they wind down together; each
            // wait can still take about 10 seconds.
            for(DestinationReceiver destinationReceiver : stoppedReceivers ) {
                waitForDestinationReceiverToStop(false, destinationReceiver);
            }
        }
    }

    public void run() {
        this.resendThreadRunning = true;
        try {
            // The loop ends when the queue is empty or a stop is requested; the thread then exits,
            // and the next failed send starts a new one.
            while (this.resendThreadRunning && this.resendQueue.size() > 0) {
                JMSResendObject resendObj = (JMSResendObject) this.resendQueue.peek();
                boolean sent = resendObj != null && resend(resendObj);
                // A null marker is dropped. Any other item is removed only after a successful
                // send. A failed item stays at the head, which keeps send order and blocks later
                // items until it goes through.
                if (resendObj == null || sent) {
                    this.resendQueue.pop();
                }

                //Throttle this
                if (resendObj == null || sent) {
                    continue;
                }
                try {
                    // Waits 30 seconds and then retries the same head item, since it was not
                    // popped.
                    Thread.sleep(FAILED_SLEEP_TIME);
                } catch (InterruptedException e) {    
                }

            }
        } catch (Exception e) {
            // Any exception ends the thread; the item it was working on stays in the queue.
            LoggingUtil.logString(this.getClass(), Level.WARN, "send", e);
        }

        // Clearing the flag lets addToResendQueue start a fresh thread for later failures.
        this.resendThreadRunning = false;
    }    

    public int getOutstandingQueueSize() {
        return this.resendQueue.size();
    }

    public void receive(String destination, IMessageCallback messageCallback) {
        // With a null listener ID the destination is not recorded in listenerIDMap, so
        // destroyConsumer never removes this receiver.
        receiveSelected(destination, null, messageCallback, null);
    }

    /**
     * Every receive overload taking a consumer count throws UnsupportedOperationException.
     */
    public void receive(String destination, IMessageCallback messageCallback, int consumers) {
        // need to add a message callback and set the number of consumers
        throw new UnsupportedOperationException();
    }

    public void receive(String destination, String messageSelector, IMessageCallback messageCallback) {
        receiveSelected(destination, messageSelector, messageCallback, null);
    }

    public void receive(String destination, String messageSelector, IMessageCallback messageCallback, int consumers) {
        // need to add a message callback and set the number of consumers
        throw new UnsupportedOperationException();
    }

    public void receive(String destination, String messageSelector, IMessageCallback messageCallback, String listenerID) {
        receiveSelected(destination, messageSelector, messageCallback, listenerID);
    }

    public void receive(String destination, String messageSelector, IMessageCallback messageCallback, String listenerID, int consumers) {
        // need to add a message callback and set the number of consumers
        throw new UnsupportedOperationException();
    }

    private void receiveSelected(String destination, String messageSelector, IMessageCallback messageCallback, String listenerID) {

        if (destination == null) {
            throw new RuntimeException("You must specify a destination name.");
        }
            
        // Lookup, creation and listener registration all run under one lock, so callers asking for
        // the same key share one receiver.
        synchronized (destinationReceivers) {
	        // The same destination with different selectors gets separate keys and so separate
	        // receivers.
	        DestinationKey destinationKey = new DestinationKey(JMSDestinationPrefixUtil.prefixDestination(destination), messageSelector);
	        try {
	            DestinationReceiver destinationReceiver = this.destinationReceivers.get(destinationKey);
	            if (destinationReceiver == null) {
	                destinationReceiver = new DestinationReceiver(this.connUtil, JMSDestinationPrefixUtil.prefixDestination(destination), messageSelector);
	                // If initialize throws, the receiver is not stored and the catch below only
	                // logs; the callback is not added and the caller sees no exception.
	                destinationReceiver.initialize();
	                if (this.listenersRunning) {
	                    startDestinationThread( destinationReceiver );
	                }
	                this.destinationReceivers.put(destinationKey, destinationReceiver);	
                }
	            synchronized (listenerIDMap) {
	                if (listenerID != null) {
	                    Collection<DestinationKey> destinations = listenerIDMap.get(listenerID);
	                    if (destinations == null) {
	                        destinations = new HashSet<DestinationKey>();
	                        listenerIDMap.put(listenerID, destinations);
	                    }
	                    destinations.add(destinationKey);
	                }
	            }
	
	            // The callback is added to a new or existing receiver, so one receiver can serve
	            // callbacks from several callers.
	            destinationReceiver.addMessageCallback(messageCallback);
	
	        } catch (Exception e) {
	            // Handle any failures
	            LoggingUtil.logString(this.getClass(),Level.ERROR,  "Could not create destination receiver for destination - " + destination, e);
	        }
        }
    }

    private void startDestinationThread(DestinationReceiver receiver) {
        // The receiver is told its thread before it starts, since run() loops only on that thread.
        Thread thread = new Thread( receiver, "Destination " + receiver.getDestinationName() + " Receiver");
        // The receiver is given its thread before start so its run() sees it from the first loop.
        receiver.setThread( thread );
        thread.start();
        LoggingUtil.logString(this.getClass(), Level.INFO, "Started JMS listener for destination - " + receiver.getDestinationName() + ", selector - " + receiver.getCurrentSelector());
    }    
    
    public void send(String destination, Object object) {
        send(destination, object, null);
    }

    public void send(String destination, Object object, Map properties) {
        // A null object is only logged with the current stack trace; nothing is sent or queued.
        if (object != null) {
            // A failed immediate send goes to the resend queue and this method returns normally.
            if (!(doSendMessage(destination, object, null, properties))) {
                addToResendQueue(destination, object, null, properties);
            }
        } else {
            LoggingUtil.log(this.getClass(), Level.WARN, "Attempt to send null object.\n", new Object[]{Arrays.toString(Thread.currentThread().getStackTrace()).replaceAll(", ", "\n\t")});
        }
    }

    private boolean resend(JMSResendObject resendObj) {
        return doSendMessage(resendObj.getDestination(), resendObj.getObject(), resendObj.getObjects(), resendObj.getProperties());
    }

    private boolean doSendMessage(String destination, Object object, List<?> objects, Map properties) {
        boolean success = true;
        
        // The publisher lookup is outside the try, so an exception from it reaches the caller
        // instead of the resend queue.
        DestinationPublisher destinationPublisher = getDestinationPublisher(JMSDestinationPrefixUtil.prefixDestination(destination));
        try {
            // A null object selects batch mode; queued items keep this same shape, so a resend
            // takes the same branch.
            if (object == null) {
                destinationPublisher.sendBatch( objects, properties );
            } else {                
                // An object that is not Serializable fails the cast here; the exception is caught,
                // logged and reported as a failed send, so it is queued.
                destinationPublisher.send( (Serializable)object, properties );
            }
        } catch (Exception e) {
            logError(destination, object == null ? objects : object, properties, e);
            success = false;
        }
        return success;
    }
    
    /**
     * Synchronized on this object so two threads cannot create two publishers for one destination;
     * this lock is shared with setMaxResendQueueCapacity and the thread start in addToResendQueue.
     */
    private synchronized DestinationPublisher getDestinationPublisher(String destination) {
        ProducerKey producerKey = new ProducerKey(destination);
        DestinationPublisher destinationPublisher = this.destinationPublishers.get(producerKey);
        if (destinationPublisher == null) {
            destinationPublisher = new DestinationPublisher(this.connUtil, destination);
            this.destinationPublishers.put(producerKey, destinationPublisher);
        }
        return destinationPublisher;
    }

    public synchronized void setMaxResendQueueCapacity(int newCapacity) {
        this.resendQueue.setMaxCapacity(newCapacity);
    }

    /**
     * checks if the connection is valid and working
     * @returns false if the connection cannot be obtained or an exception is thrown while checking.
     */
    public boolean isConnectionValid() {
        try {
            return this.connUtil.checkConnection();
        } catch (Exception e) {
            LoggingUtil.logString(this.getClass(), Level.ERROR, "Cannot obtain JMS Connection", e);
            return false;
        }
    }
    
    private boolean isSynchrounousProcessingEnabled() {
        // Only the presence of the property matters; any value enables synchronous mode.
        String syncFlag = System.getProperty("sag.opt.mapi.sync.event.flag");
        if (syncFlag != null) 
            return true;
        else
            return false;
    }

    /**
     * Called when a connection exception occurs.  Attempt to re-establish the 
     * connection.
     */
    public void onException( JMSException exception ) {
        // all we can do at this point is stop the current connection
        // we need to retry creating the connection
        this.connUtil.stop();
        try {
            // A single reconnect attempt; it re-registers this listener so the next failure comes
            // back here.
            this.connUtil.getConnection().setExceptionListener( this );
        } catch( JMSException e ) {
            // just ignore we will try again
        }
    }

    public void sendBatch(String destination, List<?> objects, Map properties) {
        // A null or empty list is logged and dropped without any send.
        if (objects != null && !objects.isEmpty()) {
            if (!(doSendMessage(destination, null, objects, properties))) {
                addToResendQueue(destination, null, objects, properties);
            }
        } else {
            LoggingUtil.log(this.getClass(), Level.WARN, "Attempt to send null object.\n", new Object[]{Arrays.toString(Thread.currentThread().getStackTrace()).replaceAll(", ", "\n\t")});
        }    
    }

    private void addToResendQueue(String destination, Object object, List<?> objects, Map properties) {
        // In synchronous mode a failed send throws to the caller instead of being queued.
        if (isSynchrounousProcessingEnabled())
            throw new RuntimeException("Failed to send a MAPI Event to selected destination");
        
        // The item is pushed before the thread check, so a newly started thread finds it waiting.
        this.resendQueue.push(new JMSResendObject(destination, object, (List)objects, properties));
        // The check and start run under one lock so at most one new resend thread is started per
        // check.
        synchronized (this) {
            if (!this.resendThreadRunning) {
                this.resendThreadRunning = true;
                resendThread = new Thread(this, "JMS Communication Resend");
                // A daemon thread, so pending resends do not keep the JVM alive at shutdown.
                resendThread.setDaemon(true);
                resendThread.start();
            }
        }
    }

    private void logError(String destination, Object object, Map properties, Exception exception) {
        // Both branches log at TRACE with a message key, adding the formatted properties only when
        // present.
        if (properties != null) {
            LoggingUtil.log(this.getClass(), Level.TRACE, "jmsEventSendErrorQueueProp", new Object[] {destination, (object), LoggingUtil.getLoggingProperties(properties)}, exception);
        } else {
            LoggingUtil.log(this.getClass(), Level.TRACE, "jmsEventSendErrorQueueNoProp", new Object[] {destination, (object)}, exception);
        }
    }

}
