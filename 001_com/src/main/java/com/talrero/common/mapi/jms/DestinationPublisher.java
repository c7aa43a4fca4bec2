/*
 * Publishes Serializable payloads as ObjectMessages to one named destination over a transacted
 * session on the connection that ConnectionUtil shares. send and sendBatch both go through
 * sendMessage and then commit, so nothing they send is delivered before that commit. sendMessage
 * locks on the destinationName string and rebuilds the session and producer when none exists. It
 * retries other failures up to 50 times, one second apart. When the broker rejects a batch as
 * larger than its buffer, it splits the list in half and sends the halves recursively.
 */
package com.talrero.common.mapi.jms;

import com.pcbsys.nirvana.client.nMaxBufferSizeExceededException;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.naming.NamingException;

/**
 * This class is responsible for actually publishing events to the JMS broker.
 */
final class DestinationPublisher {
    private static final String SESSION_NOT_CONNECTED = "The session is not currently connected to the server.";

    private final ConnectionUtil connUtil;

    private final String destinationName;

    private volatile Session session;
    private volatile MessageProducer messageProducer;
    private volatile boolean failedState = false;

    DestinationPublisher(ConnectionUtil connUtil, String destinationName) {
        this.connUtil = connUtil;
        this.destinationName = destinationName;
    }

    /**
     * If sendMessage throws, the commit is skipped; by then its last failed attempt has already
     * rolled the session back.
     */
    void send(Serializable serializable, Map<?, ?> properties) throws Exception {
        sendMessage(serializable, null, properties);
        session.commit();
    }

    /**
     * Each first half produced by splitting an oversized batch is committed once sent; this commit
     * covers the rest.
     */
    void sendBatch(List<?> objects, Map<?, ?> properties) throws Exception {
        // A null single object tells sendMessage to send the whole list as one ObjectMessage
        // payload, so the list itself must be Serializable.
        sendMessage(null, objects, properties);
        session.commit();
    }

    /**
     * Every key and value in properties must be a String, because each is cast before being set as
     * a string property. A null map adds no properties.
     */
    private ObjectMessage createMessage(Serializable serializable, Map<?, ?> properties) throws JMSException {
        ObjectMessage objectMessage = session.createObjectMessage(serializable);
        if (properties != null) {
            for (Object key : properties.keySet()) {
                objectMessage.setStringProperty(((String) key), (String) properties.get(key));
            }
        }
        return objectMessage;
    }

    private Destination establishProducer() throws JMSException, NamingException {
        // Any producer left from an earlier session is closed together with that session before a
        // new pair is created, so one publisher never holds two open sessions.
        if ((messageProducer == null) || failedState) {
            close();
            // Passing true makes the session transacted, so the acknowledge mode argument is
            // ignored and messages wait for commit or rollback.
            session = connUtil.getConnection().createSession(true, -1);
            Destination destination = connUtil.lookupDestination(destinationName);
            messageProducer = session.createProducer(destination);
            failedState = false;
        }

        return messageProducer.getDestination();
    }

    private void logFailedSend(Map properties, Exception e) {
        String entryTag = "jmsEventSendErrorParams";
        String noEntryTag = "jmsEventSendErrorNoParams";
        if (properties != null) {
            LoggingUtil.log(getClass(), Level.ERROR, entryTag, new String[]{destinationName, LoggingUtil.getLoggingProperties(properties)}, e);
        } else {
            LoggingUtil.log(getClass(), Level.ERROR, noEntryTag, new String[]{destinationName}, e);
        }
    }

    private void logSuccessfulSend(Serializable serializable, Map properties) {
        String entryTag = "jmsEventSendSuccessEntry";
        String noEntryTag = "jmsEventSendSuccessNoEntry";

        if (properties != null) {
            LoggingUtil.log(getClass(), Level.TRACE, entryTag, new Object[]{destinationName, serializable, LoggingUtil.getLoggingProperties(properties)});
        } else {
            LoggingUtil.log(getClass(), Level.TRACE, noEntryTag, new Object[]{destinationName, serializable});
        }
    }

    /**
     * Each field is nulled in a finally block, so even when closing throws, the next
     * establishProducer builds a new producer and session.
     */
    private void close() {
        if (messageProducer != null) {
            try {
                messageProducer.close();
                LoggingUtil.logString(getClass(), Level.INFO, "Stopped message producer for destination - " + destinationName);
            } catch (JMSException e) {
                LoggingUtil.log(getClass(), Level.ERROR, "jmsCloseMessageProducerError", e);
            } finally {
                messageProducer = null;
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

    private void sendMessage(Object object, List<?> objects, Map properties) throws Exception {
        // Locking on the destination name serializes sends per name. The lock is reentrant, so the
        // recursive calls for batch halves do not block themselves.
        synchronized (destinationName) {

            LoggingUtil.log(getClass(), Level.TRACE, "jmsEventSendNotification");

            // The message producer also gets reset with this function when errors occur during encoding or send.
            int attempts = 0;
            boolean done = false;
            while (!done) {
                try {
                    establishProducer();

                    ObjectMessage objectMessage = createMessage((Serializable) ((object == null) ? objects : object), properties);
                    messageProducer.send(objectMessage);
                    done = true;
                    if (LoggingUtil.isTraceEnabled(getClass())) {
                        logSuccessfulSend((Serializable) ((object == null) ? objects : object), properties);
                    }
                } catch (Exception e) {
                    Throwable cause = e.getCause();

                    // The broker's buffer-size limit arrives as the cause of the caught exception.
                    // This case is never retried, because the same payload would be rejected
                    // again.
                    if ((cause != null) && cause instanceof nMaxBufferSizeExceededException) {
                        if (object != null) {
                            LoggingUtil.logString(getClass(), Level.WARN, "The size of data fragment is " + getObjectSize((Serializable) object) + " bytes, which is greater than the buffer size of the UM server, hence it will be ignored. Please, increase the 'MaxBufferSize' property of UM.", e);
                        } else {
                            // A one-item list cannot be split further, so it is logged and dropped
                            // like a single oversized object.
                            if (objects.size() == 1) {
                                LoggingUtil.logString(getClass(), Level.WARN, "The size of data fragment is " + getObjectSize((Serializable) objects) + " bytes, which is greater than the buffer size of the UM server, hence it will be ignored. Please, increase the 'MaxBufferSize' property of UM.", e);
                            } else {
                                // For a list of 5, the first half is subList(0, 2), two items, and
                                // the second is subList(2, 5), three items. Each half that still
                                // exceeds the buffer splits again. The first half is committed
                                // before the second is sent, so a later failure cannot roll it
                                // back.
                                ArrayList<?> firstHalf = new ArrayList<>(objects.subList(0, objects.size() / 2));
                                ArrayList<?> secondHalf = new ArrayList<>(objects.subList((objects.size() / 2), objects.size()));
                                sendMessage(null, firstHalf, properties);
                                session.commit();
                                sendMessage(null, secondHalf, properties);
                            }
                        }
                        done = true;
                    } else {
                        if (e.getMessage() != null) {
                            // A lost session is closed so that the next attempt's
                            // establishProducer builds a fresh one instead of reusing it.
                            if (e.getMessage().contains(SESSION_NOT_CONNECTED)) {
                                close();
                            }
                        }

                        ++attempts;
                        // The counter belongs to this call, so each recursive half gets its own 50
                        // attempts. The 50th failure rolls back and rethrows the original
                        // exception, after up to 49 one-second sleeps.
                        if (attempts >= 50) {
                            // Problem: After 50 attempts, we fail and the producer
                            // will try again the next time when it has
                            // something to push out, which could be hours.
                            if (session != null) {
                                try {
                                    session.rollback();
                                } catch (JMSException ex) {
                                    // I don't think this situation is possible, but don't throw another exception.
                                    logFailedSend(properties, ex);
                                }
                            }

                            throw e;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            // An interrupt ends the retries at once, rethrowing the send failure
                            // with the interrupt flag restored.
                            Thread.currentThread().interrupt();

                            throw e;
                        }
                    }
                }
            }

        }
    }

    /**
     * Measures a payload by Java-serializing it into memory. The count only feeds the warning
     * text, and 0 is returned when serialization fails.
     */
    private int getObjectSize(Serializable object) {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            return baos.toByteArray().length;
        } catch (IOException e) {
            LoggingUtil.logException(getClass(), e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    LoggingUtil.logException(getClass(), e);
                }
            }
        }

        return 0;
    }

}
