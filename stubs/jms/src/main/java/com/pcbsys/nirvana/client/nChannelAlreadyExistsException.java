// Stand-in for the messaging provider's exception for a channel or queue that already exists.
package com.pcbsys.nirvana.client;

public class nChannelAlreadyExistsException extends nBaseClientException
{
	public nChannelAlreadyExistsException(String message)
	{
		super(message);
	}
}
