// Stand-in for the messaging provider's permission mask builder: one bit a flag.
package com.pcbsys.nirvana.client;

import java.util.EnumSet;

public class nStorePermissionGenerator
{
	public static long getQueuePermissions(EnumSet<nQueueStorePermission> permissions)
	{
		return permissions.stream().mapToLong(p -> 1L << p.ordinal()).sum();
	}

	public static long getChannelPermissions(EnumSet<nChannelStorePermission> permissions)
	{
		return permissions.stream().mapToLong(p -> 1L << p.ordinal()).sum();
	}
}
