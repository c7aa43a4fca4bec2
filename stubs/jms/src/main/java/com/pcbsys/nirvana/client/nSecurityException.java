// Stand-in for the messaging provider's exception for a refused operation.
package com.pcbsys.nirvana.client;

public class nSecurityException extends nBaseClientException
{
	public nSecurityException(String message)
	{
		super(message);
	}
}
