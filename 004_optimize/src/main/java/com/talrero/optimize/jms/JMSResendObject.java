/*
 * Serializable holder for one resend entry, made of a destination name, a single payload, a list
 * of payloads and a property map, each read back through a getter.
 */
package com.talrero.optimize.jms;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class JMSResendObject implements Serializable {

    private static final long serialVersionUID = -8079490020689608720L;
    
    String destination = null;
    Object object = null;
    List<?> objects = null;
    Map<Object,Object> properties = null;
    
    /**
     * Any argument may be null. The references are stored as passed, so later changes to the
     * caller's list or map show up here.
     */
    public JMSResendObject(String inDest, Object inObj, List<?> inObjects, Map<Object,Object> inProp) {
        this.destination = inDest;
        this.object = inObj;
        this.objects = inObjects;
        this.properties = inProp;
    }
    
    /**
     * @return the destination
     */
    public String getDestination() {
        return destination;
    }
    
    /**
     * @return the object
     */
    public Object getObject() {
        return object;
    }
    
    /**
     * @return the objects
     */
    public List<?> getObjects() {
        return objects;
    }
    
    /**
     * @return the properties
     */
    public Map<Object, Object> getProperties() {
        return properties;
    }
    
}
