// Stand-in for the messaging provider's exception for an event larger than the server's buffer.
package com.pcbsys.nirvana.client;

public class nMaxBufferSizeExceededException extends nBaseClientException
{
	public nMaxBufferSizeExceededException(String message)
	{
		super(message);
	}
}
