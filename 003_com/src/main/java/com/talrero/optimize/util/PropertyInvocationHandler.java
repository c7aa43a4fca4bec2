/*
 * Backs proxy objects as simple property bags: a method named setX stores its single argument
 * under key X in a Hashtable, and getX returns it, for example setPort and getPort share the key
 * Port. The Object methods equals, hashCode and others fall back to identity of the proxy. Any
 * other method throws a ConfigRuntimeException.
 */
package com.talrero.optimize.util;

import com.cylatro.util.ConfigRuntimeException;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class PropertyInvocationHandler implements InvocationHandler, Serializable {

	private Hashtable properties = new Hashtable();
	
	public PropertyInvocationHandler () {
		super();
	}
	
	public Object invoke(Object object, Method method, Object[] values) throws Throwable {
		Object result = null;
		String propertyName = method.getName().substring(3);
		if(method.getName().startsWith("set")) {
			if(values.length > 1) {
				throw new ConfigRuntimeException("Configuration does not support multiple values for the key " + propertyName + " on object [" + object.getClass().getName() + "]");
			}
			// A null value removes the key, since a Hashtable cannot store null values.
			if(values[0] == null) {
				properties.remove(propertyName);
			} else {
				properties.put(propertyName,values[0]);
			}
		} else if(method.getName().startsWith("get")) {
			result = properties.get(propertyName);
		} else if(method.getDeclaringClass() == Object.class) {
			if(method.getName().equals("equals")) {
				// Equality is by reference to the proxy instance, not by stored properties.
				result = Boolean.valueOf(object == values[0]);
			} else if(method.getName().equals("hashCode")) {
				result = Integer.valueOf(System.identityHashCode(object));
			} else {
				// Any other Object method, such as toString, gets a class name and identity hash
				// text.
				result = object.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(object));
			}
		} else {
			throw new ConfigRuntimeException("Unknown method type [" + method.getName() + "] for configuration object [" + object.getClass().getName() + "]");
		}
		return result;
	}
}
