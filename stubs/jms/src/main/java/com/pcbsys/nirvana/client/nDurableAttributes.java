// Stand-in for the messaging provider's durable subscription settings.
package com.pcbsys.nirvana.client;

public class nDurableAttributes
{
	public enum nDurableType
	{
		Named, Shared
	}
}
