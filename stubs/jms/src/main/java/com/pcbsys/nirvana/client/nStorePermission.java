// Stand-in for the messaging provider's permission of a user on a channel or queue; recorded only, as the ActiveMQ broker grants all.
package com.pcbsys.nirvana.client;

public class nStorePermission
{
	private final String user;
	private final long mask;

	private nStorePermission(String user, long mask)
	{
		this.user = user;
		this.mask = mask;
	}

	public static nStorePermission createForUser(String user, long mask)
	{
		return new nStorePermission(user, mask);
	}
}
