package com.talrero.objectuniverse.util;

/**
 * Abstract class to create a Factory for Resource Pool.  A generic pooling
 * class that will maintain scarce server resources.<BR>
 * <BR>
 * For example, Database Connections are valuable and expensive resources
 * that need to be shared amongst clients.  In order to efficiently manage
 * these resources, a ResourcePool can be used to create a shared set
 * of resources.<BR>
 * <BR>
 * In the example above, a the ResourceFactory can be used to share database
 * connections.  Please see below:<BR>
 * <BR>
 * <PRE>
 * <BR>public class ConnectionFactory extends ResourceFactory {<BR>
 * <BR>    private String _sDriverName;<BR>
 * <BR>    private String _sDbUrl;<BR>
 * <BR>    private String _sUser;<BR>
 * <BR>    private String _sPassword;<BR>
 * <BR>    public ConnectionFactory(String sDriverName_, String sDbUrl_,<BR>
 * <BR>                             String sUser_, String sPassword_)<BR>
 * <BR>        throws SQLException, ClassNotFoundException<BR>
 * <BR>    {<BR>
 * <BR>        Class.forName(sDriverName_);<BR>
 * <BR>        // store info as vars<BR>
 * <BR>        _sDriverName = sDriverName_;<BR>
 * <BR>        _sDbUrl = sDbUrl_;<BR>
 * <BR>        _sUser = sUser_;<BR>
 * <BR>        _sPassword = sPassword_;<BR>
 * <BR>    }<BR>
 * <BR>    public synchronized Object create() throws Exception {<BR>
 * <BR>        Connection conn = DriverManager.getConnection(_sDbUrl, _sUser,<BR>
 * <BR>                                                      _sPassword);<BR>
 * <BR>        return conn;<BR>
 * <BR>    }<BR>
 * <BR>    public void dispose(Object conn_) throws Exception {<BR>
 * <BR>        Connection conn = (Connection) conn_;<BR>
 * <BR>        conn.close();<BR>
 * <BR>    }<BR>
 * <BR>}<BR>
 * <BR>
 * </PRE>
 *
 * @see com.talrero.objectuniverse.util.ResourcePool
 */
public abstract class ResourceFactory {

    /**
     * Assignable only from this package through setResourcePool, and null until then.
     */
    private ResourcePool _pool;

    /**
     *  Use this method to create and return an object for use by application 
     * classes.  This method can be synchronized.
     * 
     * @exception Exception
     * If creation was unsuccessful due to resource limits or impacting the
     * server.  This may also denote that no more resources should be 
     * created in the future.
     */
    public abstract Object create() throws Exception;

    /**
     *  Use this method to clean up a previously allocated object.
     * @param resource_ the object that needs to be disposed or cleaned up
     * 
     *
     * @exception Exception
     * If cleanup was unsuccessful due to resource limits or impacting the
     * server.  Cleanup failure should not impact the creation of future
     * objects or corrupt the server
     */
    public abstract void dispose(Object resource_) throws Exception;

    /**
    * @return ResourcePool
    */
    protected ResourcePool getResourcePool() {
        // Returns null if no pool has been attached yet.
        return _pool;
    }

    /**
     * The pool to use
     *
     * @param pool_ used in ResourcePool
     */
    void setResourcePool(ResourcePool pool_) {
        // Package-private, so only classes in this package can attach the pool.
        _pool = pool_;
    }
}
