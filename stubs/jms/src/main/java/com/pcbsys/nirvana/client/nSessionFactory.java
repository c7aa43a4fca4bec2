// Stand-in for the messaging provider's session factory.
package com.pcbsys.nirvana.client;

public class nSessionFactory
{
	public static nSession create(nSessionAttributes attributes) throws nBaseClientException
	{
		if (attributes.getRname() == null || !attributes.getRname().contains("://"))
		{
			throw new nBaseClientException("Invalid realm URL: " + attributes.getRname());
		}
		return new nSession(attributes.getRname());
	}
}
