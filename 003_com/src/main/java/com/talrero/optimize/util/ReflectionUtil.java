package com.talrero.optimize.util;

import com.talrero.optimize.logging.LoggingUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This utility is for working with Reflection.
 *
 */
public class ReflectionUtil {

	private static final boolean MATCH_PRIMITIVE_TYPES = true;
	
	/**
	 * Create an instance of a class using some parameters.
	 * 
	 * @param className the name of the class.
	 * @param params the constructor's parameters.
	 * @param classLoader the classLoader.
	 * 
	 * @return the instance of the class constructed using the parameters
	 */
	public static Object createObject (String className, Object[] params , ClassLoader classLoader) throws ClassNotFoundException {
		Class tmpClass = Class.forName(className,true,classLoader);
		return createObject(tmpClass, params);
	}
	
	/**
	 * Create an instance of a class using some parameters.
	 * 
	 * @param source an instance with which the classLoader will be inherited.
	 * @param className the name of the class.
	 * @param params the constructor's parameters.
	 * 
	 * @return the instance of the class constructed using the parameters
	 */
	public static Object createObject (Object source, String className, Object[] params) throws ClassNotFoundException {
		Class tmpClass = Class.forName(className,true,source.getClass().getClassLoader());
		return createObject(tmpClass, params);
	}
	
	/**
	 * Create an instance of a class using some parameters.
	 * 
	 * @param tmpClass the class object
	 * @param params the constructor's parameters.
	 * 
	 * @return the instance of the class constructed using the parameters
	 */
	public static Object createObject (Class tmpClass, Object[] params) {
		Constructor classConstructor = null;
		classConstructor  = getConstructor(tmpClass, params);  
		if(classConstructor == null) {
			System.out.println("unable to find constructor");
			return null;
	   	} else {
	   		try {
	   			Object object = classConstructor.newInstance(params);
	   			return object;
	   		} catch(InvocationTargetException ex) {
	   			LoggingUtil.logException(ReflectionUtil.class,"Exception constructing class [" + tmpClass.getName() + "] with params " + params,ex);
	   			LoggingUtil.logException(ReflectionUtil.class,"Exception constructing class [" + tmpClass.getName() + "] with params " + params,ex.getCause());
	   			return null;
	   		} catch(InstantiationException ex) {
	   			LoggingUtil.logException(ReflectionUtil.class,"Exception constructing class [" + tmpClass.getName() + "] with params " + params,ex);
	   			LoggingUtil.logException(ReflectionUtil.class,"Exception constructing class [" + tmpClass.getName() + "] with params " + params,ex.getCause());
	   			return null;
	   		} catch(IllegalAccessException ex) {
	   			LoggingUtil.logException(ReflectionUtil.class,"Exception constructing class [" + tmpClass.getName() + "] with params " + params,ex);
	   			LoggingUtil.logException(ReflectionUtil.class,"Exception constructing class [" + tmpClass.getName() + "] with params " + params,ex.getCause());
	   			return null;
	   		}
	   	}
	}
	
	/**
	 * Obtain a Constructor for the specified class that will have the
	 * same parameters as those specified.  If the specified parameters
	 * is null then a constructor with no parameters is returned.
	 * 
	 * @param targetClass the class to obtain the constructor.
	 * @param params the parameters of the target constructor (may be <code>null</code>)
	 * 
	 * @return the target constructor.
	 */
   	public static Constructor getConstructor (Class targetClass, Object[] params) {
   		return getConstructor(targetClass, params, !MATCH_PRIMITIVE_TYPES);
   	}
   	
   	private static Constructor getConstructor (Class targetClass, Object[] params, boolean primitiveTypes) {
   		Constructor constructor = null;
   		
   		Class[] sig=null;
   		if(params == null) {
        	sig = new Class[0];
   		} else {
	   		sig = new Class[params.length];
	   		for (int i=0; i<params.length; i++) {
	   			Class c = params[i].getClass();
	   			if(primitiveTypes) {
	   				c = getPrimitiveType(c);
	   			}
	       		sig[i] = c;
	   		}
   		}
   		try {
    		constructor = targetClass.getDeclaredConstructor(sig);
    		return constructor;
    	} catch(Exception x) {
    		if(!primitiveTypes) {
    			return getConstructor(targetClass, params, MATCH_PRIMITIVE_TYPES);
    		} else {
    			return null;
    		}
    	}
   	}
   	
	public static Method getMethod(Object targetObject, String methodName, Object[] methodValue) {
		return getMethod(targetObject.getClass(), methodName, methodValue);
    }
      
	public static Method getMethod(Class targetClass, String methodName, Object[] methodValue) {
		return getMethod(targetClass, methodName, methodValue, !MATCH_PRIMITIVE_TYPES);
	}
    
	private static Method getMethod(Class targetClass, String methodName, Object[] methodValue, boolean primitiveTypes) {
    	Class[] sig=null;
    	if(methodValue == null) {
        	sig = new Class[0];
    	} else {
	    	sig = new Class[methodValue.length];
	    	for (int i=0; i<methodValue.length; i++) {
	    		Class c = methodValue[i].getClass();
	    		if(primitiveTypes) {
	    			c = getPrimitiveType(c);
	    		}
	    		sig[i] = c;
	    	}
    	}
    	
    	try {
    		Method method;
    		if(sig.length <= 0) {
    			method = targetClass.getMethod(methodName);
    		} else {
    			method = targetClass.getMethod(methodName,sig);
    		}
    		return method;
    	} catch(NoSuchMethodException x) {
    		if(!primitiveTypes) {
    			return getMethod(targetClass,methodName,methodValue,MATCH_PRIMITIVE_TYPES);
    		} else {
	    		return null;
    		}
    	}
    }
    
    // Alternative lookup: falls back to the first public method of that name
    // whose parameter types accept the given values.
    public static Method getMethod2(Object targetObject, String methodName, Object[] methodValue) {
    	Class targetClass = targetObject.getClass();
    	Class[] sig=null;
    	if(methodValue == null) {
        	sig = new Class[0];
    	} else {
	    	sig = new Class[methodValue.length];
	    	for (int i=0; i<methodValue.length; i++) {
	    		Class c = methodValue[i].getClass(); 
	    		sig[i] = c;
	    	}
	    }
    	Method targetMethod = null;
    	try {
    		targetMethod = targetClass.getMethod(methodName,sig);
    		return targetMethod;
    	} catch(NoSuchMethodException x) {
    		Method[] methods = targetClass.getMethods();
    		for(int i=0;i<methods.length;i++) {
    			if(methods[i].getName().equals(methodName) && compareSignature(methods[i],sig)) {
    				targetMethod = methods[i];
    				return targetMethod;
    			}
    		}
    		return targetMethod;
    	}
    }
    
	private static boolean compareSignature(Method method, Class[] propertyTypes) {
		boolean isValid = true;
		Class[] acceptedTypes = method.getParameterTypes();
		if(acceptedTypes.length == propertyTypes.length) {
			for(int i=0;i<acceptedTypes.length;i++) {
				Class acceptedType = acceptedTypes[i];
				Class propertyType = propertyTypes[i];
				if(!compatibleClasses(acceptedType,propertyType)) {
					isValid = false;
					break;
				}
			}
		} else {
			isValid = false;
		}
		return isValid;
	}
	
	private static boolean compatibleClasses(Class ancestor, Class compareTo) {
		boolean compatible = false;
		compatible = ancestor.isAssignableFrom(compareTo);
		if(!compatible) {
			compatible = ancestor.isAssignableFrom(getPrimitiveType(compareTo));
		}
		return compatible;
	}
	
	public static Class getPrimitiveType(Class wrapper) {
		if(Number.class.isAssignableFrom(wrapper) || Boolean.class.isAssignableFrom(wrapper))
		{
			try {
				Field f = wrapper.getField("TYPE");
				Class c = (Class) f.get(wrapper);
				return c;
			} catch(Exception x) {
				return wrapper;
			}
		}
		else
		{
			System.out.println(wrapper.getName()+" is not a number");
			return wrapper;
		}
	}
	
}
