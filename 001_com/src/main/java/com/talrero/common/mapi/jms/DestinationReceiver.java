/*
 * Runs a receive loop that takes ObjectMessages from one destination, filtered by an optional
 * selector, and hands each message to every registered IMessageCallback. The owner must pass the
 * running thread to setThread, because run loops only while that thread is current, not
 * interrupted and not asked to stop. The consumer uses a non-transacted, auto-acknowledge session
 * on the connection ConnectionUtil shares. A failure sets failedState, after which the loop waits
 * 30 seconds and createMessageConsumer builds a new session and consumer. When run ends, stopped
 * is set and the session is closed.
 */
package com.talrero.common.mapi.jms;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.service.external.comm.IMessageCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

class DestinationReceiver implements Runnable {
    private final String destinationName;

    private final String currentSelector;
    private final ConnectionUtil connUtil;

    private volatile MessageConsumer messageConsumer;
    private volatile Session session;
    private volatile boolean failedState = false;
    private volatile boolean stopped = false;
    /**
     * stopping is the request flag that stop sets, while stopped is set by run itself once the
     * loop has ended.
     */
    private volatile boolean stopping = false;
    /**
     * Iteration in run also locks this collection, so a callback added during delivery waits until
     * the current message has reached every callback.
     */
    private final Collection<IMessageCallback> messageCallbacks = Collections.synchronizedCollection(new ArrayList<IMessageCallback>());

    private volatile Thread thread;

    private static final String ROOT_CONFIGURATION_DIRECTORY;

    static {
        // When this OSGi property is set, run gives its thread this class's loader as its context
        // class loader.
        ROOT_CONFIGURATION_DIRECTORY = System.getProperty("osgi.configuration.area");
    }

    DestinationReceiver(ConnectionUtil connUtil, String destinationName, String messageSelector) {
        this.connUtil = connUtil;
        this.destinationName = destinationName;
        this.currentSelector = messageSelector;
    }

    String getDestinationName() {
        return destinationName;
    }

    String getCurrentSelector() {
        return currentSelector;
    }

    void setThread(Thread thread) {
        this.thread = thread;
    }

    /**
     * Errors do not propagate from here. createMessageConsumer catches them and leaves failedState
     * set, and run retries later.
     */
    void initialize() throws JMSException {
        createMessageConsumer();
    }

    private void close() {
        if (messageConsumer != null) {
            try {
                messageConsumer.close();
                LoggingUtil.logString(getClass(), Level.INFO, "Stopped message consumer for destination - " + destinationName);
            } catch (JMSException e) {
                LoggingUtil.log(getClass(), Level.ERROR, "jmsCloseMessageConsumerError", e);
            } finally {
                messageConsumer = null;
            }
        }

        if (session != null) {
            try {
                session.close();
            } catch (JMSException e) {
                LoggingUtil.log(getClass(), Level.ERROR, "jmsCloseSessionError", destinationName, e);
            } finally {
                session = null;
            }
        }
    }

    /**
     * The old consumer is closed only when it is marked failed, and a new one is built when none
     * exists or after a failure. On any exception, the partial session is closed and
     * ConnectionUtil is asked to reset the shared connection. An error is logged only for the
     * first failure in a row, and null is returned because close cleared messageConsumer.
     */
    private MessageConsumer createMessageConsumer() {
        try {
            if ((messageConsumer != null) && failedState) {
                close();
            }

            if ((messageConsumer == null) || failedState) {
                Destination destination = connUtil.lookupDestination(destinationName);

                session = connUtil.getConnection().createSession(false, Session.AUTO_ACKNOWLEDGE);

                messageConsumer = session.createConsumer(destination, currentSelector);

                if (failedState) {
                    LoggingUtil.logString(getClass(), Level.INFO, "Reconnected to jms");
                }
                failedState = false;
            }
        } catch (Exception e) {
            close();
            connUtil.resetConnection();
            if (!failedState) {
                LoggingUtil.log(getClass(), Level.ERROR, "jndiCreateMessageConsumerError", destinationName, e);
            }
            failedState = true;
        }

        return messageConsumer;
    }

    @Override
    public void run() {
        if (ROOT_CONFIGURATION_DIRECTORY != null) {
            Thread currentThread = Thread.currentThread();
            ClassLoader classLoader = getClass().getClassLoader();
            if (LoggingUtil.isDebugEnabled(getClass())) {
                LoggingUtil.logString(getClass(), Level.DEBUG, "Running in OSGi. Setting thread: " + currentThread.getName() + " classloader to bundle classloader: " + classLoader);
            }
            currentThread.setContextClassLoader(classLoader);
        }

        try {

            // Comparing thread with the current thread makes run exit at once if setThread was not
            // given this thread, or if setThread later points elsewhere.
            while (!stopping && (thread == Thread.currentThread()) && !thread.isInterrupted()) {
                try {
                    if (createMessageConsumer() != null) {
                        // Wait till the connection is available.
                        while (connUtil.getConnection() == null) {
                            if (stopped || stopping) {
                                return;
                            }
                            try {
                                synchronized (this) {
                                    wait(1000);
                                }
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                        }

                        try {
                            Message message = messageConsumer.receive(1000); // Will unblock every second in case consumer is Durable and got closed by UM.
                            if (message != null) {
                                // A message that is not an ObjectMessage fails this cast and lands
                                // in the general catch. That catch leaves the consumer open but
                                // sets failedState, so the next createMessageConsumer closes and
                                // rebuilds it.
                                ObjectMessage objectMessage = (ObjectMessage) message;

                                synchronized (messageCallbacks) {
                                    for (IMessageCallback messageCallback : messageCallbacks) {
                                        messageCallback.onMessage(destinationName, objectMessage);
                                    }
                                }
                            }
                        } catch (JMSException e) {
                            // A JMS failure closes the consumer and session here. Other failures
                            // leave them for createMessageConsumer to close.
                            close();
                            LoggingUtil.logString(getClass(), Level.ERROR, "runDestinationReceiverError", e);
                            failedState = true;
                        } catch (Exception e) {
                            LoggingUtil.logString(getClass(), Level.ERROR, "runDestinationReceiverError", e);
                            failedState = true;
                        }
                    } else {
                        failedState = true;
                    }

                    if (failedState) {
                        try {
                            // Thirty-second back-off before rebuilding. An interrupt cuts it short
                            // and, with the flag restored, ends the loop at its next condition
                            // check.
                            Thread.sleep(30000);
                        } catch (InterruptedException e) {
                            // Reset the interrupted flag and simply continue to the next loop. It could be that we are to
                            // be stopping the run() method.
                            Thread.currentThread().interrupt();
                        }
                    }
                } catch (Exception e) {
                    LoggingUtil.logString(getClass(), Level.ERROR, "createMessageConsumer", e);
                    failedState = true;
                }
            }
            // Notify any waiting threads.
            synchronized (this) {
                // Wakes any threads waiting on this receiver's monitor once the loop ends.
                notifyAll();
            }
        } finally {
            // Runs on every exit, including the early return while waiting for a connection.
            LoggingUtil.logString(getClass(), Level.INFO, "Stopped thread listener to - " + destinationName);
            stopped = true;
            close();
        }
    }

    /**
     * Only sets a flag, so the loop notices it within about one second of receive, or at the end
     * of a 30-second back-off.
     */
    private void stop() {
        stopping = true;
    }

    void addMessageCallback(IMessageCallback messageCallback) {
        synchronized (messageCallbacks) {
            messageCallbacks.add(messageCallback);
        }
    }

    void destroy(boolean quick) {
        stop();
    }

    boolean isStopped() {
        return stopped;
    }

    /**
     * Interrupting the running thread cuts the back-off sleep short, and the flag left set makes
     * the loop condition fail.
     */
    void interrupt() {
        if (thread != null) {
            thread.interrupt();
        }
    }
}
