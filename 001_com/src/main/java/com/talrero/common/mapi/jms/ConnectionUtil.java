/*
 * Builds a JNDI context from the given properties once, then lazily creates one shared JMS
 * connection from the factory named by the connection_factory.name property. getConnection, stop
 * and resetConnection all hold mutex, so only one thread at a time creates, closes or drops the
 * connection. The volatile field lets other threads see the latest connection. When getConnection
 * fails to create and start a connection, it calls resetConnection, which keeps a connection that
 * still starts and drops one that does not.
 */
package com.talrero.common.mapi.jms;

import com.talrero.optimize.jndiUtil.JMSJNDIUtil;
import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.util.Properties;
import java.util.ResourceBundle;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * This class is responsible for connecting to JMS using a context,
 * connection factory and destination name.
 */
public class ConnectionUtil {
    private final Object mutex = new Object();

    private final Properties _props;
    private final Context context;
    private volatile Connection connection;

    /**
     * Any failure while setting up JNDI is rethrown as a RuntimeException, so no instance exists
     * without a context. The context then stays fixed for the object's lifetime.
     */
    public ConnectionUtil(Properties props) {
        try {
            JMSJNDIUtil jmsJndiUtil = new JMSJNDIUtil(props);
            jmsJndiUtil.initializeForClient();

            context = jmsJndiUtil.getContext();
            _props = props;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * The connection is closed, so that its threads end, and then dropped. The next getConnection
     * creates a new one.
     */
    public void stop() {
        synchronized (mutex) {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (JMSException e) {
                LoggingUtil.logString(getClass(), Level.WARN, "Could not stop the connection.", e);
            } finally {
                connection = null;
            }
        }
    }

    private void providerException() {
        providerException("property java.naming.provider.url in JNDI properties must be set in the format of broker://host:port/broker_name/client_group");
    }

    private void providerException(String message) {
        throw new RuntimeException(message);
    }

    /**
     * Never returns normally. It throws with the bundle text for resourceKey, or with
     * defaultMessage when either the bundle or the key cannot be loaded, since both lookups catch
     * every Throwable.
     */
    private void providerException(String resourceKey, String defaultMessage) {
        String eMessage;
        ResourceBundle resources;
        try {
            resources = ResourceBundle.getBundle(LoggingUtil.getResourceBundleName());
        } catch (Throwable t) {
            throw new RuntimeException(defaultMessage); // No message from resource bundle.
        }
        try {
            eMessage = resources.getString(resourceKey);
        } catch (Throwable t) {
            throw new RuntimeException(defaultMessage); // No message from resource bundle.
        }
        throw new RuntimeException(eMessage);
    }

    public Connection getConnection() throws JMSException {
        synchronized (mutex) {
            String name = null;
            // A connection is built only when none is held, so repeated calls return the same
            // started connection until stop or resetConnection drops it.
            if (connection == null) {
                try {
                    name = getConnectionFactoryName();
                    ConnectionFactory factory = (ConnectionFactory) context.lookup(name);
                    connection = factory.createConnection();

                    // Starting is required before any consumer on this connection receives
                    // messages, and receivers use this same connection.
                    connection.start();
                } catch (NamingException ex) {
                    // Roll back.
                    resetConnection();
                    // The factory name is kept outside the try so the message can report which
                    // JNDI name failed. The NamingException is linked so callers can reach it.
                    JMSException foul = new JMSException("Could not lookup jms connection factory: '" + name + "'. Reason: " + ex);
                    foul.setLinkedException(ex);

                    throw foul;
                } catch (JMSException ex) {
                    // Roll back.
                    resetConnection();

                    throw ex;
                }
            }
            return connection;
        }
    }

    public Destination lookupDestination(String name) throws JMSException, NamingException {
        try {
            Destination dest = (Destination) context.lookup(name);
            return dest;
        } catch (Exception e) {
            throw new RuntimeException("JMS initialization error: cannot find destination " + name, e);
        }
    }

    /**
     * Drops the connection only when checkConnection reports it broken. A connection that still
     * starts is kept, so one failed send or receive does not tear down the connection that
     * publishers and receivers share.
     */
    public void resetConnection() {
        synchronized (mutex) {
            if (connection != null) {
                LoggingUtil.log(getClass(), Level.WARN, "Attempting to reset the connection.");

                boolean validConnection = checkConnection();

                LoggingUtil.log(getClass(), Level.DEBUG, "[OBE-7183] : validConnection = " + validConnection);

                // Close the connection only if it is really bad.
                if (!validConnection) {
                    try {
                        connection.close();
                    } catch (Throwable t) {
                        LoggingUtil.log(getClass(), Level.WARN, "Could not close the connection.", t);
                    } finally {
                        connection = null;
                    }
                }
            }
        }
    }

    /**
     * Probes the broker with a throwaway connection from a freshly looked-up factory, which is
     * started and closed at once. It is reached only through checkConnection when no connection is
     * held. A naming failure sleeps five seconds before returning false, which slows callers that
     * retry in a loop.
     */
    private boolean isConnectionValid() {
        try {
            String factoryName = _props.getProperty("connection_factory.name");
            ConnectionFactory tempFactory = (ConnectionFactory) context.lookup(factoryName);
            Connection conn = tempFactory.createConnection();

            LoggingUtil.log(getClass(), Level.DEBUG, "[OBE-7183] : conn = " + conn);

            conn.start();
            conn.close();
            return true;
        } catch (NamingException e) {
            LoggingUtil.log(getClass(), Level.DEBUG, "[OBE-7183] : NamingException = " + e.getMessage());

            // Could not contact the UM server.
            pause(5000);
            return false;
        } catch (Throwable e) {
            LoggingUtil.log(getClass(), Level.DEBUG, "[OBE-7183] : Throwable = " + e.getMessage());

            // Some other error occurred.
            LoggingUtil.logString(getClass(), Level.ERROR, "Connection validation failed", e);
            return false;
        }
    }

    private void pause(long sleepPeriodInMillis) {
        try {
            Thread.sleep(sleepPeriodInMillis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers can still see the interruption after the
            // shortened pause.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * With a connection held, calling start again serves as a liveness test, because starting an
     * already started connection has no effect. Any Throwable counts as broken.
     */
    boolean checkConnection() {
        if (connection == null) {
            // This means that we are probably retrying a failed send or are trying to subscribe for the 'first' time.
            return isConnectionValid();
        } else {
            try {
                connection.start();
                return true;
            } catch (Throwable t) {
                // Some other error occurred.
                LoggingUtil.logString(getClass(), Level.ERROR, "Connection check failed", t);
                return false;
            }
        }
    }

    public String getConnectionFactoryName() throws NamingException {

        String name = _props.getProperty("connection_factory.name");

        return name;
    }
}
