package com.talrero.optimize.stack;

import java.util.StringTokenizer;

/**
 * StackIdentifier identifies a host in the cluster by a local id
 * and an optional logical name.
 */
public class StackIdentifier {
    private String localId;
    private String name;
    public StackIdentifier(String id) {
        this.localId = id;
    }
    public StackIdentifier(String id, String name) {
    	this.localId = id;
    	this.name=name;
    }
    
    public StackIdentifier(ClusterId id) {
    	setClusterId(id);
    }
   
    /**
     * Sets the cluster id
     * @see StackIdentifier#StackIdentifier(String, String)
     * @param id - ClusterId to initialize StackInformation
     */
    private void setClusterId(ClusterId id) {
        StringTokenizer stk = new StringTokenizer(id.toString(), "|");
        this.localId = stk.nextToken();
        if(stk.hasMoreElements())
        	this.name = stk.nextToken();   
    }
    public String localIdentifier() {
        if (this.localId == null)
            throw new RuntimeException("Stack identifier not initialized");
        return this.localId;
    }
    
    /**
     * @return the name
     */
    public String getLogicalName() {
        return name;
    }
    
}
