package com.talrero.common.mapi;

/**
 * The ClassCallback interface provides callback methods as 
 * attributes and objects are added or removed.
 * 
 */
public interface ClassCallback
{
	/**
	 * Attribute callbacks receive a name, while object callbacks receive a prefix argument
	 * instead.
	 */
	public abstract void onAttributeAdd(String name, Object value, String type);
	public abstract void onAttributeRemove(String name, Object value, String type);
	public abstract void onObjectAdd(String prefixToRemove, Object object, String type);
	public abstract void onObjectRemove(String prefixToRemove, Object object, String type);
}
