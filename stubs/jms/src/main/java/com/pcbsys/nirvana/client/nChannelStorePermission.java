// Stand-in for the messaging provider's channel permission flags.
package com.pcbsys.nirvana.client;

public enum nChannelStorePermission
{
	FULL_PRIVILEGES
}
