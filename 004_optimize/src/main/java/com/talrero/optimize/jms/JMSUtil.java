/*
 * Keeps one JMSUtil per naming context and, in each instance, one lazily created JMS connection
 * shared by all callers. getConnection looks up the connection factory under the configured name,
 * then creates and starts the connection. resetConnection and checkAndResetConnection test the
 * connection by opening a session and drop it when that fails, so the next getConnection builds a
 * new one. Every access to the connection holds the _mutex lock, and destroy closes the connection
 * and then the context.
 */
package com.talrero.optimize.jms;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;
import com.talrero.optimize.util.RuntimeExceptionAdapter;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NamingException;

public class JMSUtil {

    /**
     * Keyed by the Context object itself. Because instance is synchronized, two callers with the
     * same context cannot both create an instance.
     */
    private static final Map<Context,JMSUtil> instanceMap = new ConcurrentHashMap<Context,JMSUtil>();

    protected final Context _context;

    protected volatile Connection _connection;

    private final Object _mutex = new Object();

    private final Properties _props;
    
    public JMSUtil(Context context, Properties props) {
        this._context = context;
        this._props = props;
    }

    /**
     * For a context already in the map, the props of a later call are ignored and the first
     * instance is returned.
     */
    public static synchronized JMSUtil instance(Context context, Properties props) {

        JMSUtil instance = instanceMap.get(context);

        if(instance == null) {
            try {
                instance = createInstance(context, props);
                instanceMap.put(context, instance);
            } catch (Exception e) {
                throw new RuntimeExceptionAdapter("Could not create JMSUtil object", e);
            }
        }
        return instance;
    }

    private static JMSUtil createInstance(Context context, Properties props) throws NamingException {
	try {
	    // This always builds a plain JMSUtil, never a subclass.
	    JMSUtil result = new JMSUtil(context, props);
	    return result;
	} catch(Exception ex) {
	    throw new RuntimeException(ex);
	}
    }

    public void destroy() throws JMSException, NamingException {
	synchronized(_mutex) {
	    if (_connection != null) {
	        _connection.close();
	    }
	    _context.close();
	}
    }

    public Destination lookupDestination(String name) throws JMSException, NamingException {
        return (Destination) _context.lookup(name);
    }

    /**
     * Holding _mutex while creating the connection means concurrent first callers share one
     * connection instead of each opening their own.
     */
    public Connection getConnection() throws JMSException {
        synchronized( _mutex ) {
            if ( _connection == null ) {
                try {
                    String name = getConnectionFactoryName();
                    ConnectionFactory factory = (ConnectionFactory) _context.lookup(name);
                    // The connection is kept in the field before start, so the JMSException branch
                    // can close one that was created but failed to start.
                    _connection = factory.createConnection();
                    _connection.start();
                } catch (NamingException ex) {
                    resetConnection();
                    // The naming error is rethrown unchecked, so callers of getConnection only
                    // declare JMSException.
                    throw new RuntimeException(ex);
                } catch (JMSException ex) {
                    if (_connection != null) {
                        // A connection that failed to start is closed and cleared, whatever the
                        // session probe of resetConnection would say.
                        try {
                            _connection.close();
                        } catch (Throwable t) {
                            LoggingUtil.log(JMSUtil.class, Level.WARN, "jmsUtilCloseOnResetWarning", t);
                        } finally {
                            _connection = null;
                        }
                    }
                    throw ex;
                }
            }
            return _connection;
        }
    }

    public void resetConnection() {
        synchronized( _mutex ) {
            if( _connection != null ) {
                // validConnection stays false only when createSession or close throws a
                // JMSException; any other throwable propagates to the caller.
                boolean validConnection = false;
                try {
                    // Creating a session checks whether the connection is still usable.
                    _connection.createSession(false, Session.AUTO_ACKNOWLEDGE).close();
                    validConnection = true; 
                }catch (JMSException e) {                    
                }
                if(!validConnection){
                    try {
                            _connection.close();
                        } catch (Throwable t) {
                            LoggingUtil.log(JMSUtil.class, Level.WARN, "jmsUtilCloseOnResetWarning", t);
                        } finally {
                            // The field is cleared even when close fails, so the next
                            // getConnection creates a fresh connection.
                            _connection = null;
                        }
                }
            }
        }
    }
    
    // Lets callers verify the connection before getConnection(); resets it when no session can be created.
    public void checkAndResetConnection()
    {
    	Session session = null;
    	synchronized( _mutex)
        {
	    	if(_connection != null)
	    	{
	    		try
	    		{
	    			session = _connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
	    		}
	    		catch (Throwable e)
	    		{
	    			// Any failure, not only a JMSException, leads here. resetConnection then tests
	    			// the connection again under the same lock, which works because Java monitors
	    			// are reentrant.
	    			resetConnection();
	    			return;
	    		}
	    		try
	    		{
	    			session.close();
	    		}
	    		catch(Throwable e)
	    		{
	    			// A session that opened but failed to close is only logged, and the connection
	    			// is kept.
	    			LoggingUtil.log(getClass(), Level.WARN, "jmsSessionCleanupWarning", e);
	    		}
	    	}
        }
    }    
    
    protected String getConnectionFactoryName() throws NamingException {
        // Properties.getProperty returns null when the key is missing. BrokerJMSUtil binds its
        // factory under this same name.
        return _props.getProperty("connection_factory.name");
    }

    protected void bindDestination(String name, Destination destination) throws NamingException {
	// BrokerJMSUtil calls this to store destinations it created after a failed lookup.
	_context.bind(name,destination);
    }

}
