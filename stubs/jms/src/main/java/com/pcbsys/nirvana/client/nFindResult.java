// Stand-in for the messaging provider's result of a find: the attributes, or the exception when nothing was found.
package com.pcbsys.nirvana.client;

public class nFindResult
{
	private final nChannelAttributes attributes;
	private final Exception exception;

	nFindResult(nChannelAttributes attributes, Exception exception)
	{
		this.attributes = attributes;
		this.exception = exception;
	}

	public nChannelAttributes getAttributes()
	{
		return attributes;
	}

	public Exception getException()
	{
		return exception;
	}
}
