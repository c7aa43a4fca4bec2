/*
 * Pairs a class name with a ClassCallback; both are set once in the constructor and only read
 * afterwards.
 */
package com.talrero.optimize.management;

import com.talrero.common.mapi.ClassCallback;

public class CallbackHandle
{
	private String className;
	private ClassCallback classCallback;

	public CallbackHandle(final String className, final ClassCallback classCallback)
	{
		this.className = className;
		this.classCallback = classCallback;
	}

	public String getClassName()
	{
		return className;
	}

	public ClassCallback getClassCallback()
	{
		return classCallback;
	}

}
