package com.talrero.objectuniverse.util;

import com.talrero.optimize.logging.Level;
import com.talrero.optimize.logging.LoggingUtil;

import java.util.EmptyStackException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

/**
 * A generic resource pool. Resources can be anything you'd like to pool and reuse
 * as long as they can be created and disposed as needed.
 */
public class ResourcePool {

    /**
     * Active resources are keyed by their toString() value, and customer records by the resource
     * object itself, so each live resource needs a distinct string form.
     */
    private String _name;
    private ResourceFactory _factory;
    private Stack _freeResources;
    private Hashtable _activeResources;
    private Hashtable _customers;

    private int _minResources, _maxResources;
    private boolean _minimizeResources;

    /**
     * Create the resource pool with a factory that describes how to create resources
     * when needed.
     * @param ResourcePool_ the name of this resource pool
     * @param factory_ the factory that produces objects in the pool
     * @param initialsize_ the initial amount of resources to pre-load into the pool
     * @param maxsize_ the maximum number of instances in this pool (exhaustion will render pool useless)
     * @param minimize_ if true and there are more than the initial number of objects in the pool,
     *        a freed resource will be disposed; if false, freed resources will be put into the free
     *        pool to await another request
     * @exception Exception if creation fails
     **/
    public ResourcePool(String ResourcePool_, ResourceFactory factory_, int initialsize_, int maxsize_, boolean minimize_)
    throws Exception {

        _name = ResourcePool_;
        _factory = factory_;
        // The factory gets its back-reference before the pre-load loop below calls create().
        _factory.setResourcePool(this);

        _freeResources = new Stack();
        _activeResources = new Hashtable();
        _customers = new Hashtable();

        // Sizes are clamped so there is at least one resource and max is never below min: initial
        // 0 and max 0 become min 1 and max 1.
        _minResources = initialsize_;
        if(_minResources < 1) {
            _minResources = 1;
        }

        _maxResources = maxsize_;
        if(_maxResources < _minResources) {
            _maxResources = _minResources;
        }

        _minimizeResources = minimize_;
       
        // Because max >= min, newResource() never returns null here; a factory exception
        // propagates out of the constructor.
        for(int i=0; i<_minResources; i++) {
            _freeResources.push(newResource());
        }
    }

    /**
     * @return the name of this resource pool
     **/
    public String getName() {
        return _name;
    }

    /**
     * Same as getResource(0).
     * @return a resource; only null if canonical construction fails
     **/
    public Object getResource(Object customer_) {
        return getResource(0, customer_);
    }

    /**
     * Fetch and return a resource.
     * <ul>
     *  <li>If one is available, it is returned.</li>
     *  <li>If none are available, a new one is created as long as we haven't
     *      reached our maximum number of resources.</li>
     *  <li>Otherwise we wait for one to be freed. With a positive wait period
     *      (in milliseconds) we wait only once and may return null.</li>
     * </ul>
     * @return a Resource; null if none could be obtained
     **/
    public synchronized Object getResource(long maxWait_, Object customer_) {
        // A maxWait_ of zero or less loops until a resource appears. A positive value tries once
        // more after one timed wait and then ends the loop, so null can be returned.
        Object v = null;
        boolean waited = false ; //to avoid looping forever
        while(v == null) {
            try {
                LoggingUtil.logString(getClass(),Level.INFO,"popping resource from pool");
                // Free resources are reused last-in first-out; an empty stack throws and falls
                // through to creating a new one.
                v = _freeResources.pop();
            } catch(EmptyStackException ese) {
                try {
                    // This is null when the pool is at its maximum. A factory exception is logged
                    // and also treated as null, which leads to a wait.
                    v = newResource();
                } catch(Exception e) {
                    LoggingUtil.logException(getClass(), "Opening new resource", e);
                }
            }
            if (v == null) {
                if (waited) {
                    break;
                }
                try {
                    if(maxWait_ > 0) {
                        wait(maxWait_);
                        waited = true ;
                    } else {
                        wait();
                    }
                } catch(InterruptedException ie) {
                    // fall through and try again!
                }
            }
        }

        // Records the checkout so freeResource() and disposeResource() can find the resource by
        // its toString() key.
        if (v != null) {
            _activeResources.put(v.toString(), v);
            _customers.put(v, new ResourcePoolRecord(customer_, System.currentTimeMillis(), null));
        }
        return v;
    }

    /**
     * Free a resource. This will cause others waiting for resources from getResource()
     * to execute.
     **/
    public synchronized void freeResource(Object v_) {
        if(v_ == null) {
            return;
        }

        // When minimizing, a resource is disposed once the free stack already holds more than the
        // minimum. For example, with min 2 and 3 free, the returned resource is disposed.
        if(_minimizeResources && _freeResources.size() > _minResources) {
            disposeResource(v_);
        } else {
            // A resource that is not currently checked out is ignored; notifyAll() wakes threads
            // blocked in getResource().
            Object v = _activeResources.remove(v_.toString());
            if(v != null) {
                _customers.remove(v);
                _freeResources.push(v);
                notifyAll();
            }
        }
    }

    /**
     * Dispose a resource. If this resource is unknown, it is ignored.
     **/
    public void disposeResource(Object v_) {
        // Unknown or already-returned resources are ignored. A failure in the factory's dispose is
        // logged, and the resource is dropped from the active set either way.
        if(v_ == null) {
            return;
        }

        Object v = _activeResources.remove(v_.toString());
        if(v != null) {
            _customers.remove(v);
            try {
                _factory.dispose(v);
            } catch(Exception e) {
                LoggingUtil.logException(getClass(), "closing resource", e);
            }
            synchronized(this) {
                notifyAll();
            }
        }
    }

    /**
     * Create a new resource, or return null if the maximum has been reached.
     **/
    Object newResource()
    throws Exception {
        Object v = null;

        // be sure we don't exceed our maximum resource usage
        if(_maxResources > _freeResources.size() + _activeResources.size()) {
            v = _factory.create();
        }
        return v;
    }

    public int poolSize() {
        return freeSize() + _activeResources.size();
    }

    public int freeSize() {
        return _freeResources.size();
    }

    /**
     * Iterates the resources currently checked out.
     */
    public Iterator consumedResources() {
        return _customers.keySet().iterator();
    }

    public ResourcePoolRecord getCustomer(Object resource_) {
        return (ResourcePoolRecord) _customers.get(resource_);
    }

    /**
     * Background thread to create and queue up resources.
     **/
    class ResourceAcquirer implements Runnable {
        private ResourcePool _pool;

        ResourceAcquirer(ResourcePool P_) {
            _pool = P_;
        }

        public void run() {
            try {
                 _pool._freeResources.push(_pool._factory.create());
            } catch(Exception e) {
                LoggingUtil.logException(getClass(), "Opening new resource", e);
            }
        }
    }//ResourceAcquirer
    
    /**
     * Checkout details for one resource. getResource() always passes null for the customer method.
     */
    public class ResourcePoolRecord {
        private Object customer;
        private long checkoutTime;
        private String customerMethod;
        
        ResourcePoolRecord(Object customer_, long checkoutTime_, String customerMethod_) {
            this.customer = customer_;
            this.checkoutTime = checkoutTime_;
            this.customerMethod = customerMethod_;
        }
        
        public Object getCustomer() {
            return this.customer;
        }
        
        public long getCheckoutTime() {
            return this.checkoutTime;
        }
        
        public String getCustomerMethod() {
            return this.customerMethod;
        }
        
        /**
         * Milliseconds since checkout.
         */
        public long getDuration() {
            return System.currentTimeMillis() - checkoutTime;
        }
    }
}
