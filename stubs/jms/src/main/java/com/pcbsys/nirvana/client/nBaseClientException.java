// Stand-in for the messaging provider's base client exception.
package com.pcbsys.nirvana.client;

public class nBaseClientException extends Exception
{
	public nBaseClientException(String message)
	{
		super(message);
	}

	public nBaseClientException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
