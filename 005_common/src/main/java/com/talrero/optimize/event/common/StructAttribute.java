/*
 * Represents a named structure of key/value attributes with named child structures, and writes and
 * reads itself through Externalizable. Both maps are created lazily by their getters, so
 * getAttributes and getChildStructures never return null. On write, if every key is an Integer the
 * keys go out as raw ints, otherwise as objects. A boolean flag after the count tells readExternal
 * which form to expect.
 */
package com.talrero.optimize.event.common;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

public class StructAttribute implements Externalizable
{
	private static final long serialVersionUID = 5270674849433779539L;
	private String structName;
    /**
     * Not written by writeExternal, so it is null after deserialization. The same holds for
     * childStructures.
     */
    private Integer structNameKey;
	private Map<Object, Object> attributes;
	private Map<String,StructAttribute> childStructures;
	
	public StructAttribute()
	{
		
	}
	
	/**
	 * Copies the given map into a new HashMap, so later changes to the argument do not reach this
	 * object. A null map makes putAll throw NullPointerException.
	 */
	public StructAttribute(Map<?,?> attributes)
	{
		this.attributes = new HashMap<Object, Object>();
		this.attributes.putAll(attributes);
	}
	
	public StructAttribute(String structName, Map<Object, Object> attributes)
	{
		this.structName = structName;
		this.attributes = attributes;
	}
	
	public StructAttribute(String structName, Map<Object,Object> attributes, Map<String,StructAttribute> childStructures)
	{
		this.structName = structName;
		this.attributes = attributes;
		this.childStructures = childStructures;
	}

	public String getStructName() {
		return structName;
	}

	public void setStructName(String structName) {
		this.structName = structName;
	}

	public Map<Object,Object> getAttributes() 
    {
		if(this.attributes==null)
			this.attributes = new HashMap<Object, Object>();
		return attributes;
	}
    
    /**
     * Looks up a String key only, so attributes stored under Integer keys, as compressed data is
     * read back, are never found here.
     */
    public Object getAttribute(String key)
    {
		return this.getAttributes().get(key);
    }

	public void setAttributes(Map<Object,Object> attributes) {
		this.attributes = attributes;
	}

	public Map<String, StructAttribute> getChildStructures() {
		
		if(childStructures==null)
			childStructures = new HashMap<String, StructAttribute>();
		
		return childStructures;
	}

	public void setChildStructures(Map<String, StructAttribute> childStructures) {
		this.childStructures = childStructures;
	}

	public void setAttribute(String attributeKey, String attributeValue) {
		this.getAttributes().put(attributeKey, attributeValue);
	}

	//allows double values to be set as attributes for this object
	public void setAttribute(String attributeKey, double attributeValue) {
		this.getAttributes().put(attributeKey, attributeValue);
	}
	
	public void setAttribute(String attributeKey, Double attributeValue) {
		this.getAttributes().put(attributeKey, attributeValue);
	}
	
	/**
	 * Keyed by the child's name, so a second child with the same name replaces the first. Adding
	 * this object to itself is ignored.
	 */
	public void addChildStructure(StructAttribute childStructure)
	{
        if(this != childStructure) {
		    this.getChildStructures().put(childStructure.getStructName(), childStructure);
        }
	}

    public Integer getStructNameKey() {
        return structNameKey;
    }

    public void setStructNameKey(Integer structNameKey) {
        this.structNameKey = structNameKey;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        setStructName((String)in.readObject());
        // Entries are put into the existing attributes map, so reading into an object that already
        // has attributes merges with them.
        int attrSize = in.readInt();
        boolean usingCompression = in.readBoolean();
        for(int i = 0; i < attrSize; i++) {
            Object keyObject;
            if(usingCompression) {
                keyObject = Integer.valueOf(in.readInt());
            } else {
                keyObject = in.readObject();
            }
            getAttributes().put(keyObject, in.readObject());
        }
    }
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(getStructName());
        out.writeInt(getAttributes().size());

        // For example, keys {1, 7} give flag true and two writeInt keys. Keys {1, "a"} give false,
        // and every key is written with writeObject.
        boolean useCompression = useCompression();
        if(useCompression) {
            out.writeBoolean(true);
        } else {
            out.writeBoolean(false);
        }

        for(Map.Entry<Object, Object> entry : getAttributes().entrySet()) {
            Object key = entry.getKey();
            if(useCompression) {
                Integer keyInt = (Integer)key;
                out.writeInt(keyInt.intValue());
            } else {
                out.writeObject(key);
            }
            Object value = entry.getValue();
            out.writeObject(value);
        }
    }

    /**
     * An empty map yields true, since no key fails the check. A null key fails instanceof and
     * turns compression off.
     */
    private boolean useCompression() {
        boolean useCompression = true;
        for(Object key : getAttributes().keySet()) {
            if(!(key instanceof Integer)) {
                useCompression = false;
                break;
            }
        }
        return useCompression;
    }
}
